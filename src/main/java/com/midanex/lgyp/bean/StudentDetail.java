package com.midanex.lgyp.bean;

/**
 * 某天传送的照片（teacher/getimg、group/photoinfo 返回的 data），字段同 CloudDetailBean
 */
public class StudentDetail extends CloudDetailBean {
}
