/*
 * Wraps one DataBean holding content, msg and wait; callers go through getData first, which is
 * null if data was never set.
 */
package com.midanex.lgyp.bean;

/**
 * 红包消息详情（earn/look）：网页内容、红包提示语、等待秒数
 */
public class WebMOnBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String content;
        private String msg;
        private int wait;

        public String getContent() { return content; }
        public String getMsg() { return msg; }
        public int getWait() { return wait; }
    }
}
