/*
 * Holds an upload response: a status code plus the URLs of the stored file and its thumbnail, with
 * plain accessors.
 */
package com.obtenex.expert.fileloader;

public class UpFileRespBean {
	private int status;
	private String fileUrl;
	private String thumbUrl;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
