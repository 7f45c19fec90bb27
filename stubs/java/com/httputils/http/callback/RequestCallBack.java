// 外部 HTTP 库 com.httputils 的替身：请求回调，在主线程调用
package com.httputils.http.callback;

import com.httputils.http.ResponseInfo;
import com.httputils.http.exception.HttpException;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
