/*
 * Serializable record entry with a type code, content, a creation time and an attached InfoFile
 * list; its setters store what they receive without checks.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.List;

public class MedicalRecordDetail implements Serializable, IWebBeanParam {
	private int type;
	private String content;
	private long createTime;
	private List<InfoFile> fileList;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<InfoFile> getFileList() {
		return fileList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear in this object.
	 */
	public void setFileList(List<InfoFile> fileList) {
		this.fileList = fileList;
	}
}
