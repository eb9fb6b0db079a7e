package com.obtenex.expert.imagemanager;

import com.obtenex.expert.fileloader.IUUFileLoader;

import java.io.File;

/**
 * Audio transfers that return a handle for the running transfer, or null when none was started.
 */
public interface IAudioFileManager {

	/**
	 *
	 * 上传音频
	 * 
	 * @param filePath
	 * @param listener
	 * @return
	 */
	public IUUFileLoader.IUUFileLoderHandler upload(String filePath, IUUFileLoader.OnFileUploaderListener listener);

	/**
	 *
	 * 上传音频
	 * 
	 * @param file
	 * @param listener
	 * @return
	 */
	public IUUFileLoader.IUUFileLoderHandler upload(File file, IUUFileLoader.OnFileUploaderListener listener);

	/**
	 *
	 * 下载音频
	 * 
	 * @param domain
	 * @param path
	 * @param localSavePath
	 * @param listener
	 * @return
	 */
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String path, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener);

	/**
	 * Downloads from a full url, or uses the local copy when one exists.
	 */
	public IUUFileLoader.IUUFileLoderHandler download(String domain, String localSavePath, IUUFileLoader.OnFileDownLoaderListener listener);

	/**
	 * Moves a local file into dir under the name derived from url; false when no name can be
	 * derived.
	 */
	public boolean moveAndRenameAudio(String localFile, String dir, String url);

}
