/*
 * Builds file paths under the external storage root, making the target folder first. Each
 * generator that needs a folder returns null when the folder cannot be made. Most names combine a
 * prefix, the user id from Web.getgUserID, the current milliseconds and an extension, so two calls
 * for the same user in the same millisecond give the same path. dynamicTempFile adds a counter to
 * avoid this. cardShowThumbnail and videoMsgThumbnail make no folders, and videoMsgThumbnail
 * returns a file Uri string rather than a plain path.
 */
package com.obtenex.expert.util;

import android.net.Uri;
import android.os.Environment;

import com.obtenex.expert.web.util.Web;

import java.io.File;

/**
 * 获取所有的目录和文件基本路径
 */
public class PathUtil
{
	/** 前缀 */
	public static final String PRIFIX_FILE = "HEALTHY_";
	/**
	 * Comes out as "HEALTHY_AUDIO_". The video prefix below does not start with PRIFIX_FILE.
	 */
	public static final String PRIFIX_AUDIO_FILE = PRIFIX_FILE + "AUDIO_"; // 音频Prefix
	public static final String PRIFIX_VIDEO_FILE = "UU_VIDEO_";	

	public static final String PRIFIX_THUMB_FILE = "THUMB_"; // 缩略图Prefix

	/** 后缀 */
	public static final String SUFFIX_AUDIO_FILE = ".amr";
	public static final String SUFFIX_IMAGE_FILE = ".jpg";
	public static final String SUFFIX_VIDEO_FILE = ".mp4";

	/**
	 * sdcard根目录和存储根目录
	 */
	public static final String BASE_SDCARD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Every path constant is computed once, when the class loads, from the storage root at that
	 * moment.
	 */
	public static final String HEALTHY_ROOT_PATH = BASE_SDCARD_PATH
			+ "/HEALTHY";
	

	/**
	 * 资源目录
	 */
	// 头像
	public static final String HEALTHY_HEAD_PATH = HEALTHY_ROOT_PATH
			+ "/head";
	// 名片夹
	public static final String HEALTHY_CS_PATH = HEALTHY_ROOT_PATH
			+ "/cardshow";
	// 录音机
	public static final String HEALTHY_RC_PATH = HEALTHY_ROOT_PATH
			+ "/record";
	// 语音
	public static final String HEALTHY_AUDIO_PATH = HEALTHY_ROOT_PATH
			+ "/audio";
	// 生活圈动态
	public static final String HEALTHY_DYNAMIC_PATH = HEALTHY_ROOT_PATH
			+ "/dynamic";
	// 需求
	public static final String HEALTHY_DEMAND_PATH = HEALTHY_ROOT_PATH
			+ "/demand";

	// 语音文件保存
	public static final String FRIENDS_AUDIO_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/HEALTHY/audio/";
	// 头像保存
	public static final String FRIENDS_HEADER_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/HEALTHY/image/header/";
	// 照片保存
	public static final String FRIENDS_PICTURE_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/HEALTHY/image/picture/";
	// 下载的图片保存在此
	public static final String FRIENDS_PICTURE_PATH_IN_DOWNLOAD = BASE_SDCARD_PATH
			+ "/WEIHEALTH/PATAINT/image/";
	// 短视频保存
	public static final String FRIENDS_VIDEO_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/HEALTHY/video/";
	// 缩略图保存
	public static final String THUMB_PATH_IN_SDCARD = BASE_SDCARD_PATH
			+ "/HEALTHY/thumb/";

	/**
	 * Returns true for a non-null path that exists or could be made.
	 */
	private static boolean mkdirs(String path)
	{
		if (path != null) {
			File file = new File(path);

			// Only exists() is checked, so a plain file with the same name also counts as success.
			if (!file.exists()) {
				// Creates any missing parent folders, and gives false if any level cannot be made.
				return file.mkdirs();
			}
			return true;
		}
		return false;
	}

	/**
	 * 头像的存储root目录
	 * 
	 * @return
	 */
	private static String getHeadPath()
	{
		return mkdirs(HEALTHY_HEAD_PATH) ? HEALTHY_HEAD_PATH : null;
	}

	/**
	 * 名片夹的存储root目录
	 * @return
	 */
	private static String getCardShowPath()
	{
		return mkdirs(HEALTHY_CS_PATH) ? HEALTHY_CS_PATH : null;
	}
	
	/**
	 * 录音机的存储root目录
	 * @return
	 */
	private static  String getRecordPath() {
		return mkdirs(HEALTHY_RC_PATH) ? HEALTHY_RC_PATH : null;
	}
	
	/**
	 * Never reset. Each dynamicTempFile call takes the next value, so paths made in the same
	 * millisecond differ.
	 */
	private static int count = 0;
	/**
	 * 生成一个图片临时文件路径
	 */
	public static String dynamicImagePath() {

		String path = getDynamicPath();

		if(path == null){
			return null;
		}

		// Gives a path such as <root>/HEALTHY/dynamic/DYNAMIC_<user id>_<millis>.jpg.
		return new StringBuilder(path).append("/DYNAMIC_")
				.append(Web.getgUserID()).append("_")
				.append( System.currentTimeMillis()).append(SUFFIX_IMAGE_FILE).toString();
	}

	/**
	 * 生成一个视频临时文件路径
	 */
	public static String dynamicVideoPath() {
		String path = getDynamicPath();

		if(path == null){
			return null;
		}

		// Same pattern as dynamicImagePath, but ending in .mp4.
		return new StringBuilder(path).append("/DYNAMIC_")
				.append( Web.getgUserID()).append("_")
				.append( System.currentTimeMillis()).append(SUFFIX_VIDEO_FILE).toString();
	}

	/**
	 * 生活圈动态的存储root目录
	 * 
	 * @return
	 */
	private static String getDynamicPath() {
		return mkdirs(HEALTHY_DYNAMIC_PATH) ? HEALTHY_DYNAMIC_PATH : null;
	}
	
	/**
	 * 生成一个图片临时文件路径
	 */
	public static String demandImagePath() {

		String path = getDemandPath();

		if(path == null){
			return null;
		}

		// Gives a path such as <root>/HEALTHY/demand/DEMAND_<user id>_<millis>.jpg; the video
		// version below ends in .mp4.
		return new StringBuilder(path).append("/DEMAND_")
				.append(Web.getgUserID()).append("_")
				.append( System.currentTimeMillis()).append(SUFFIX_IMAGE_FILE).toString();
	}

	/**
	 * 生成一个视频临时文件路径
	 */
	public static String demandVideoPath() {
		String path = getDemandPath();

		if(path == null){
			return null;
		}

		return new StringBuilder(path).append("/DEMAND_")
				.append( Web.getgUserID()).append("_")
				.append( System.currentTimeMillis()).append(SUFFIX_VIDEO_FILE).toString();
	}

	/**
	 * 需求的存储root目录
	 * 
	 * @return
	 */
	private static String getDemandPath() {
		return mkdirs(HEALTHY_DEMAND_PATH) ? HEALTHY_DEMAND_PATH : null;
	}

	

	/**
	 * 生成用户界面头像文件路径
	 * 
	 * @return
	 */
	public static String userTempFile() {

		// The head directory is checked, and FRIENDS_PICTURE_PATH_IN_SDCARD, where the returned
		// path is, is made.
		String path = getHeadPath();
		if (path == null || !mkdirs(FRIENDS_PICTURE_PATH_IN_SDCARD)) {
			return null;
		}

		// Gives a path such as <root>/HEALTHY/image/picture/<millis>.jpg.
		return new StringBuilder(FRIENDS_PICTURE_PATH_IN_SDCARD)
		.append(System.currentTimeMillis())
		.append(PathUtil.SUFFIX_IMAGE_FILE).toString();

	}
	
	
	/**
	 * 生成一个图片临时文件路径
	 */
	public static String dynamicTempFile() {

		// Writes into the head folder. The first call gives .../head/TEMP_<millis>_0.jpg.
		String path = getHeadPath();

		if(path == null){
			return null;
		}

		//头像操作
		return new StringBuilder(path).append("/TEMP_")
				.append( System.currentTimeMillis()).append("_")
				.append( count++).append(SUFFIX_IMAGE_FILE).toString();
	}
	
	/**
	 * 生成一个名片主图文件的路径
	 * @param caridShowid
	 * @return
	 */
	public static String cardShow(long caridShowid) {

		String path = getCardShowPath();

		if(path == null){
			return null;
		}

		// The id is appended with no extension, for example .../cardshow/cardshow_42.
		return new StringBuilder(path).append("/cardshow_").append( caridShowid).toString();
		
	}

	/**
	 *  录音机文件路径
	 * @return
	 */
	public static String recordFileDir(){

		String path = getRecordPath();

		if(path == null){
			return null;
		}

		// Only the record folder is made; the returned .../record/record path itself is not
		// created.
		return new StringBuilder(path).append("/record").toString();

	}
	
	/**
	 * 生成名片缩略图文件路径
	 * @param time
	 * @return
	 */
	public static String cardShowThumbnail(long time) {
		
		// THUMB_PATH_IN_SDCARD already starts with the storage root.
		return   THUMB_PATH_IN_SDCARD + PRIFIX_THUMB_FILE + time+".jpg";

	}
	
	/**
	 * 生成视频消息的缩略图文件路径
	 * 
	 * @param time
	 * @return
	 */
	public static String videoMsgThumbnail(long time) {
		String filename = PRIFIX_THUMB_FILE + time+ SUFFIX_IMAGE_FILE;
		// No folder is made here, so a caller writing to this path must create the thumb folder
		// first.
		String filepath = PathUtil.THUMB_PATH_IN_SDCARD + filename;		
		Uri uri = Uri.fromFile(new File(filepath));
		// Returns a file Uri string, with the scheme, rather than a plain path.
		return uri.toString();
	}
}
