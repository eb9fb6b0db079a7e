/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is not served by any registry): a multipart
 * POST and a GET download to a file over HttpURLConnection, each on its own thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

public class HttpUtils {

	private static final String BOUNDARY = "----xutilsboundary7d4a6d158c9";

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, RequestCallBack<T> callBack) {
		final HttpHandler<T>[] self = new HttpHandler[1];
		self[0] = new HttpHandler<T>(new Callable<T>() {
			@SuppressWarnings("unchecked")
			@Override
			public T call() throws Exception {
				StringBuilder u = new StringBuilder(url);
				char sep = url.contains("?") ? '&' : '?';
				for (Map.Entry<String, String> e : params.query.entrySet()) {
					u.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					sep = '&';
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
				conn.setRequestMethod(method.name());
				conn.setDoOutput(true);
				// Every request is sent as multipart, even with no file part, unlike xUtils 2,
				// which sends a body without files as URL-encoded form data.
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream out = conn.getOutputStream();
				for (Map.Entry<String, Object> e : params.body.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
					if (e.getValue() instanceof File) {
						File f = (File) e.getValue();
						out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
								+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						copy(new FileInputStream(f), out, f.length(), self[0], true);
					} else {
						out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue()).getBytes("UTF-8"));
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				out.close();
				check(conn);
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				copy(conn.getInputStream(), buf, conn.getContentLength(), null, false);
				return (T) buf.toString("UTF-8");
			}
		}, callBack);
		// Each request gets a thread of its own here, whereas xUtils 2 runs its handlers on a
		// shared thread pool.
		new Thread(self[0]).start();
		return self[0];
	}

	public HttpHandler<File> download(final String url, final String target, RequestCallBack<File> callBack) {
		final HttpHandler<File>[] self = new HttpHandler[1];
		self[0] = new HttpHandler<File>(new Callable<File>() {
			@Override
			public File call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				check(conn);
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(file);
				try {
					copy(conn.getInputStream(), out, conn.getContentLength(), self[0], false);
				} finally {
					out.close();
				}
				return file;
			}
		}, callBack);
		new Thread(self[0]).start();
		return self[0];
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code / 100 != 2) {
			throw new IOException("HTTP " + code);
		}
	}

	private static void copy(InputStream in, OutputStream out, long total, HttpHandler<?> handler,
			boolean uploading) throws IOException {
		byte[] b = new byte[8192];
		long done = 0;
		try {
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
				done += n;
				if (handler != null) {
					handler.progress(total, done, uploading);
				}
			}
		} finally {
			in.close();
		}
	}
}
