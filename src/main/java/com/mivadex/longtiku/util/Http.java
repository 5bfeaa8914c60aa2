/*
 * Makes the two HTTP GETs a resumable download needs: one to learn the file's size and one to
 * fetch a byte range of it. Each call builds its own client with 60-second connect and read
 * timeouts. Both methods return a failure value (-1 or null) instead of throwing.
 */
package com.mivadex.longtiku.util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载用的HTTP请求 (Apache client, 60 s timeouts as in DownloadVideoThread).
 */
public class Http {

	/** 文件大小: the Content-Length of a GET of url (the body is not read); -1 if unknown or on failure. */
	public static long getContentLength(String url) {
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse res = newClient().execute(get);
			if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return -1;
			}
			return res.getEntity().getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			// Aborting drops the connection without reading the body, which is not needed for the
			// length.
			get.abort();
		}
	}

	/**
	 * 断点续传: GET of the bytes from start up to end (exclusive; the rest of the file when end
	 * is not above start). Returns the body, or null on failure or when the server sends the
	 * whole file although the download resumes from start > 0.
	 */
	public static HttpEntity breakPointHttpGet(String url, long start, long end) {
		HttpGet get = new HttpGet(url);
		// Example: start 100 and end 200 send bytes=100-199; end 0 sends bytes=100-, the
		// open-ended form.
		get.addHeader("Range", "bytes=" + start + "-" + (end > start ? String.valueOf(end - 1) : ""));
		try {
			HttpResponse res = newClient().execute(get);
			int code = res.getStatusLine().getStatusCode();
			// A 206 means the range was honoured. A 200 carries the whole file, which is only
			// right when the download starts at 0.
			if (code == HttpStatus.SC_PARTIAL_CONTENT || (code == HttpStatus.SC_OK && start == 0)) {
				return res.getEntity();
			}
			// A rejected response's connection is released here rather than handed back.
			get.abort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static HttpClient newClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter("http.socket.timeout", 60000);
		client.getParams().setIntParameter("http.connection.timeout", 60000);
		return client;
	}
}
