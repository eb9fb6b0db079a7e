package com.obtenex.expert.imagemanager;

import com.obtenex.expert.fileloader.IUUFileLoader;

import java.io.File;

/**
 * Image transfers that return a handle for the running transfer, or null when none was started.
 */
public interface IImageFileManager {

	/**
	 *
	 * 上传图片
	 * @param filePath
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener);

	/**
	 * 上传图片
	 * @param file
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener);

	/**
	 * 下载图片
	 * @param domain
	 * @param filePath
	 * @param localSavePath
	 * @param listener
	 * @return
	 */
	IUUFileLoader.IUUFileLoderHandler download(String domain, String filePath, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener);

	/**
	 * Downloads from a full url, or serves an existing local copy through the listener.
	 */
	IUUFileLoader.IUUFileLoderHandler download(String domain, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener);

	/**
	 * Moves a local file into dir under the name derived from url; false when no name can be
	 * derived.
	 */
	boolean moveAndRenameImage(String localFile, String dir, String url);
}
