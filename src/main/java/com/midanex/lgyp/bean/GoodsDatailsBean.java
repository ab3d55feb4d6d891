/*
 * Holds product or package details in the nested DataBean only; the outer class has no fields of
 * its own. Every DataBean field is read-only. line and num are its only int values, and all the
 * others are strings or a string list.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 商品/套餐详情（store/good 的 data）
 */
public class GoodsDatailsBean {

    public static class DataBean {
        private String title;
        private String name;
        private String content;
        private String img_200;
        private List<String> imgs;
        /**
         * The price range arrives as two strings, min and max, so any arithmetic needs parsing
         * first, and that parsing fails on non-numeric text.
         */
        private String money_min;
        private String money_max;
        private String fee_min;
        private String tel;
        private String address;
        private String time;
        private String rule;
        private int line;
        private int num;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getImg_200() {
            return img_200;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getMoney_min() {
            return money_min;
        }

        public String getMoney_max() {
            return money_max;
        }

        public String getFee_min() {
            return fee_min;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getTime() {
            return time;
        }

        public String getRule() {
            return rule;
        }

        public int getLine() {
            return line;
        }

        public int getNum() {
            return num;
        }
    }
}
