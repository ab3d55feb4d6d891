package com.midanex.lgyp.bean;

/**
 * 云拍群收到的照片（my/grouplist），data 按天汇总
 */
public class CloudFragBean {
    // 字段同 TecaherReciver
    public static class DataBean extends TecaherReciver {
    }
}
