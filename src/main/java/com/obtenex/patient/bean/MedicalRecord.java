/*
 * Serializable record that holds a patient id, text content, a check time stored as a long, and a
 * list of InfoFile entries, with plain getters and setters.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.List;

public class MedicalRecord implements Serializable, IWebBeanParam {
	private int patientId;
	private String content;
	private long checkTime;
	private List<InfoFile> fileList;

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	/**
	 * Hands out the same list it holds, so edits made by the caller show up in this object.
	 */
	public List<InfoFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<InfoFile> fileList) {
		this.fileList = fileList;
	}
}
