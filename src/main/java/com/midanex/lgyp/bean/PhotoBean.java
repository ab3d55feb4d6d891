package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 订单商品已选的冲印照片（store/upimgs 整个返回）
 */
public class PhotoBean {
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
