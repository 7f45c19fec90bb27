// 外部 HTTP 库 com.httputils 的替身：应答
package com.httputils.http;

public class ResponseInfo<T> {

	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
