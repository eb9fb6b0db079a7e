/*
 * Pairs a measure description with two int values behind plain getters and setters; unlike the
 * other beans here, it implements neither Serializable nor IWebBeanParam.
 */
package com.obtenex.patient.bean;

public class Measure {

	private String measureDesc;
	private int measureValue1;
	private int measureValue2;
	public String getMeasureDesc() {
		return measureDesc;
	}
	public void setMeasureDesc(String measureDesc) {
		this.measureDesc = measureDesc;
	}
	public int getMeasureValue1() {
		return measureValue1;
	}
	public void setMeasureValue1(int measureValue1) {
		this.measureValue1 = measureValue1;
	}
	public int getMeasureValue2() {
		return measureValue2;
	}
	public void setMeasureValue2(int measureValue2) {
		this.measureValue2 = measureValue2;
	}
	
	
}
