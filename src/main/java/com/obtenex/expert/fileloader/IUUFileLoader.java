package com.obtenex.expert.fileloader;

import java.io.File;

public interface IUUFileLoader {

	/**
	 * These values match the KEY_TYPE_* codes in UUFileLoader.WebFileLoader and are sent as the
	 * fileType query parameter.
	 */
	public static final int FILE_TYPE_IAMGE = 0;
	public static final int FILE_TYPE_VIDEO = 1;
	public static final int FILE_TYPE_AUDIO = 2;

	public interface OnFileUploaderListener {
		void onFailure(Exception e);

		void onLoading(long fileLength, long currentLength);

		void onNoFileError();

		void onUploadSuccess(int status, String fileUrl, String thumbUrl);
	}

	public interface OnFileDownLoaderListener {
		void onFailure(Exception e);

		void onLoading(long fileLength, long currentLength);

		/**
		 * Returns a boolean that the caller decides on; the shown loader never calls it.
		 */
		boolean onLoadSD(String tip);

		void onDownloadSuccess(String targetPath);
	}

	/**
	 * Lets the caller cancel the request. The loader may return null, so check it before calling
	 * cancel.
	 */
	public interface IUUFileLoderHandler {
		void cancel();
	}

	/**
	 * 上传文件
	 * @param type 
	 * @param file 文件对像
	 * @param callBack 上传的回调
	 */
	IUUFileLoderHandler upload(int type, File file,
			OnFileUploaderListener callBack);
	
	/**
	 * 上传文件
	 * @param type 
	 * @param filePath 文件路径
	 * @param callBack 上传的回调
	 */
	IUUFileLoderHandler upload(int type, String filePath,
			OnFileUploaderListener callBack);
	
	/**
	 * 下载文件
	 * @param url 文件的URL
	 * @param targetPath 目标路径（全路径）
	 * @param callBack 下载的回调，如果文件已存在，只callBack.onDownloadSuccess，不执行下载
	 */
	IUUFileLoderHandler download(String url, String targetPath,
			OnFileDownLoaderListener callBack);
}
