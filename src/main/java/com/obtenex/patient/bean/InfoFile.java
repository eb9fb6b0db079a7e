/*
 * Serializable wrapper for one file path string, used as the file list element in both medical
 * record beans.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class InfoFile implements Serializable, IWebBeanParam {
	private String filePath;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
