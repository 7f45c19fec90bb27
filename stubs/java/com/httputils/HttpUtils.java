// 外部 HTTP 库 com.httputils 的替身：用 HttpURLConnection 在后台线程发请求，回调交给主线程。
// 系统属性 httputils.host（如 http://127.0.0.1:8089）非空时替换每个请求地址的协议、主机和端口。
package com.httputils;

import android.os.Handler;
import android.os.Looper;

import com.httputils.http.RequestParams;
import com.httputils.http.ResponseInfo;
import com.httputils.http.callback.RequestCallBack;
import com.httputils.http.client.HttpRequest;
import com.httputils.http.exception.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	private static final String BOUNDARY = "----HttpUtilsBoundary7MA4YWxkTrZu0gW";

	// 替身不保留任何应答缓存，每次 GET 都重新请求，这里没有可设置的东西
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public <T> void send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<T> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String result = request(method, url, params);
					handler.post(new Runnable() {

						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private String request(HttpRequest.HttpMethod method, String url,
			RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			Map<String, Object> body = params.getBodyParams();
			boolean multipart = false;
			for (Object value : body.values()) {
				if (value instanceof File) {
					multipart = true;
				}
			}
			String target = replaceHost(url);
			if (method == HttpRequest.HttpMethod.GET && !body.isEmpty()) {
				target += (target.contains("?") ? "&" : "?") + formEncode(body);
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (method == HttpRequest.HttpMethod.POST) {
				conn.setDoOutput(true);
				byte[] data;
				if (multipart) {
					conn.setRequestProperty("Content-Type",
							"multipart/form-data; boundary=" + BOUNDARY);
					data = multipartBody(body);
				} else {
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					data = formEncode(body).getBytes("UTF-8");
				}
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			String result = new String(readAll(in), "UTF-8");
			in.close();
			return result;
		} catch (IOException e) {
			throw new HttpException(String.valueOf(e.getMessage()), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 按 httputils.host 替换协议、主机和端口，保留路径和查询串；每次请求都重新读取
	private static String replaceHost(String url) {
		String host = System.getProperty("httputils.host");
		if (host == null || host.isEmpty()) {
			return url;
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		int start = url.indexOf("://");
		int slash = url.indexOf('/', start < 0 ? 0 : start + 3);
		int query = url.indexOf('?', start < 0 ? 0 : start + 3);
		if (slash < 0 || (query >= 0 && query < slash)) {
			slash = query;
		}
		return host + (slash < 0 ? "/" : url.substring(slash));
	}

	private static String formEncode(Map<String, Object> body) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : body.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			Object value = entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipartBody(Map<String, Object> body) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> entry : body.entrySet()) {
			Object value = entry.getValue();
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (value instanceof File) {
				File file = (File) value;
				String name = file.getName().toLowerCase();
				String type = name.endsWith(".jpg") || name.endsWith(".jpeg")
						? "image/jpeg" : "application/octet-stream";
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\n"
						+ "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				out.write(readAll(in));
				in.close();
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				out.write((value == null ? "" : value.toString()).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
