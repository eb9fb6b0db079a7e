/*
 * Gives empty implementations of every download callback so a caller can override only the ones it
 * needs; onLoadSD returns false.
 */
package com.obtenex.expert.util;

import com.obtenex.expert.fileloader.IUUFileLoader;

public class SimpleOnFileDownLoaderListener implements IUUFileLoader.OnFileDownLoaderListener{

	@Override
	public void onFailure(Exception e) {

	}

	@Override
	public void onLoading(long total, long current) {

	}

	@Override
	public void onDownloadSuccess(String fileUri) {

	}

	@Override
	public boolean onLoadSD(String fileUri) {
		return false;
	}

}
