/*
 * Read-only record of time, count and img_200; Student extends it without adding fields.
 */
package com.midanex.lgyp.bean;

/**
 * 收到的照片按天汇总（my/teacherlist、my/pholist 的 data 元素）：日期、张数、当天第一张
 */
public class TecaherReciver {
    private String time;
    private int count;
    private String img_200;

    public String getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public String getImg_200() {
        return img_200;
    }
}
