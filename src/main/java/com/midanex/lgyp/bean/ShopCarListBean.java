/*
 * Shopping cart response: data lists store groups, each with its goods. Both the group and each
 * item carry a cbox selection flag with a setter, and each item's num has a setter for quantity
 * edits. All other fields are read-only. DataBean and GoodsBean are Serializable, so a group can
 * be serialized with its goods, while the outer class is not.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车（store/mycart 整个返回）：按店铺分组的商品
 */
public class ShopCarListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int pid;
        private String name;
        private int express;
        private int free;
        /**
         * The group's cbox and each item's cbox are separate fields, and nothing here keeps them
         * in step. Selecting a group changes no item unless the caller sets each one.
         */
        private boolean cbox;
        private List<GoodsBean> goods;

        public int getPid() {
            return pid;
        }

        public String getName() {
            return name;
        }

        public int getExpress() {
            return express;
        }

        public int getFree() {
            return free;
        }

        public boolean getCbox() {
            return cbox;
        }

        public void setCbox(boolean cbox) {
            this.cbox = cbox;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean implements Serializable {
            private int id;
            private int product;
            private String title;
            private String spce;
            private String img_200;
            private int money;
            private int fee;
            /**
             * setNum stores any int, including zero or negative values.
             */
            private int num;
            private int state;
            private boolean cbox;

            public int getId() {
                return id;
            }

            public int getProduct() {
                return product;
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

            public int getFee() {
                return fee;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getState() {
                return state;
            }

            public boolean getCbox() {
                return cbox;
            }

            public void setCbox(boolean cbox) {
                this.cbox = cbox;
            }
        }
    }
}
