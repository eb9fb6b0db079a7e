/*
 * Stand-in for the com.uns logging library's factory (not served by any registry):
 * the default logger writes to android.util.Log.
 */
package com.uns.log;

import android.util.Log;

public class UnsLoggerHelper {

	public static ILogger getDefaultLogger() {
		return new ILogger() {
			@Override
			public void e(String msg) {
				Log.e("uns", msg);
			}
		};
	}
}
