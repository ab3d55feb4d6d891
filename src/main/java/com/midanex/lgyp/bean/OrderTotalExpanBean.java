/*
 * Groups the order-list types: CountBean holds five read-only counters, c0 to c4, and DataBean is
 * one order with its products. DataBean and ProductBean are Serializable, so an order can be
 * serialized together with its product list; CountBean is not. Most order fields have setters, so
 * an order can be edited in place, while type and express are read-only.
 */
package com.midanex.lgyp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单（order/all）：count 为各状态订单数，data 为订单
 */
public class OrderTotalExpanBean {

    /**
     * Counters are ints with getters only, and an unset counter reads as 0, the int default.
     */
    public static class CountBean {
        private int c0;
        private int c1;
        private int c2;
        private int c3;
        private int c4;

        public int getC0() {
            return c0;
        }

        public int getC1() {
            return c1;
        }

        public int getC2() {
            return c2;
        }

        public int getC3() {
            return c3;
        }

        public int getC4() {
            return c4;
        }
    }

    public static class DataBean implements Serializable {
        private int id;
        private int pid;
        /**
         * state can be changed through setState, unlike type.
         */
        private int state;
        private int type;
        private String name;
        private String company;
        private String express;
        /**
         * money, fee and count are stored ints, not derived from the product list here. A caller
         * that changes the products has to update them itself.
         */
        private int money;
        private int fee;
        private int count;
        /**
         * Can be replaced through setProduct. Serializing the order serializes each ProductBean in
         * it, which is why that class is Serializable.
         */
        private List<ProductBean> product;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getExpress() {
            return express;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        /**
         * One line item with a name, attr text, image name, money, fee and num; every field has
         * both a getter and a setter.
         */
        public static class ProductBean implements Serializable {
            private int id;
            private String name;
            private String attr;
            private String img_200;
            private int money;
            private int fee;
            /**
             * setNum does no bounds check, so zero or negative values are stored as given.
             */
            private int num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAttr() {
                return attr;
            }

            public void setAttr(String attr) {
                this.attr = attr;
            }

            public String getImg_200() {
                return img_200;
            }

            public void setImg_200(String img_200) {
                this.img_200 = img_200;
            }

            public int getMoney() {
                return money;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public int getFee() {
                return fee;
            }

            public void setFee(int fee) {
                this.fee = fee;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
