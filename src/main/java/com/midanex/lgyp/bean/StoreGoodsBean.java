/*
 * One goods entry of a store list, with read-only fields. money and fee are Strings, so they are
 * shown as received and must be parsed before any arithmetic. line and num are ints.
 */
package com.midanex.lgyp.bean;

/**
 * 店铺商品列表（store/goods 的 data 元素）
 */
public class StoreGoodsBean {

    public static class DataBean {
        private int id;
        private String title;
        private String img_200;
        private String money;
        private String fee;
        private int line;
        private int num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg_200() {
            return img_200;
        }

        public String getMoney() {
            return money;
        }

        public String getFee() {
            return fee;
        }

        public int getLine() {
            return line;
        }

        public int getNum() {
            return num;
        }
    }
}
