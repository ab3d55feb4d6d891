package com.midanex.lgyp.toolkit;

/**
 * 微信政府和开发者文档中的固定值
 */
public class Constants {

    // 应用从官方网站申请到的合法appId
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
