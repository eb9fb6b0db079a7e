/*
 * Uploads and downloads audio files through the shared UUFileLoader under the audio type key, and
 * reuses copies already saved in a caller-given folder. A download first calls getLocalFilePath,
 * which builds the local path into the target field and reports whether that file exists. An
 * existing file is reported as downloaded at once, and a missing one is fetched into target.
 * target and fileLoaderHandler are fields of the one shared instance, so each holds only the value
 * from the latest call.
 */
package com.obtenex.expert.imagemanager;

import com.uns.log.ILogger;
import com.uns.log.UnsLoggerHelper;
import com.obtenex.expert.fileloader.IUUFileLoader;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.util.PathUtil;

import java.io.File;

public class AudioFileManager implements IAudioFileManager {

	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();

	private static IAudioFileManager instance;

	private IUUFileLoader uuFileLoader = UUFileLoader.getInstance();

	private IUUFileLoader.IUUFileLoderHandler fileLoaderHandler;

	private static final int NO_LOCAL_FILE = 0; // 无本地文件

	private static final int HAVE_LOCAL_FILE = 1; // 有本地文件

	private static final int ERROR_NO_SDCARD = -1; // 没有SDCard

	private static final int TYPE = UUFileLoader.WebFileLoader.KEY_TYPE_AUDIO;

	private String target;

	private AudioFileManager() {

	}

	/**
	 * Synchronized so that two threads asking at the same moment still get the one instance.
	 */
	public static synchronized IAudioFileManager getInterface() {
		if (instance == null) {
			instance = new AudioFileManager();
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
		// A missing file or a null listener returns null without starting an upload. onNoFileError
		// is only called when there is a listener to receive it.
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
		// Joins with a slash, so domain d and path x.amr give d/x.amr.
		String url = domain + "/" + path;
		return this.download(url, localSaveDir, listener);
	}

	@Override
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String localSaveDir, IUUFileLoader.OnFileDownLoaderListener listener) {
		IUUFileLoader.IUUFileLoderHandler baseIoHandler = null;
		int result = this.getLocalFilePath(domain, localSaveDir);
		// A negative result means no SD card: null is returned and the listener is never called. A
		// result of 1 calls onDownloadSuccess with the local path and also returns null.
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
			target = localSaveDir + PathUtil.PRIFIX_AUDIO_FILE + fileName;
			File file = new File(target);
			if (file.exists()) {
				result = HAVE_LOCAL_FILE;
			} else {
				// Creates the parent folders here so the loader can write to target.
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
	public boolean moveAndRenameAudio(String localFile, String dir, String url) {
		File oldFile = new File(localFile);
		File fnewpath = new File(dir);
		if (!fnewpath.exists()) {
			fnewpath.mkdirs();
		}

		// The result only reports whether url yields a file name. The outcome of renameTo is not
		// passed on.
		String fileName = FileOperation.getFileName(url);
		if (fileName == null) {
			return false;
		}

		target = dir + PathUtil.PRIFIX_AUDIO_FILE + fileName;
		File fnew = new File(target);
		oldFile.renameTo(fnew);

		return true;
	}

}
