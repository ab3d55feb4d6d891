/*
 * Store front data: name, image, info, address, tel, the three strings miaoshu, wuliu and fuwu, a
 * lat/long pair and a list of image strings, all read through getters only.
 */
package com.midanex.lgyp.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 店铺首页信息与轮播图（store/store 的 data）
 */
public class StoreLBBean {

    public static class DataBean {
        private String name;
        private String img;
        private String info;
        private String address;
        private String tel;
        private String miaoshu;
        private String wuliu;
        private String fuwu;
        private double lat;
        /**
         * long is a Java keyword, so Gson's SerializedName maps the JSON key long onto longX.
         * Renaming the Java field does not change the key that is read, and a missing key leaves
         * it at 0.0.
         */
        @SerializedName("long")
        private double longX;
        private List<String> imgs;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getInfo() {
            return info;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getMiaoshu() {
            return miaoshu;
        }

        public String getWuliu() {
            return wuliu;
        }

        public String getFuwu() {
            return fuwu;
        }

        public double getLat() {
            return lat;
        }

        public double getLongX() {
            return longX;
        }

        public List<String> getImgs() {
            return imgs;
        }
    }
}
