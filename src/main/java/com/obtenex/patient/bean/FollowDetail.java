/*
 * Carries one follow-up record: the care and paper ids, the patient's id, sex, name and avatar,
 * the instructions text, start time, interval, frequency and creation time, plus a list of DayInfo
 * entries. Every field is reached through a plain getter and setter, and the class implements
 * Serializable and IWebBeanParam.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowDetail implements Serializable,IWebBeanParam {

	private int careid;
	private int paperid;
	private String papername;
	private int userid;
	private int sex;
	private String username;
	private String headportrait;
	private String enjoin;
	/**
	 * Held as a long while timespace and frequency are int; the setters store any value without
	 * range checks.
	 */
	private long starttime;
	private int timespace;
	private int frequency;
	private long createtime;
	
	/**
	 * Starts as an empty ArrayList, so getDayList returns a list that is ready for add until
	 * setDayList replaces it. setDayList keeps the caller's list itself, not a copy, and accepts
	 * null.
	 */
	private List<DayInfo> dayList = new ArrayList<DayInfo>();
	
	public List<DayInfo> getDayList() {
		return dayList;
	}
	public void setDayList(List<DayInfo> dayList) {
		this.dayList = dayList;
	}
	public int getCareid() {
		return careid;
	}
	public void setCareid(int careid) {
		this.careid = careid;
	}
	public int getPaperid() {
		return paperid;
	}
	public void setPaperid(int paperid) {
		this.paperid = paperid;
	}
	public String getPapername() {
		return papername;
	}
	public void setPapername(String papername) {
		this.papername = papername;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getHeadportrait() {
		return headportrait;
	}
	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
	public String getEnjoin() {
		return enjoin;
	}
	public void setEnjoin(String enjoin) {
		this.enjoin = enjoin;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public int getTimespace() {
		return timespace;
	}
	public void setTimespace(int timespace) {
		this.timespace = timespace;
	}
	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	public long getCreatetime() {
		return createtime;
	}
	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
	
	
	
	
}
