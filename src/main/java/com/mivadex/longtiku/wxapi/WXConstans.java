/*
 * Holds WeChat Pay account settings as public static constants that other payment code reads
 * directly.
 */
package com.mivadex.longtiku.wxapi;

/**
 * 微信支付常量
 */
public class WXConstans {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 应用ID(开通支付权限的应用的ID)
    public static final String MCH_ID = "YOUR_MCH_ID"; // 商户号
    public static final String API_KEY = "YOUR_API_KEY"; // 商户的API密钥

}
