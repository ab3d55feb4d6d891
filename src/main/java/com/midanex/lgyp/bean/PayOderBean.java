/*
 * Pending-payment response: data lists DataBean entries, each with contact and address text, int
 * money, express and free values, and the goods under it. Every field in all three classes is
 * read-only, so this structure is only read.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 待支付订单（store/neetpay、store/waitorder 整个返回）
 */
public class PayOderBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String link;
        private String tel;
        private String address;
        private int money;
        private int express;
        private int free;
        /**
         * The entry's money is stored on its own and not computed from these goods here.
         */
        private List<GoodsBean> goods;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public int getMoney() {
            return money;
        }

        public int getExpress() {
            return express;
        }

        public int getFree() {
            return free;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * One item with a title, spce text, image name, money and num, plus the ints upimg and
         * c_img.
         */
        public static class GoodsBean {
            private int id;
            private String title;
            private String spce;
            private String img_200;
            private int money;
            private int num;
            private int upimg;
            private int c_img;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getSpce() {
                return spce;
            }

            public String getImg_200() {
                return img_200;
            }

            public int getMoney() {
                return money;
            }

            public int getNum() {
                return num;
            }

            public int getUpimg() {
                return upimg;
            }

            public int getC_img() {
                return c_img;
            }
        }
    }
}
