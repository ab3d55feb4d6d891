package com.midanex.lgyp.bean;

/**
 * 订单商品已选的冲印照片（store/upimgs 整个返回），与空间相册的照片同形
 */
public class PhotoBean extends MySpacePhotoBean {
}
