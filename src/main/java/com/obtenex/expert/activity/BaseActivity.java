/*
 * Base for FragmentActivity screens that re-registers the device each time a screen resumes and
 * notifies the application when the app leaves the foreground. onResume starts a background thread
 * that stops push delivery and reports the current user's device; onStop checks running processes
 * and, if this app is no longer foreground, posts message 1 to the application's shared handler.
 */
package com.obtenex.expert.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.obtenex.addUserDevice.AddUserDeviceUtil;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;

import java.util.List;

/**
 * 公共
 */
public class BaseActivity  extends FragmentActivity{
	/**
	 * Set true on each resume and false when the app drops to background.
	 */
	private boolean isActive = false;
	@Override
	protected void onStop() {
		super.onStop();
		// Only posts when the whole app has left the foreground, not when switching between its
		// own screens.
		if (!isAppOnForeground()) {
			isActive = false;
			YLApplication.mHandler.sendMessage(YLApplication.mHandler.obtainMessage(1,""));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // A new thread is started on every resume, so the device report repeats each time any
		 // subclass screen returns.
		 new Thread(runnable).start();
	}
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			if(!isActive){
				isActive = true;
			}
			JPushInterface.stopPush(getApplication());
			new AddUserDeviceUtil().addUserDevice(Web.getgUserID(), Common.ZHUANGJIA, 2, "", new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode,
										Object object) {
				}
			});
		}
	};
	/**
	 * Returns true only if some running process has this package's name and foreground importance;
	 * a null process list yields false.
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
