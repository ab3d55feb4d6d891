/*
 * Only the nested DataBean holds fields: one read-only scrolling message with an id, a title and a
 * state.
 */
package com.midanex.lgyp.bean;

/**
 * 首页滚动文字消息（get/msglist）；state 为 1 的是可领红包的消息
 */
public class MsgBean {
    public static class DataBean {
        private int id;
        private String title;
        private int state;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public int getState() { return state; }
    }
}
