/*
 * Serializable friend entry that combines relation data (group id, relation id, friend type) with
 * profile fields. Each field has a getter and a setter that store the value without checks, so a
 * missing value reads as 0 for numbers and null for text.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class FriendInfo implements Serializable, IWebBeanParam {
	private int groupId;
	private int relationId;
	private int userId;
	/**
	 * friendType and doctortype are plain int codes; nothing in this class limits them to
	 * particular values.
	 */
	private int friendType;
	private int sex;
	private String userName;
	private int doctortype;
	private String headportrait;
	private String jobTitle;
	private String introduce;
	/**
	 * Kept as a String here, whereas ProfessionInfo stores its mobile value as a long.
	 */
	private String mobile;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getRelationId() {
		return relationId;
	}

	public void setRelationId(int relationId) {
		this.relationId = relationId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getFriendType() {
		return friendType;
	}

	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getDoctortype() {
		return doctortype;
	}

	public void setDoctortype(int doctortype) {
		this.doctortype = doctortype;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
