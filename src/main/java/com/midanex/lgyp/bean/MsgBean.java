package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 首页滚动文字消息（get/msglist）；state 为 1 的是可领红包的消息
 */
public class MsgBean {
    private int result;
    private String msg;
    private List<DataBean> data;

    public int getResult() { return result; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String title;
        private int state;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public int getState() { return state; }
    }
}
