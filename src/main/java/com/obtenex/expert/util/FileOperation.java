package com.obtenex.expert.util;

import android.os.Environment;

import com.obtenex.expert.chat.ChatMessageAdapter;

import java.io.File;
import java.io.FileInputStream;

public class FileOperation {

	/**
	 * 判断sd卡是否已被挂载
	 * 
	 * @return true 插入 false 没有插入
	 */
	public static boolean hasSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取文件名称 有后缀名
	 * 
	 * @param URL
	 * @return
	 */
	static public String getFileName(String URL) {

		if (URL == null) {
			return null;
		}

		// With no slash, lastIndexOf gives -1, so the whole string is returned.
		int start = URL.lastIndexOf("/");

		return URL.substring(start + 1);
	}

	/**
	 * 根据源URL，得到缩略图URL
	 * 
	 * @param sourceUrl
	 * @return
	 */
	static public String getThumbUrl(String sourceUrl) {
		// The suffix goes before the file name's last dot, so "a/b.jpg" becomes "a/b_s.jpg", or
		// at the end of a name without one, so "a.com/b" becomes "a.com/b_s".
		int index = sourceUrl.lastIndexOf(".");
		if (index <= sourceUrl.lastIndexOf("/")) {
			index = sourceUrl.length();
		}

		StringBuilder sb = new StringBuilder(sourceUrl);
		sb.insert(index, ChatMessageAdapter.THUMB_SUFFIX);

		return sb.toString();
	}

	static public String getHostUrl(String url) {

		// 假定url是"http://www.sina.com/aa/bb/cc.jpg"

		if (url != null && url.length() >= 8) {

			// http://a.com/b.txt

			// 取主机地址http://a.com, 主机后的第一个"/"之前; 没有路径时是整个url
			int end = url.indexOf("/", url.indexOf("://") + 3);
			return end < 0 ? url : url.substring(0, end);
		}

		return null;
	}

	static public String getHeadPortrait(String url) {

		if (url != null && url.length() >= 8) {

			// 取审核状态的头像地址: 主机后的路径
			int start = url.indexOf("/", url.indexOf("://") + 3);
			return start < 0 ? "" : url.substring(start);
		}

		return null;
	}

	static public String getFilePath(String dir, String url) {

		String fileName = getFileName(url);

		if (fileName == null) {
			return null;
		}

		// A null dir becomes the text "null".
		return dir + PathUtil.PRIFIX_FILE + fileName;
	}

	/**
	 * 获取指定文件大小
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public static long getFileSizes(String filePath) throws Exception {

		// Returns 0 when the file is missing, and creates an empty file at that path as a side
		// effect.
		long s = 0;

		File file = new File(filePath);
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			// available() is an int, so sizes above Integer.MAX_VALUE cannot be reported.
			s = fis.available();
			fis.close();
		} else {
			file.createNewFile();
			System.out.println("文件不存在");
		}

		return s;
	}

}
