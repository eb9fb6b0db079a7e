/*
 * Serializable group member entry, the element type of GroupInfo's members list, with an unchecked
 * getter and setter for each field.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class GroupMemberInfo implements Serializable, IWebBeanParam {
	/**
	 * A separate copy of the group id; nothing ties it to the containing GroupInfo's groupId.
	 */
	private int groupId;
	private int userId;
	private int sex;
	private String userName;
	private String remark;
	private String headPortrait;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
}
