package com.midanex.lgyp.bean;

/**
 * 空间相册选图的回传列表（调用方只声明了这个字段，未读取内容）
 */
public class MySpeceBackListBean {
}
