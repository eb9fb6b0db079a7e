/*
 * Sets up process-wide state once when the application starts. It keeps the application context,
 * initialises the shared image loader and the display options used by adapters, creates a handler,
 * points UUFileLoader at Web.SERVER_URL and starts JNICallbackService. The static fields stay null
 * until this onCreate has run.
 */
package com.obtenex.expert.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obtenex.expert.R;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.web.util.Web;
import com.rensabex.ndk.JNICallbackService;

public class YLApplication extends Application {

	private static Context context;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	/** 1: 应用转入后台 */
	public static Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// This is the application context, not an activity, so holding it in a static field does
		// not keep any screen alive.
		context = getApplicationContext();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The handler is created in onCreate, so it is bound to the main thread's looper. Message
		// what 1 resumes push delivery; other codes are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JPushInterface.resumePush(context);
				}
			}
		};
		UUFileLoader.setDomain(Web.SERVER_URL);
		startService(new Intent(this, JNICallbackService.class));
	}

	public static Context getContext() {
		return context;
	}
}
