/*
 * Decodes image files either whole or downsampled by a power of two to fit a target size, builds
 * 200-pixel square thumbnails from images and video frames, and writes bitmaps as JPEG at quality
 * 90. The bounded decode in convertToThrumBitmap is shared by the thumbnail and screen-sized
 * loads.
 */
package com.obtenex.expert.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取、缩放与保存
 */
public class BitmapUtil {

	/** 缩略图边长 */
	private static final int THUMB_SIZE = 200;

	public static Bitmap converToBitmap(String path) {
		// Decodes at full size and returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/** 按不超过 width x height 的比例读取 */
	public static Bitmap convertToThrumBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// The sample doubles while halving again still leaves either side at or above the target.
		// For 4000x3000 to 200x200, the width still qualifies at 16 (250 px) but not at 32 (125),
		// so sample is 16 and the result is 250x187.
		while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		// inSampleSize is a power of two, so the decoder applies it exactly.
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap createImageThumbnail(String path) {
		Bitmap bmp = convertToThrumBitmap(path, THUMB_SIZE, THUMB_SIZE);
		// Center-crops the downsampled image to exactly 200 x 200. Returns null when the file
		// cannot be decoded.
		return bmp == null ? null : ThumbnailUtils.extractThumbnail(bmp, THUMB_SIZE, THUMB_SIZE);
	}

	/** 按屏幕大小读取图片 */
	public static Bitmap getBitmapByPath(String path, int screenWidth, int screenHeight, int densityDpi)
			throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		// This check turns a missing file into an exception instead of a null bitmap.
		return convertToThrumBitmap(path, screenWidth, screenHeight);
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, kind);
		// The full frame is recycled after it is cropped to width x height. Returns null when no
		// frame can be taken.
		return bmp == null ? null
				: ThumbnailUtils.extractThumbnail(bmp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		try {
			// Any write failure becomes false.
			saveToFile(bmp, path);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static void saveToFile(Bitmap bmp, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			// Missing parent directories are created first.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// The stream is closed even if compress throws.
			out.close();
		}
	}
}
