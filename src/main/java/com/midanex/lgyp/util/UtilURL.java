/*
 * Gathers every server address the app calls as public string constants, grouped by feature such
 * as earnings, groups, payments, orders and the store. Nearly all of them are page endpoints on
 * the m host ending in .html. The upload folder is on the www host and the admin back end on the
 * admin host. Each constant is a full literal, so none is built from URL at runtime.
 */
package com.midanex.lgyp.util;

/**
 * The fields are static final Strings set from literals, which makes them compile-time constants
 * that javac copies into each class using them. Changing a value therefore only takes effect in
 * classes that are recompiled.
 */
public class UtilURL {
	/**
	 * This base address has no trailing slash, so a path joined onto it must begin with one.
	 * Editing it does not move any of the endpoint constants below, since each one spells out its
	 * own host.
	 */
	public static final  String URL="http://m.photoapp.example";
	/**
	 * The earn endpoints, like those after them, are complete addresses. Callers use them as they
	 * stand and add parameters through their request code instead of joining path pieces.
	 */
	public static final  String EARN_LOOK="http://m.photoapp.example/earn/look.html";
	/**
	 * Look and claim share the earn path, so moving that section on the server means editing both
	 * strings together.
	 */
	public static final  String EARN_CLAIM="http://m.photoapp.example/earn/claim.html";
	
	//拍照界面
	public static final  String GROUP_PHOTOGROUP="http://m.photoapp.example/group/photogroup.html";
	//摄影信息
	public static final  String GROUP_PHOTOINFO="http://m.photoapp.example/group/photoinfo.html";
	//庄园分类
	public static final  String GROUP_CLASSGROUP="http://m.photoapp.example/group/classgroup.html";
	//庄园列表
	public static final  String GROUP_LISTGROUP="http://m.photoapp.example/group/listgroup.html";
	//庄园创建
	public static final  String GROUP_ADDGROUP="http://m.photoapp.example/group/addgroup.html";
	//庄园编辑
	public static final  String GROUP_EDITGROUP="http://m.photoapp.example/group/editgroup.html";
	//庄园更新动态
	public static final  String GROUP_UPGROUP="http://m.photoapp.example/group/upgroup.html";
	//庄园加成员
	public static final  String GROUP_ADDMEMBER="http://m.photoapp.example/group/addmember.html";
	//成员删除
	public static final  String GROUP_DELMEMBER="http://m.photoapp.example/group/delmember.html";
	//成员编辑信息
	public static final  String GROUP_EDITMEMBER="http://m.photoapp.example/group/editmember.html";
	//删除庄园
	public static final  String GROUP_DELGROUP="http://m.photoapp.example/group/delgroup.html";
	//推荐人看
	public static final  String GROUP_GET_FOLLOW="http://m.photoapp.example/my/follow.html";
	//追随者看
	public static final  String GROUP_FOLLOW_LIST="http://m.photoapp.example/my/follow_list.html";
	//赞助
	public static final  String GROUP_AGREE_LIST="http://m.photoapp.example/my/agree_list.html";
	//我赞助了
	public static final  String GROUP_MY_AGREE="http://m.photoapp.example/my/agree.html";
	//图片删除
	public static final  String GROUP_DEL_DEL="http://m.photoapp.example/pho/del.html";
	//评论列表
	public static final  String GROUP_GET_REPLY_LIST="http://m.photoapp.example/get/reply_list.html";
	//评论
	public static final  String GROUP_GET_REPLY="http://m.photoapp.example/get/reply.html";
	//删除评论
	public static final  String GROUP_GET_REPLY_DEL="http://m.photoapp.example/get/reply_del.html";
	//信息列表
	public static final  String GROUP_MSGLIST="http://m.photoapp.example/get/msglist.html";
	//老师学校
	public static final  String TEACHERSCHOOL="http://m.photoapp.example/teacher/school.html";
	//性别
	public static final  String SETSEX="http://m.photoapp.example/user/setsex.html";
	//摄影费
	public static final  String PHOFEE="http://m.photoapp.example/pho/fee.html";
	//返利
	public static final  String GROUP_PHO_REWARD="http://m.photoapp.example/pho/reward.html";
	//微信支付
	public static final  String GROUP_PAY_WXPAY="http://m.photoapp.example/wxpay/pay.html";
	//支付宝支付
	public static final  String GROUP_PAY_ZFBPAY="http://m.photoapp.example/alpay/pay.html";
	//余额支付
	public static final  String GROUP_PAY_YEPAY="http://m.photoapp.example/yepay/pay.html";
	//订单提交信息
	public static final  String GROUP_ORDER_EDITINFO="http://m.photoapp.example/order/editinfo.html";
	//订单取消、/发货、收货
	public static final  String GROUP_ORDER_EDITSTATE="http://m.photoapp.example/order/editstate.html";
	//订单查看全部
	public static final  String GROUP_ORDER_ALL="http://m.photoapp.example/order/all.html";
	//商城首页
	public static final  String GROUP_STORE_INDEX="http://m.photoapp.example/store/index.html";
	//商城评论
	public static final  String GROUP_STORE_PING="http://m.photoapp.example/store/ping.html";
	//商店信息
	public static final  String GROUP_STORE_STORE="http://m.photoapp.example/store/store.html";
	//商家申请
	public static final  String GROUP_STORE_CREATE="http://m.photoapp.example/store/create.html";
	//修改资质信息
	public static final  String GROUP_STORE_SPCE="http://m.photoapp.example/store/spce.html";
	//删除的店铺图片
	public static final  String GROUP_STORE_DELIMG="http://m.photoapp.example/store/delimg.html";
	//生成的店铺图
	public static final  String GROUP_STORE_SELIMG="http://m.photoapp.example/store/selimg.html";
	//完成的图片上传
	public static final  String GROUP_STORE_UPIMGS="http://m.photoapp.example/store/upimgs.html";
	//商品详情
	public static final  String GROUP_STORE_GOOD="http://m.photoapp.example/store/good.html";
	//添加商品
	public static final  String GROUP_STORE_GOODS="http://m.photoapp.example/store/goods.html";
	//商城购物车（管理员修改）
	public static final  String GROUP_STORE_MYCART="http://m.photoapp.example/store/mycart.html";
	//商城购物车添加
	public static final  String GROUP_STORE_ADDCART="http://m.photoapp.example/store/addcart.html";
	//商城购物编辑
	public static final  String GROUP_STORE_EDITCART="http://m.photoapp.example/store/editcart.html";
	//订单建立
	public static final  String GROUP_STORE_CREATEORDER="http://m.photoapp.example/store/createorder.html";
	//等待发货
	public static final  String GROUP_STORE_WAITORDER="http://m.photoapp.example/store/waitorder.html";
	//等待收货
	public static final  String GROUP_STORE_NEETPAY="http://m.photoapp.example/store/neetpay.html";
	//失败用户
	public static final  String GROUP_STORE_TALK="http://m.photoapp.example/store/talk.html";
	//注册用户二维码图片
	public static final  String USER_QRCODE="http://m.photoapp.example/user/qrcode.html";
	
	//上传图片目录
	public static final  String IMG="http://www.photoapp.example/uploads/";
	//管理后台
	public static final  String DAMIN="http://admin.photoapp.example";
	
	/**
	 * This address ends in "str=", so whatever a caller appends becomes the value of the str query
	 * parameter. Reserved characters such as & or # in that value would end the parameter early
	 * unless they are percent-encoded first. An empty value still sends str with nothing after it.
	 */
	public static final  String IMGURL="http://m.photoapp.example/logon/imgcode.html?str=";

    
}
