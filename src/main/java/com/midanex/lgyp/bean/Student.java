package com.midanex.lgyp.bean;

/**
 * 传送历史的一天（teacher/history、group/photogroup 返回的 data）：time 为日期，count 为张数，img_200 为封面
 */
public class Student extends TecaherReciver {
}
