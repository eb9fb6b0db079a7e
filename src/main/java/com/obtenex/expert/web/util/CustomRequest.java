/*
 * Runs one command call. run posts a JSON body made of the command, the check code held by Web and
 * the parameters, reads the whole reply, and takes state, msg and body from it. The listener is
 * called through a Handler on the main looper, so the caller chooses the worker thread while UI
 * code receives the result. Any exception, from connecting to parsing, leaves the preset timeout
 * state and message with a null body.
 */
package com.obtenex.expert.web.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次命令请求: POST {"cmd","chcode","param"} 到 url, 应答 {"state","msg","body"};
 * 在后台线程发出, 回调在主线程只回一次.
 */
public class CustomRequest implements Runnable {

	public interface OnRespListener {
		void onResponse(int cmd, int state, String msg, String body);
	}

	/** 连不上服务器 */
	public static final int STATE_TIMEOUT = -4;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final int cmd;
	private final IWebKVParam param;
	private final OnRespListener listener;

	public CustomRequest(String url, int cmd, IWebKVParam param, OnRespListener listener) {
		this.url = url;
		this.cmd = cmd;
		this.param = param;
		this.listener = listener;
	}

	@Override
	public void run() {
		// These defaults reach the callback whenever a later step throws.
		int state = STATE_TIMEOUT;
		String msg = "连接超时";
		String body = null;
		try {
			JSONObject req = new JSONObject();
			req.put("cmd", cmd);
			req.put("chcode", Web.getChcode());
			req.put("param", param);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows up to 10 s to connect and 20 s for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(req.toJSONString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			JSONObject resp = JSON.parseObject(buf.toString("UTF-8"));
			state = resp.getIntValue("state");
			msg = resp.getString("msg");
			body = resp.getString("body");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Final copies let the anonymous Runnable capture the results.
		final int s = state;
		final String m = msg;
		final String bd = body;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onResponse(cmd, s, m, bd);
				}
			}
		});
	}
}
