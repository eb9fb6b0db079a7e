/*
 * Stand-in for the JPush push-service SDK (a push service is not rebuilt here):
 * it only keeps whether push is stopped.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean stopped;

	/**
	 * Only sets a flag, unlike JPush, which stops its push service.
	 */
	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
