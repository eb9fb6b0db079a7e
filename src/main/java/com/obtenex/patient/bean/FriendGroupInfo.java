/*
 * Serializable friend-group bean with an id, a name and a type code, each behind an unchecked
 * getter and setter; unset values read as 0 or null.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class FriendGroupInfo implements Serializable, IWebBeanParam {
	private int groupId;
	private String groupName;
	private int grouptype;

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

	public int getGrouptype() {
		return grouptype;
	}

	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}
}
