/*
 * Sends blocking HTTP GET and form POST requests through a new Apache DefaultHttpClient, and
 * offers small Android network helpers. Each public request first asks checkNet whether an
 * available active network exists, and returns null at once if none does. Otherwise it goes
 * through request, which routes through a fixed HTTP proxy only when isCMWAP matches the preferred
 * APN name. Response bodies are decoded as UTF-8 only on status 200, so any other status or a
 * caught exception yields null. The Wi-Fi helpers read connection info straight from the system
 * services on each call and share no state.
 */
package com.mivadex.longtiku.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale")
public class HttpUtil {
	// get请求 将返回的数据返回为String
		public static String requestByGet(Context context, String uri) {
			String result = null;
			// The check comes before building the request, so a device with no usable network
			// returns null without trying to connect.
			boolean check = checkNet(context);
			if (!check) {
				return null;
			}
			HttpGet get = new HttpGet(uri);
			try {
				HttpResponse httpResponse = request(context, get);
				// request can return null when the proxy path swallows an error; the dereference
				// here then throws, which is caught below, so result stays null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 请求的路径 和请求的内容
		public static String requestByPost(Context context, String uri,
				ArrayList<NameValuePair> params) {
			String result = null;
			boolean check = checkNet(context);
			if (!check) {
				return null;
			}
			HttpPost post = new HttpPost(uri);
			try {
				// Params are sent form-encoded in UTF-8; any encoding or I/O failure lands in the
				// catch, leaving result null.
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = request(context, post);
				// Null here only comes from the proxy path swallowing an exception. That case
				// gives "" instead of null, so an empty string marks proxy failure while null
				// marks no network, a non-200 status or an exception.
				if (httpResponse != null) {
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						result = EntityUtils.toString(httpResponse.getEntity(),
								"UTF-8");
					}
				} else
					result = "";

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 请求过程
		private static HttpResponse request(Context context, HttpRequestBase method)
				throws ClientProtocolException, IOException {
			HttpResponse response = null;

			// A fresh client is made per call, so no connections or cookies carry over between
			// requests.
			DefaultHttpClient client = new DefaultHttpClient();
			// 代理设置 当前选的网络是cmwap
			if (isCMWAP(context)) { // 判断当用户用的是cmwap上网的时候就设置代理
				try {
					// This proxy on port 80 is applied only for the two APN names matched in
					// isCMWAP.
					HttpHost host = new HttpHost("10.0.0.172", 80, "http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
							host);
					// Exceptions on the proxy path are swallowed and null is returned, whereas the
					// direct path below lets them reach the caller's catch.
					response = client.execute(method);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				response = client.execute(method);
			}
			return response;
		}

		// 判断用户用的是cmwap还是cmnet
		private static boolean isCMWAP(Context context) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
				// The APN is queried only when there is no active network info or the active type
				// is not Wi-Fi, so Wi-Fi always gives false.
				if (netWorkInfo == null
						|| !"WIFI".equals(netWorkInfo.getTypeName().toUpperCase())) {
					Cursor cursor = context.getContentResolver().query(
							Uri.parse("content://telephony/carriers/preferapn"),
							new String[] { "apn" }, null, null, null);
					// If the query returns a null cursor, this call throws and the outer catch
					// returns false.
					cursor.moveToFirst();
					// 没有APN记录时 getString 抛出异常, 由下面捕获并返回 false
					try {
						// The match is case-sensitive, so only these exact lowercase names enable
						// the proxy.
						if (("cmwap").equals(cursor.getString(0))
								|| ("uniwap").equals(cursor.getString(0)))
							return true;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The finally block runs even on the true return, so the cursor is closed
						// on every path that opened it.
						if (cursor != null)
							cursor.close();
					}
				}
			} catch (Exception ex)
			{
			}
			return false;
		}
		  public static boolean isWifi(Context context) {
			  ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo != null) {  
				return netWorkInfo.getTypeName().toUpperCase().equals("WIFI");
			}
			return false;
		  }
		
		public static String getLocalIpAddress(Context context){
	    	String ip = "";
	    	try{
	    		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// The int holds the IPv4 address with its first octet in the lowest byte, and
				// int2ip reads it in that order.
				int ipAddress = wifiInfo.getIpAddress();
				ip = int2ip(ipAddress);
	    	}catch(Exception ex){ex.printStackTrace();}
	        return ip;
	    }
		
		private static String int2ip(int ipInt) {
			String ip = "";
			try{
		        StringBuilder sb = new StringBuilder();
		        sb.append(ipInt & 0xFF).append(".");
		        sb.append((ipInt >> 8) & 0xFF).append(".");
		        sb.append((ipInt >> 16) & 0xFF).append(".");
		        sb.append((ipInt >> 24) & 0xFF);
		        ip = sb.toString();
			}catch(Exception ex){ex.printStackTrace();}
	        return ip;

	    }
		
		public static boolean checkNet(Context context){
			boolean result = false;
			try{
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					// isAvailable is used rather than isConnected, so a network that is available
					// but not yet connected still counts.
					if(mNetworkInfo.isAvailable())
						result = true;
				}
			}catch(Exception ex){}
			return result;
		}
}
