/*
 * Gives empty implementations of every upload callback, including onNoFileError, so a caller
 * overrides only the ones it needs.
 */
package com.obtenex.expert.util;

import com.obtenex.expert.fileloader.IUUFileLoader;

public class SimpleOnFileUploaderListener implements IUUFileLoader.OnFileUploaderListener {

	@Override
	public void onFailure(Exception e) {

	}

	@Override
	public void onLoading(long total, long current) {

	}

	@Override
	public void onUploadSuccess(int status, String fileUrl,String thumbUrl) {

	}

	@Override
	public void onNoFileError()
	{
		
	}
}
