// 外部 HTTP 库 com.httputils 的替身：请求方法
package com.httputils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
