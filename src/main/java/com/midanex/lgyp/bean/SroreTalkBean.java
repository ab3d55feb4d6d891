/*
 * Holds one comment entry per DataBean. Most fields are read-only. Only head, ping and isClick
 * have setters, so code holding a loaded list can change those three in place after parsing.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺/商品评论列表（store/talk 的 data 元素）
 */
public class SroreTalkBean {

    /**
     * Only the inner DataBean is Serializable, not the outer class, so single entries can be put
     * into a Bundle or Intent extra.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String head;
        private String nick;
        private String date;
        private String info;
        private String ping;
        /**
         * you and wu are ints with getters only, so they keep their parsed values while ping and
         * isClick can be overwritten.
         */
        private int you;
        private int wu;
        private String isClick;
        /**
         * img_200 and img_min are two separate lists of strings, and nothing in this class ties
         * their lengths together.
         */
        private List<String> img_200;
        private List<String> img_min;

        public int getId() {
            return id;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getNick() {
            return nick;
        }

        public String getDate() {
            return date;
        }

        public String getInfo() {
            return info;
        }

        public String getPing() {
            return ping;
        }

        public void setPing(String ping) {
            this.ping = ping;
        }

        public int getYou() {
            return you;
        }

        public int getWu() {
            return wu;
        }

        public String getIsClick() {
            return isClick;
        }

        public void setIsClick(String isClick) {
            this.isClick = isClick;
        }

        public List<String> getImg_200() {
            return img_200;
        }

        public List<String> getImg_min() {
            return img_min;
        }
    }
}
