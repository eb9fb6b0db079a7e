package com.obtenex.expert.web.util;

/**
 * 各 Util 请求的结果回调
 */
public interface OnResultListener {
	void onResult(boolean isSuccess, int errorCode, Object obj);
}
