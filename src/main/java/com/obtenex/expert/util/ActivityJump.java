/*
 * Starts another activity from a given one. Overloads add a bundle of extras, or a request code
 * whose result comes back to the calling activity's onActivityResult.
 */
package com.obtenex.expert.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityJump {

	public static void jumpActivity(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public static void jumpActivity(Activity from, Class<?> to, Bundle bundle) {
		Intent intent = new Intent(from, to);
		// The bundle's entries are copied into the intent's extras.
		intent.putExtras(bundle);
		from.startActivity(intent);
	}

	public static void jumpforResultActivity(Activity from, Class<?> to, Bundle bundle, int requestCode) {
		Intent intent = new Intent(from, to);
		intent.putExtras(bundle);
		from.startActivityForResult(intent, requestCode);
	}
}
