package com.midanex.lgyp.bean;

import java.util.List;

public class ShowGatherBean {
    public static class UserBean {
        private int id;
        private int lv;
        private String nick;
        private String head;

        public int getId() {
            return id;
        }

        public int getLv() {
            return lv;
        }

        public String getNick() {
            return nick;
        }

        public String getHead() {
            return head;
        }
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
