/*
 * Holds three free-text parts of a medical history, each with a plain getter and setter, and
 * implements IWebBeanParam and Serializable.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

public class MeHistory implements IWebBeanParam,Serializable {

	
	/**
	 * Tagged as the record summary, while require below carries the chief complaint.
	 */
	private String complaint;//病历摘要
	private String historydesc;//现病史
	private String require;//主诉
	public String getComplaint() {
		return complaint;
	}
	public void setComplaint(String complaint) {
		this.complaint = complaint;
	}
	public String getHistorydesc() {
		return historydesc;
	}
	public void setHistorydesc(String historydesc) {
		this.historydesc = historydesc;
	}
	public String getRequire() {
		return require;
	}
	public void setRequire(String require) {
		this.require = require;
	}
	
	
}
