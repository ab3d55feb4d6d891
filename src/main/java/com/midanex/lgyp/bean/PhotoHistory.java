package com.midanex.lgyp.bean;

/**
 * 摄影师传送历史（pho/history 的 data 元素）：每个接收号码一条，张数、最近时间和最近一张
 */
public class PhotoHistory {
    private String user;
    private String nick;
    private int count;
    private String time;
    private String img_200;

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }

    public int getCount() {
        return count;
    }

    public String getTime() {
        return time;
    }

    public String getImg_200() {
        return img_200;
    }
}
