/*
 * Serializable consultation bean with a plain getter and setter for each private field. None of
 * them validate, so any status, sex or amount is stored as given, and unset fields read as 0, 0.0
 * or null. Because no serialVersionUID is declared, the JVM computes one from the class structure,
 * and adding, removing or retyping a field makes instances serialized earlier unreadable.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class ConsultationPro implements Serializable, IWebBeanParam {
	private int consultationid;
	private int groupid;
	private int userid;
	private String username;
	private int sex;
	private long birthday;
	private String complaint;
	private int status;
	/**
	 * Stored as a double, and accepted without any range or sign check.
	 */
	private double money;
	private int time;
	private long createtime;

	public int getConsultationid() {
		return consultationid;
	}

	public void setConsultationid(int consultationid) {
		this.consultationid = consultationid;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getComplaint() {
		return complaint;
	}

	public void setComplaint(String complaint) {
		this.complaint = complaint;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}
}
