/*
 * Serializable professional profile with a plain getter and setter for each private field; the
 * setters store values without checks. Web keeps one instance in a static field through setInfo
 * and getInfo, so changes made through that reference are seen by every later getInfo caller. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes copies serialized earlier fail to deserialize.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class ProfessionInfo implements Serializable, IWebBeanParam {
	private int userId;
	private int type;
	/**
	 * Text paired with the numeric type; nothing here keeps the two consistent.
	 */
	private String type_desc;
	private String username;
	private String headportrait;
	/**
	 * Held as a long, so only the digits are kept; a leading zero or a plus sign cannot be stored.
	 */
	private long mobile;
	private String email;
	private int sex;
	private long birthday;
	/**
	 * Hospital, department and job title each come as an id plus a name, and the setters update
	 * them separately, so any change must set both values of a pair.
	 */
	private int hospitalid;
	private String hospitaname;
	private int deptid;
	private String deptname;
	private int jobtitleid;
	private String jobtitle;
	private String introduce;
	private String source;
	private int f_groupid;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getType_desc() {
		return type_desc;
	}

	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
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

	public long getMobile() {
		return mobile;
	}

	public void setMobile(long mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public int getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(int hospitalid) {
		this.hospitalid = hospitalid;
	}

	public String getHospitaname() {
		return hospitaname;
	}

	public void setHospitaname(String hospitaname) {
		this.hospitaname = hospitaname;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public int getJobtitleid() {
		return jobtitleid;
	}

	public void setJobtitleid(int jobtitleid) {
		this.jobtitleid = jobtitleid;
	}

	public String getJobtitle() {
		return jobtitle;
	}

	public void setJobtitle(String jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getF_groupid() {
		return f_groupid;
	}

	public void setF_groupid(int f_groupid) {
		this.f_groupid = f_groupid;
	}
}
