/*
 * Stand-in for xUtils 2's HttpHandler: runs one request on its own thread and hands
 * the outcome to the callback on the main looper, unless cancelled first.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import java.util.concurrent.Callable;

public class HttpHandler<T> implements Runnable {

	private static final Handler main = new Handler(Looper.getMainLooper());
	private final Callable<T> work;
	private final RequestCallBack<T> callBack;
	private volatile boolean cancelled;

	public HttpHandler(Callable<T> work, RequestCallBack<T> callBack) {
		this.work = work;
		this.callBack = callBack;
	}

	public void progress(final long total, final long current, final boolean isUploading) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					callBack.onLoading(total, current, isUploading);
				}
			}
		});
	}

	@Override
	public void run() {
		T result = null;
		Exception error = null;
		try {
			result = work.call();
		} catch (Exception e) {
			error = e;
		}
		final T r = result;
		final Exception err = error;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (err == null) {
					callBack.onSuccess(new ResponseInfo<T>(r));
				} else {
					callBack.onFailure(new HttpException(err.toString(), err), err.toString());
				}
			}
		});
	}

	/**
	 * Cancelling here only stops later callbacks. The request runs to its end and
	 * mayInterruptIfRunning is ignored, unlike xUtils 2, which also aborts the request.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}
}
