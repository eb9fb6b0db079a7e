/*
 * Starts a gallery pick, a camera photo, a video pick or a video recording with
 * startActivityForResult, each under its own request code. Results come back through
 * onActivityResult, which turns a gallery pick or a recording into a file path and passes it to
 * process. process reads the EXIF rotation, decodes at a reduced sample size, rotates the image,
 * saves a copy and stores the final path in the instance field filePath. The static path links the
 * two halves: startPhotoCapture and startVideoCapture write their output file there, and a
 * recording result that carries no data reads it back.
 */
package com.obtenex.expert.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.chat.ChatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileSelector implements PreferenceManager.OnActivityResultListener {
	// 视频录音以秒为单位
	public static final int VIDEO_DURATION = 15;

	/**
	 * onActivityResult tells the answering activity apart by these codes, so all six here, 1 to 6,
	 * must stay different.
	 */
	public static final int REQUEST_CODE_GALLERY = 2;
	public static final int REQUEST_CODE_TAKEPHOTO = 1;
	public static final int REQUEST_CODE_SELECTVIDEO = 4;
	public static final int REQUEST_CODE_MAKEVIDEO = 3;

	public static final int REQUEST_SENDCARD = 5;
	public static final int REQUEST_GROUP = 6;
	/**
	 * Static, so it is shared by every instance, and each later capture overwrites it.
	 */
	private static String path;
	/**
	 * Null until a result is processed; afterwards it is either the saved rotated copy or the
	 * input path.
	 */
	String filePath = null;

	public static void selectPhoto(ChatActivity context) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");

		context.startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	public static String startPhotoCapture(Activity thisView) {
		// Null means PathUtil.userTempFile could not make its folders; no camera is started in
		// that case.
		path = PathUtil.userTempFile();
		if (path == null) {
			return null;
		}
		// 打开拍照程序 拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to path rather than returning it
		// in the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		thisView.startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO);

		return path;
	}

	/**
	 * 选择要发送的视频
	 * 
	 * @param context
	 */
	public static void selectVideo(ChatActivity context) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		final String VIDEO_UNSPECIFIED = "video/*";
		intent.setType(VIDEO_UNSPECIFIED);
		// The chooser lets the user pick which app supplies the video; the answer arrives under
		// REQUEST_CODE_SELECTVIDEO.
		Intent wrapperIntent = Intent.createChooser(intent, null);
		context.startActivityForResult(wrapperIntent,
				REQUEST_CODE_SELECTVIDEO);

	}

	/**
	 * 拍摄短视频
	 * 
	 * @param context
	 */
	public static void startVideoCapture(ChatActivity context) {
		// EXTRA_VIDEO_QUALITY takes 1 for high and 0 for low.
		int nQulity = 1;

		// 得到手机现存
		long memSize = getRomAvailableSize();

		// The value is free RAM in MB. For example, 250 MB free is below 300, so the video is
		// recorded at low quality.
		if (memSize < 300)
			nQulity = 0;

		// Names have one-second resolution, so two recordings started in the same second get the
		// same file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String videoFilePath = Environment.getExternalStorageDirectory()
				.toString()
				+ "/DCIM/mytest"
				+ File.separator
				+ timeStamp
				+ ".mp4";
		File videoFile = new File(videoFilePath);
		// The parent folder must exist before the recorder can write into it; the result of mkdirs
		// is not checked.
		videoFile.getParentFile().mkdirs();
		// Kept so that onActivityResult can fall back to this path when the recorder returns no
		// Uri.
		path = videoFilePath;
		Uri videoFileUri = Uri.fromFile(videoFile); // convert path to Uri

		Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); // 动作：视频捕获
																	// .
		it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, nQulity); // 质量

		it.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION); // 设置时长
																		// .
		it.putExtra(MediaStore.EXTRA_OUTPUT, videoFileUri); // 保存路径
		it.putExtra("scale", true);
		context.startActivityForResult(it, REQUEST_CODE_MAKEVIDEO); // 启动捕获
																	// .
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. Every path through this method returns false.
		if (resultCode != Activity.RESULT_OK)
			return false;
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					ContentResolver cr = YLApplication.getContext()
							.getContentResolver();
					Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// An empty cursor fails moveToFirst, so nothing is processed and filePath
					// keeps its old value.
					if (cursor != null && cursor.moveToFirst()) {

						filePath = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

						process(filePath);
					}
					// The cursor is closed whether or not a row was read.
					if (cursor != null) {
						cursor.close();
					}

				}
			}
			break;

		// Nothing is done here; the caller already holds the path that startPhotoCapture returned.
		case REQUEST_CODE_TAKEPHOTO:
			break;
		case REQUEST_CODE_MAKEVIDEO:
			// Without result data the recorder wrote to the output path it was given.
			if (data == null || data.getData() == null) {
				process(path);
				break;
			}
			Uri uri = data.getData();
			Cursor cursor = YLApplication.getContext().getContentResolver()
					.query(uri, null, null, null, null);
			if (null != cursor && cursor.moveToNext()) {
				// This local filePath hides the field; the field is set only inside process.
				String filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				process(filePath);
			}
			if (cursor != null) {
				cursor.close();
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Takes a local image path and leaves filePath pointing at a rotated, downsampled copy. If
	 * decoding, rotating or saving fails, filePath is the input path unchanged.
	 */
	private void process(String tempBitmapStr) {

		int degree = readPictureDegree(tempBitmapStr);

		// 图片大于300kb自动压缩
		int scale = 1;

		// File.length gives 0 for a missing file, so the scale stays at 1.
		long filesize = new File(tempBitmapStr).length();

		Log.w(getClass().getSimpleName(), "filesize:" + filesize);

		if (filesize > 300 * 1024) {
			// Integer division by 300 KB. For example, 1,000,000 bytes divided by 307,200 gives a
			// sample size of 3, while a 599 KB file still gives 1.
			scale = (int) (filesize / (300 * 1024));
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		Bitmap cbitmap = null;

		// An out-of-memory error during decoding leaves cbitmap null, and the code falls through
		// to keep the input path.
		try {
			cbitmap = BitmapFactory.decodeFile(tempBitmapStr, options);
		} catch (OutOfMemoryError e) {
			Log.e(getClass().getSimpleName(),
					"" + e.getMessage());
		}

		Bitmap newbitmap = null;
		// 按角度旋转图片
		if (cbitmap != null) {
			try {
				newbitmap = rotaingImageView(degree, cbitmap);
			} catch (OutOfMemoryError e) {
				Log.e(getClass().getSimpleName(),
						"" + e.getMessage());
			}
		}

		if (newbitmap != null) {
			try {
				String fileName = PathUtil.userTempFile();

				BitmapUtil.saveToFile(newbitmap, fileName);
				// Once saved, filePath points at the new file; a failed save keeps the original.
				filePath = fileName;
			} catch (IOException e) {
				e.printStackTrace();
				filePath = tempBitmapStr;
			}
		} else {
			filePath = tempBitmapStr;
		}

		// Both bitmaps are freed once filePath is settled. The isRecycled checks skip a bitmap
		// that is already freed, which can happen when both names refer to the same object.
		if (cbitmap != null && !cbitmap.isRecycled()) {
			cbitmap.recycle();
		}
		if (newbitmap != null && !newbitmap.isRecycled()) {
			newbitmap.recycle();
		}
	}

	/**
	 * Maps the EXIF orientation to clockwise degrees. A missing tag, any other orientation value,
	 * or a read error all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates the whole bitmap about the origin, and createBitmap fits the new bounds. For
	 * example, a 400x300 image rotated by 90 comes out 300x400.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 判断现存
	 */
	private static long getRomAvailableSize() {
		ActivityManager am = (ActivityManager) YLApplication.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// Two divisions by 1024 turn bytes into MB. For example, 314,572,800 bytes become 307,200
		// KB and then 300 MB.
		long memSize = mi.availMem / 1024;
		return (memSize / 1024);
	}
}
