/*
 * Wraps a photo list in which each DataBean is a read-only photo id plus its img_200 name.
 * PhotoBean extends it to reuse the same shape.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 我的空间相册里的照片（my/photos 整个返回）
 */
public class MySpacePhotoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img_200;

        public int getId() {
            return id;
        }

        public String getImg_200() {
            return img_200;
        }
    }
}
