/*
 * Moves files between the device and the server over HTTP through one xUtils HttpUtils per
 * instance. upload posts a file as multipart form data to the configured domain plus
 * "/file/upload", parses the JSON reply and reports progress, success or failure to the caller's
 * listener. download fetches a URL into a temporary file beside the target and renames it on
 * success. Both return a handle whose cancel stops the request, and copyfile is a standalone
 * helper for local copies. setDomain must run before any request, since domain starts empty and is
 * only prefixed, never checked.
 */
package com.obtenex.expert.fileloader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.obtenex.expert.web.util.Web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UUFileLoader implements IUUFileLoader {

	/**
	 * Each instance made by getInstance owns its own HttpUtils, so loaders share no client state
	 * beyond the static domain.
	 */
	private HttpUtils http = new HttpUtils();
	/**
	 * Static and unsynchronized: the new domain applies to every later upload from all instances.
	 */
	public static void setDomain(String domain) {
		UUFileLoader.domain = domain;
	}

	private static String domain = "";

	private static final String UPLOADURL = "/file/upload";
	
	public interface WebFileLoader {
		String URL = UPLOADURL;
		String KEY_FILE = "file";
		String KEY_FILETYPE = "fileType";

		/**
		 * These codes equal the FILE_TYPE_ constants of IUUFileLoader, so either set can be passed
		 * as the upload type.
		 */
		int KEY_TYPE_IMAGE = 0;
		int KEY_TYPE_VIDEO = 1;
		int KEY_TYPE_AUDIO = 2;
	}

	private UUFileLoader() {

	}
	
	/**
	 * 复制单个文件
	 * @param srcFile 原文件
	 * @param destFile 复制后文件
	 * @param rewrite 目标文件已存在时是否先删除
	 * @return boolean
	 */
	public static boolean copyfile(File srcFile,File destFile,Boolean rewrite){
	    // A missing, unreadable or non-regular source returns false before anything is created at
	    // the destination.
	    if(!srcFile.exists() ||!(srcFile.isFile()) || !(srcFile.canRead())){
	        return false;
	    }

	    // destFile must have a parent path; otherwise getParentFile returns null and this line
	    // throws.
	    if(!destFile.getParentFile().exists()){
	        destFile.getParentFile().mkdirs();
	    }

	    // rewrite is unboxed here, so a null Boolean throws NullPointerException when destFile
	    // already exists.
	    if(destFile.exists()&&rewrite){
	        destFile.delete();
	    }

	    // both streams are closed whether or not the copy throws
	    try (FileInputStream fosfrom = new FileInputStream(srcFile);
	            FileOutputStream fosto = new FileOutputStream(destFile)) {

	        byte bt[] = new byte[1024];
	        int c;
	        // read returns -1 at end of stream; a 2500-byte file is copied in reads of 1024, 1024
	        // and 452 bytes.
	        while ((c = fosfrom.read(bt)) > 0) {
	            fosto.write(bt, 0, c); //将内容写到新文件当中
	        }
	        return true;
	    } 	    
	    catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } 
	    catch (IOException e) {
	        e.printStackTrace();
	    }
	    return false;		
	}
		
	/**
	 * Returns a fresh loader on each call, never a shared one.
	 */
	public static IUUFileLoader getInstance() {
		return new UUFileLoader();
	}

	@Override
	public IUUFileLoderHandler upload(int type, File file,
			final OnFileUploaderListener callBack) {
		// A missing file reports onFailure synchronously and returns null, so callers must check
		// the handle before calling cancel.
		if (!file.exists()) {
			if (callBack != null) {
				callBack.onFailure(new Exception("file not exist"));
			}
			return null;
		}
		RequestParams params = new RequestParams();
		// fileType travels in the query string, while userId and the file go in the multipart
		// body; userId is read from Web at call time.
		params.addQueryStringParameter(WebFileLoader.KEY_FILETYPE,
				String.valueOf(type));
		params.addBodyParameter("userId", String.valueOf(Web.getgUserID()));
		params.addBodyParameter(WebFileLoader.KEY_FILE, file);
		final HttpHandler<String> httpHandlerObject = http.send(
				HttpRequest.HttpMethod.POST, domain + WebFileLoader.URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (callBack != null) {
							// The isUploading flag is dropped; listeners get only the total and
							// current byte counts.
							callBack.onLoading(total, current);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {

						if (callBack != null) {
							if (resp != null && resp.result != null) {
								try {
									// Parse errors and any exception thrown by the listener's
									// onUploadSuccess both land in onFailure, so one upload can
									// report success and then failure.
									UpFileRespBean json = JSON.parseObject(
											resp.result, UpFileRespBean.class);
									callBack.onUploadSuccess(json.getStatus(),
											json.getFileUrl(),json.getThumbUrl());
								} catch (Exception e) {
									callBack.onFailure(e);
								}
							} else {
								callBack.onFailure(new Exception(
										"resp.result = null"));
							}
						}
					}

					@Override
					public void onFailure(HttpException he, String msg) {
						if (callBack != null) {
							callBack.onFailure(he);
						}
					}
				});

		return  
				new IUUFileLoderHandler() {

					@Override
					public void cancel() {
						httpHandlerObject.cancel(true);
					}
				};
	}

	@Override
	public IUUFileLoderHandler upload(int filetype, String path,
			final OnFileUploaderListener callBack) {
		// Wraps the path in a File, so a path that names nothing fails in the same way as a
		// missing file.
		return upload(filetype, new File(path), callBack);
	}

	@Override
	public IUUFileLoderHandler download(String url,
			final String target, final OnFileDownLoaderListener callBack) {
		// Stays null when url or target is empty, in which case no callback runs, and when the
		// target already exists.
		IUUFileLoderHandler result = null;
		if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(url)) {
			final File targetFile = new File(target);
			if (targetFile.exists() && callBack != null) {
				callBack.onDownloadSuccess(target);
			} else {
				int index = target.lastIndexOf(".");
				// For example, "/a/b.mp4" becomes "/a/b.uuf", so two targets that differ only in
				// extension share one temporary file; a name without a dot, "/a.d/b", gets
				// "/a.d/b.uuf".
				if (index <= target.lastIndexOf(File.separator)) {
					index = target.length();
				}
				if (index >= 0) {
					// download to a temporary ".uuf" file, renamed to the target on success
					final String tmpTarget = target.substring(0, index)
							+ ".uuf";

					final HttpHandler<File> httpHandlerFile = http.download(url, tmpTarget,
							new RequestCallBack<File>() {
								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current, isUploading);
									if (callBack != null) {
										callBack.onLoading(total, current);
									}
								}

								@Override
								public void onSuccess(ResponseInfo<File> resp) {
									// A failed rename is reported as a failure, unless a download of the same
									// file that finished first has put the target there.
									boolean renamed = resp.result.renameTo(new File(target)) || new File(target).exists();
									if (callBack != null) {
										if (renamed) {
											callBack.onDownloadSuccess(target);
										} else {
											callBack.onFailure(new IOException("rename failed: " + target));
										}
									}
								}

								@Override
								public void onFailure(HttpException he, String msg) {
									// Removes a partial temporary file, so the next download to
									// the same target starts from an empty temporary file.
									File tmpFile = new File(tmpTarget);
									if (tmpFile.exists()) {
										tmpFile.delete();
									}
									if (callBack != null) {
										callBack.onFailure(he);
									}
								}
							});

					result = new IUUFileLoderHandler() {

						@Override
						public void cancel() {
							httpHandlerFile.cancel(true);
						}
					};
				}
			}
		}
		return result;
	}
}
