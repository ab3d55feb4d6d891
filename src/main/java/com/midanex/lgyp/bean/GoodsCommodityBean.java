/*
 * Product specification tree: attr lists the spec name for each level, and data is the root node.
 * SpcesBean extends DataBean, so each spec value carries its own money, fee, express, num and a
 * spces list for the next level. The same getters therefore walk every depth.
 */
package com.midanex.lgyp.bean;

import java.util.List;

/**
 * 商品规格（store/spce 整个返回）：attr 为各级规格名，data.spces 为逐级嵌套的规格值
 */
public class GoodsCommodityBean {
    private DataBean data;
    private List<String> attr;

    public DataBean getData() {
        return data;
    }

    public List<String> getAttr() {
        return attr;
    }

    public static class DataBean {
        private int money;
        private int fee;
        private int express;
        private int num;
        private List<SpcesBean> spces;

        public int getMoney() {
            return money;
        }

        public int getFee() {
            return fee;
        }

        public int getExpress() {
            return express;
        }

        public int getNum() {
            return num;
        }

        public List<SpcesBean> getSpces() {
            return spces;
        }
    }

    // 每级规格值：在 DataBean 的价格、运费、库存和下一级之外带规格名和值
    public static class SpcesBean extends DataBean {
        private String spceName;
        private String spceVal;

        public String getSpceName() {
            return spceName;
        }

        public String getSpceVal() {
            return spceVal;
        }
    }
}
