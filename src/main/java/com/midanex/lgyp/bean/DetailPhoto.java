/*
 * Serializable group of photos under one time label. getTime gives the label and getData the
 * photos, each with an id, img_min and img_200.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;
import java.util.List;

public class DetailPhoto implements Serializable {
    private String time;
    private List<DataBean> data;

    public String getTime() {
        return time;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable too, since serializing a DetailPhoto writes out every element of data.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String img_min;
        private String img_200;

        public int getId() {
            return id;
        }

        public String getImg_min() {
            return img_min;
        }

        public String getImg_200() {
            return img_200;
        }
    }
}
