/*
 * Serializable group bean that holds group data and a list of GroupMemberInfo entries, each field
 * behind a plain getter and setter.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable, IWebBeanParam {
	private int groupId;
	private String groupName;
	private int groupUserId;
	private int noExecuse;
	/**
	 * Stored separately from members, so nothing here keeps it equal to the list's size.
	 */
	private int userNum;
	private List<GroupMemberInfo> members;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(int groupUserId) {
		this.groupUserId = groupUserId;
	}

	public int getNoExecuse() {
		return noExecuse;
	}

	public void setNoExecuse(int noExecuse) {
		this.noExecuse = noExecuse;
	}

	public int getUserNum() {
		return userNum;
	}

	public void setUserNum(int userNum) {
		this.userNum = userNum;
	}

	/**
	 * Returns the list it holds, so callers share and can change it; the value is null until set.
	 */
	public List<GroupMemberInfo> getMembers() {
		return members;
	}

	public void setMembers(List<GroupMemberInfo> members) {
		this.members = members;
	}
}
