/*
 * Read-only record of one followed user: uid identifies the user, and nick, info and head are for
 * display.
 */
package com.midanex.lgyp.bean;

/**
 * 我的关注：被关注用户的 id、昵称、个人说明、头像
 */
public class AttentionBean {
    private int uid;
    private String nick;
    private String info;
    private String head;

    public int getUid() { return uid; }
    public String getNick() { return nick; }
    public String getInfo() { return info; }
    public String getHead() { return head; }
}
