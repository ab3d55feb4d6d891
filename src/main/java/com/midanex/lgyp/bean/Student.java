package com.midanex.lgyp.bean;

/**
 * 传送历史的一天（teacher/history、group/photogroup 返回的 data）：time 为日期，count 为张数，img_200 为封面
 */
public class Student {
    private String time;
    private int count;
    private String img_200;

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getImg_200() { return img_200; }
    public void setImg_200(String img_200) { this.img_200 = img_200; }
}
