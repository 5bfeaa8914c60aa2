package com.mivadex.longtiku.util;

import android.net.Uri;

/**
 * Content Uris used only as change notices: screens notify them and observers listen on them,
 * in the same way as the literal "content://sc_new_tikudown_state" Uris of the download.
 */
public class Config {

	/** 本地题库列表有变化(下载、显示、隐藏): DownloadFragment reloads the local list. */
	public static final Uri newTiku = Uri.parse("content://sc_new_tiku");

	/** 已购题库有变化(登录、购买、领取): DownloadFragment requests "my banks" again. */
	public static final Uri newDownLoad = Uri.parse("content://sc_new_download");

	/** 微信支付结果未知: PayActivity queries the order. */
	public static final Uri wxPayUnknown = Uri.parse("content://sc_wxpay_unknown");
}
