/*
 * Base for plain Activity screens with two jobs: a touch outside any handled view hides the soft
 * keyboard, and the same resume and stop bookkeeping as the fragment base. Each resume starts a
 * thread that stops push delivery and registers this user's device; each stop checks whether the
 * app is still foreground and, if not, posts message 1 to the application's shared handler.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.obtenex.addUserDevice.AddUserDeviceUtil;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;

import java.util.List;

/**
 * 公共的activity类
 */

public class BaseTitleActivity  extends Activity{
	/**
	 * 点击空断隐藏软件盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only reacts to the initial press, so one tap hides the keyboard once rather than on
		// every move event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both the focused view and its window token must exist, since the input manager hides
			// the keyboard by window token.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				hideSoftInput(getCurrentFocus().getWindowToken());
			}
		}
		return super.onTouchEvent(event);
	}
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, 0);
		}
	}
	private boolean isActive = false;
	@Override
	protected void onStop() {
		super.onStop();
		// Switching between the app's own screens leaves it foreground, so the handler is told
		// only when the app goes to background.
		if (!isAppOnForeground()) {
			isActive = false;
			YLApplication.mHandler.sendMessage(YLApplication.mHandler.obtainMessage(1,""));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs off the main thread so the device registration call does not block resuming the
		// screen.
		new Thread(runnable).start();
	}
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			if (!isActive) {
				isActive = true;
			}
			JPushInterface.stopPush(getApplication());
			new AddUserDeviceUtil().addUserDevice(Web.getgUserID(), Common.ZHUANGJIA, 2, "", new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object object) {
				}
			});
		}
	};
	/**
	 * Scans running processes for one named as this package with foreground importance; returns
	 * false on a null list or no match.
	 */
	public boolean isAppOnForeground() {
	    ActivityManager activityManager = (ActivityManager) getApplicationContext()
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	    List<RunningAppProcessInfo> appProcesses = activityManager
	            .getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;
	    for (RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }
	    return false;
	}
}
