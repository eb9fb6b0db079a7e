/*
 * Uploads and downloads images through the shared UUFileLoader under the image type key, and keeps
 * downloads as files in a caller-given folder. download asks getLocalFilePath for a status code,
 * and that call leaves the local path in the target field. A file already saved is offered to the
 * listener through onLoadSD before anything is fetched, and a missing one is downloaded into
 * target. The single instance keeps target between calls, so it holds only the path from the
 * latest lookup or move.
 */
package com.obtenex.expert.imagemanager;

import android.text.TextUtils;

import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;
import com.obtenex.expert.fileloader.IUUFileLoader;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.util.PathUtil;

import java.io.File;

public class ImageFileManager implements IImageFileManager {
	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();
	
	private static IImageFileManager imageManager;

	private static final int NO_LOCAL_FILE = 0; // 无本地文件

	private static final int HAVE_LOCAL_FILE = 1; // 有本地文件

	private static final int ERROR_NO_SDCARD = -1; // 没有SDCard

	private static final int ERROR_URL = -2; //文件连接为null(空)

	private String target;

	private ImageFileManager() {

	}

	public static IImageFileManager getInstance() {

		if (null == imageManager) {
			imageManager = new ImageFileManager();
		}

		return imageManager;
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener) {
		return upload(new File(filePath), listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener) {
		IUUFileLoader.IUUFileLoderHandler loaderHandler = null;

		// Without a listener nothing is checked or started and null is returned. A missing file
		// reports onNoFileError and also returns null.
		if (null != listener) {
			if (!file.exists()) {
				listener.onNoFileError();
			} else {
				loaderHandler = UUFileLoader.getInstance().upload(UUFileLoader.WebFileLoader.KEY_TYPE_IMAGE, file, listener);
			}
		}

		return loaderHandler;
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String filePath, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener) {
		// No separator is added, so domain must end with one: d/ and x.jpg give d/x.jpg.
		return this.download(domain + filePath, localSavePath, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener) {
		IUUFileLoader.IUUFileLoderHandler loaderHandler = null;

		int result;
		// An empty url returns null without calling the listener, and so does a missing SD card.
		if (!TextUtils.isEmpty(domain)) {
			if ((result = this.getLocalFilePath(domain, localSavePath)) >= 0) {
				if (result > 0) {
					// A true from onLoadSD skips onDownloadSuccess. A false falls back to
					// onDownloadSuccess with the same path.
					if (!listener.onLoadSD(target)) {
						listener.onDownloadSuccess(target);
					}
				} else {
					loaderHandler = UUFileLoader.getInstance().download(domain, target, listener);
				}
			}
		}

		return loaderHandler;
	}

	private int getLocalFilePath(final String url, String localSavePath) {
		int result = NO_LOCAL_FILE;

		if (!FileOperation.hasSDcard()) {
			logger.e("请插入SDCard");
			result = ERROR_NO_SDCARD;
		} else if (!TextUtils.isEmpty(url)) {

			String fileName = FileOperation.getFileName(url);
			// The saved file name is localSavePath, then PathUtil.PRIFIX_FILE, then the name
			// FileOperation takes from url, with no separator added.
			target = localSavePath + PathUtil.PRIFIX_FILE + fileName;
			File file = new File(target);
			if (file.exists()) {
				result = HAVE_LOCAL_FILE;
			} else {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}

				result = NO_LOCAL_FILE;
			}
		} else {
			result = ERROR_URL;
		}

		return result;
	}

	@Override
	public boolean moveAndRenameImage(String localFile, String dir, String url) {
		File oldFile = new File(localFile);
		File fnewpath = new File(dir);
		if (!fnewpath.exists()) {
			fnewpath.mkdirs();
		}

		String fileName = FileOperation.getFileName(url);
		if (fileName == null) {
			return false;
		}

		target = dir + PathUtil.PRIFIX_FILE + fileName;
		File fnew = new File(target);
		oldFile.renameTo(fnew);

		return true;
	}

}
