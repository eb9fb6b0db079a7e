/*
 * Request parameters collected by key through put, which returns an Object.
 */
package com.obtenex.expert.web.util;

/**
 * 请求参数: 键为服务器读取的字段名
 */
public interface IWebKVParam {
	Object put(String key, Object value);
}
