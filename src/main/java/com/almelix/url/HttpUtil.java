package com.almelix.url;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * loopj 请求封装
 */
public class HttpUtil {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/** 提交参数（含文件时为 multipart 上传），以 POST 发送 */
	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		client.post(url, params, handler);
	}

	/** 同步 GET，返回响应内容，失败时返回 null */
	public static byte[] httpClientGet(String url, Context context) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
