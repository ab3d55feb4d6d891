package com.midanex.lgyp.bean;

// 字段同 Found.ReplyBean
public class CinuteListBean extends Found.ReplyBean {
}
