package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 云拍群收到的照片（my/grouplist），data 按天汇总
 */
public class CloudFragBean {
    private int result;
    private String msg;
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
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
}
