/*
 * A Volley string request whose form fields come from the map given to the constructor. It sets a
 * retry policy with a 6000 ms timeout and one retry. LogURL writes a map as a query string to the
 * log.
 */
package com.mivadex.longtiku.net;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class PostResquest extends StringRequest {
	private Map<String, String> map;
	public static final int SOCKET_TIMEOUT = 6000;
	public static final int DEFAULT_MAX_RETRIES = 1;

	public PostResquest(Map<String, String> map, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// A backoff multiplier of 1 keeps the retry at the same 6000 ms timeout, giving at most
		// two attempts.
		setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
				DEFAULT_MAX_RETRIES, 1.f));
		this.map = map;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley reads this when building a POST or PUT body; the stored map itself is returned,
		// so changes made to it before that point are sent.
		return this.map;
	}

	public static void LogURL(String TAG, String head, Map<String, String> map,
			String method) {
		StringBuffer buBuffer = new StringBuffer();
		int i = 1;
		for (Map.Entry<String, String> m : map.entrySet()) {
			// The counter adds "&" only before the second and later pairs: {a=1, b=2} logs
			// "a=1&b=2", in the map's iteration order. Values are not URL-encoded.
			if (i > 1) {
				buBuffer = buBuffer.append("&");
			}
			buBuffer = buBuffer.append(m.getKey()).append("=")
					.append(m.getValue());
			i++;
		}
		// The log line is method, ":", head, then the pairs, e.g. "POST:" + head + "a=1".
		Log.i(TAG, method + ":" + head + buBuffer.toString());
	}
}
