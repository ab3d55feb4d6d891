/*
 * Read-only pair of a receiving account and its nickname.
 */
package com.midanex.lgyp.bean;

/**
 * 传送过的号码（pho/history_tel 的 data 元素）
 */
public class HistoryPhone {
    private String user;
    private String nick;

    public String getUser() {
        return user;
    }

    public String getNick() {
        return nick;
    }
}
