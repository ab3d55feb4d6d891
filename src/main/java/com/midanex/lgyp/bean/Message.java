/*
 * Read-only message record: id, title and addtime for display, and state for the read mark.
 */
package com.midanex.lgyp.bean;

/**
 * 消息中心的一条消息；state 0 未读
 */
public class Message {
    private int id;
    private String title;
    private String addtime;
    private int state;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getAddtime() { return addtime; }
    public int getState() { return state; }
}
