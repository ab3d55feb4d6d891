/*
 * Groups two nested shapes. UserBean inherits every field of ShowGatherBothBean.UserBean and adds
 * none. DataBean holds an id, an info text and a list of photos, and each photo carries a single
 * img_200 string.
 */
package com.midanex.lgyp.bean;

import java.util.List;

public class ShowGatherBean {
    // 与 ShowGatherBothBean 的用户字段相同
    public static class UserBean extends ShowGatherBothBean.UserBean {
    }

    public static class DataBean {
        private int id;
        private String info;
        private List<PhotosBean> photos;

        public int getId() {
            return id;
        }

        public String getInfo() {
            return info;
        }

        public List<PhotosBean> getPhotos() {
            return photos;
        }

        public static class PhotosBean {
            private String img_200;

            public String getImg_200() {
                return img_200;
            }
        }
    }
}
