/*
 * Adds the receiving account user and its nickname nick to the fields inherited from
 * TecaherReciver.
 */
package com.midanex.lgyp.bean;

/**
 * 摄影师传送历史（pho/history 的 data 元素）：每个接收号码一条，张数、最近时间和最近一张
 */
public class PhotoHistory extends TecaherReciver {
    private String user;
    private String nick;

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }
}
