/*
 * Describes one measure through its id, a description and the doctor id it belongs to, each with a
 * plain getter and setter.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 指标信息
 * 
 *
 */
public class MeasureInfo implements Serializable,IWebBeanParam{

	/**
	 * Both ids are long, unlike the int MEASUREID in Measures.
	 */
	private long measureId;
	private String measureDesc;
	private long doctorId;
	public long getMeasureId() {
		return measureId;
	}
	public void setMeasureId(long measureId) {
		this.measureId = measureId;
	}
	public String getMeasureDesc() {
		return measureDesc;
	}
	public void setMeasureDesc(String measureDesc) {
		this.measureDesc = measureDesc;
	}
	public long getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(long doctorId) {
		this.doctorId = doctorId;
	}
	
	
}
