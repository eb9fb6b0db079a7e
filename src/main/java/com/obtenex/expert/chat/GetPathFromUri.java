/*
 * Resolves a chosen media Uri to a file path. For content Uris it also stores the video duration,
 * in milliseconds, in the static mDuration for the caller to read right after.
 */
package com.obtenex.expert.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选取的视频的文件路径, 同时记下其时长 (毫秒)
 */
public class GetPathFromUri {

	public static long mDuration;

	public static String getPath(Context context, Uri uri) {
		// Reset first, so that a file Uri, a null cursor or an empty result leaves 0 instead of
		// the previous duration.
		mDuration = 0;
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The column indexes follow the projection order: 0 is DATA and 1 is DURATION.
			mDuration = c.getLong(1);
			return c.getString(0);
		} finally {
			c.close();
		}
	}
}
