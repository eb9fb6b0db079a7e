/*
 * Stand-in for xUtils 2's RequestParams: query-string parameters and multipart body parts.
 */
package com.lidroid.xutils.http.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	public final Map<String, String> query = new LinkedHashMap<String, String>();
	/** values are String or java.io.File */
	public final Map<String, Object> body = new LinkedHashMap<String, Object>();

	public void addQueryStringParameter(String name, String value) {
		// Repeated names overwrite here; xUtils keeps both.
		query.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, java.io.File file) {
		body.put(name, file);
	}
}
