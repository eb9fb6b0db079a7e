/*
 * Uploads and downloads video files through the shared UUFileLoader under the video type key, and
 * reuses a file already saved in the given folder. Both download overloads go through
 * getLocalFilePath, which writes the local path into the target field. It returns -1 without an SD
 * card, 1 if the file exists, or 0 after making its folders, and only 0 starts a transfer into
 * target. target and fileLoaderHandler live on the one shared instance, so each holds only the
 * latest call's value.
 */
package com.obtenex.expert.imagemanager;

import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;
import com.obtenex.expert.fileloader.IUUFileLoader;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.util.PathUtil;

import java.io.File;

public class VideoFileManager implements IVideoFileManager {

	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();

	private static IVideoFileManager instance;

	private IUUFileLoader uuFileLoader = UUFileLoader.getInstance();

	private IUUFileLoader.IUUFileLoderHandler fileLoaderHandler;

	private static final int NO_LOCAL_FILE = 0; // 无本地文件

	private static final int HAVE_LOCAL_FILE = 1; // 有本地文件

	private static final int ERROR_NO_SDCARD = -1; // 没有SDCard

	private static final int TYPE = UUFileLoader.WebFileLoader.KEY_TYPE_VIDEO;

	private String target;

	private VideoFileManager() {

	}

	public static synchronized IVideoFileManager getInterface() {
		if (instance == null) {
			instance = new VideoFileManager();
		}

		return instance;
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener) {
		File file = new File(filePath);
		return upload(file, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener) {
		// An upload needs both an existing file and a listener. Otherwise null comes back, and
		// onNoFileError is called only when a listener exists.
		if (file.exists() && null != listener) {
			fileLoaderHandler = uuFileLoader.upload(TYPE, file, listener);
		} else {
			if (null != listener) {
				listener.onNoFileError();
			}
			fileLoaderHandler = null;
		}

		return fileLoaderHandler;

	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String path, String localSaveDir, IUUFileLoader.OnFileDownLoaderListener listener) {
		// The slash is always inserted: domain d and path clip.mp4 become d/clip.mp4.
		String url = domain + "/" + path;
		return this.download(url, localSaveDir, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String localSaveDir, IUUFileLoader.OnFileDownLoaderListener listener) {
		IUUFileLoader.IUUFileLoderHandler baseIoHandler = null;
		int result = this.getLocalFilePath(domain, localSaveDir);
		// With no SD card nothing is reported to the listener. An existing file calls
		// onDownloadSuccess at once and, like the no-SD-card case, returns null.
		if (result >= 0) {
			if (result > 0) {
				listener.onDownloadSuccess(target);
			} else {
				fileLoaderHandler = uuFileLoader.download(domain, target, listener);
				baseIoHandler = fileLoaderHandler;
			}
		}

		return baseIoHandler;
	}

	private int getLocalFilePath(final String url, String localSaveDir) {
		int result = NO_LOCAL_FILE;

		if (!FileOperation.hasSDcard()) {
			logger.e("\ufffd\ufffd\ufffd\ufffd\ufffdSDCard");
			result = ERROR_NO_SDCARD;
		} else {
			String fileName = FileOperation.getFileName(url);
			// The path is the folder, then PathUtil.PRIFIX_VIDEO_FILE, then the file name
			// FileOperation takes from url.
			target = localSaveDir + PathUtil.PRIFIX_VIDEO_FILE + fileName;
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
		}

		return result;
	}

	@Override
	public boolean moveAndRenameVideo(String localFile, String dir, String url) {
		File oldFile = new File(localFile);
		File fnewpath = new File(dir);
		if (!fnewpath.exists())
			fnewpath.mkdirs();

		// Returns false only when url gives no name. A true result does not check that renameTo
		// moved the file.
		String fileName = FileOperation.getFileName(url);
		if (fileName == null)
			return false;

		target = dir + PathUtil.PRIFIX_VIDEO_FILE + fileName;
		File fnew = new File(target);
		oldFile.renameTo(fnew);

		return true;
	}

}
