/*
 * Builds the signed XML bodies for a WeChat Pay unified order and an order query, posts them, and
 * reads the XML answer back into a map. genProductArgs and genOrderQueryArgs each collect
 * name/value pairs, add a fresh nonce, sign the pairs with genSign and render them with toXml.
 * httpPost sends such a body, and decodeXml turns the reply into name-to-text entries. The
 * signature depends on the exact order of the pairs, so a pair that is added or moved must keep
 * that order.
 */
package com.mivadex.longtiku.wxapi;

import android.util.Xml;

import com.mivadex.longtiku.bean.OrderBean;
import com.mivadex.longtiku.util.MD5Util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付请求: the XML arguments of an order, their signature (WXConstans.API_KEY), the POST and
 * the XML answer.
 */
public class Util {

	/** 统一下单参数 for the order PayActivity filled in; keys in ASCII order as the signature needs. */
	public static String genProductArgs(OrderBean order) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", WXConstans.APP_ID));
		params.add(new BasicNameValuePair("attach", order.getProduct_info()));
		params.add(new BasicNameValuePair("body", order.getName()));
		params.add(new BasicNameValuePair("device_info", order.getDevice_info()));
		params.add(new BasicNameValuePair("mch_id", WXConstans.MCH_ID));
		// A new nonce on each call makes the signature, and so the whole body, differ between two
		// calls for the same order.
		params.add(new BasicNameValuePair("nonce_str", genNonceStr()));
		params.add(new BasicNameValuePair("out_trade_no", order.getOrder_number()));
		params.add(new BasicNameValuePair("total_fee", toFen(order.getOrder_price())));
		params.add(new BasicNameValuePair("trade_type", "APP"));
		// The sign is computed over the pairs already in the list and only then appended, so it
		// never covers itself.
		params.add(new BasicNameValuePair("sign", genSign(params)));
		return toXml(params);
	}

	/** 查询订单参数 */
	public static String genOrderQueryArgs(OrderBean order) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", WXConstans.APP_ID));
		params.add(new BasicNameValuePair("mch_id", WXConstans.MCH_ID));
		params.add(new BasicNameValuePair("nonce_str", genNonceStr()));
		params.add(new BasicNameValuePair("out_trade_no", order.getOrder_number()));
		params.add(new BasicNameValuePair("sign", genSign(params)));
		return toXml(params);
	}

	/** 签名: upper-case MD5 of "k1=v1&k2=v2&...&key=API_KEY", in the order of the list. */
	public static String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			// Every pair ends with '&', so the key pair appended after the loop follows directly;
			// a list holding only appid=A hashes as appid=A&key=… .
			sb.append(p.getName()).append('=').append(p.getValue()).append('&');
		}
		sb.append("key=").append(WXConstans.API_KEY);
		return MD5Util.md5To32(sb.toString()).toUpperCase();
	}

	/** POST of the UTF-8 text entity; the answer body, or null on failure. */
	public static byte[] httpPost(String url, String entity) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(entity, "UTF-8"));
			HttpResponse res = new DefaultHttpClient().execute(post);
			// Any status but 200 gives null, the same result as an exception.
			if (res.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toByteArray(res.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The child elements of the answer's root element, name to text; empty if it can't be read. */
	public static Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root element is at depth 1, so depth 2 takes only its direct children; a
				// repeated name keeps the last text read.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					String name = parser.getName();
					// nextText leaves the parser on the element's end tag, so the following next()
					// moves on to the next sibling.
					xml.put(name, parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	/** 随机字符串 */
	public static String genNonceStr() {
		return MD5Util.md5To32(String.valueOf(new Random().nextInt(10000)));
	}

	/** 时间戳(秒) */
	public static long genTimeStamp() {
		// Integer division drops the milliseconds; for example, 12,345 ms gives 12.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Wraps each pair as <name>value</name> inside one <xml> root, in list order; for example,
	 * appid=A gives <xml><appid>A</appid></xml>.
	 */
	private static String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (NameValuePair p : params) {
			sb.append('<').append(p.getName()).append('>').append(p.getValue())
					.append("</").append(p.getName()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	/** 元 to 分 */
	private static String toFen(String price) {
		// Multiplies by 100 and rounds to the nearest whole number, so "30.00" gives 3000, and
		// "0.1", whose product is 10.000000000000002 in double arithmetic, still gives 10; a null
		// or non-numeric price throws.
		return String.valueOf(Math.round(Double.parseDouble(price) * 100));
	}
}
