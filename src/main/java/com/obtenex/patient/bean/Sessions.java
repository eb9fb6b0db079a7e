/*
 * Holds one row of the chat session list. The row records the other party's id, uerType, name,
 * portrait and sex; the latest message's id, type, content and creation time; an offline count; a
 * session type; and a group id. It is a plain mutable bean with one getter and one setter for each
 * field and no checks, and it is serializable and accepted as an IWebBeanParam. The chat tests
 * read such rows back through DBMLastMessage.queryAll and compare their portrait and sex with the
 * friend's stored record.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class Sessions implements Serializable, IWebBeanParam {
	private int id;
	private int userId;
	private int uerType;
	private String userName;
	private String headPortrait;
	private int sex;
	/**
	 * The message id is a long, while the row's own id, user id and group id are ints.
	 */
	private long msgId;
	private int msgType;
	private String content;
	private long createTime;
	private int offlinecount;
	private int sessiontype;
	private int groupid;

	/**
	 * Leaves every field at zero or null, for callers that fill the row through the setters.
	 */
	public Sessions() {
	}

	/**
	 * Fills every field of the row in one call, each from the argument of the same name.
	 */
	public Sessions(int id, int type, int userId, int uerType, String userName,
			String headPortrait, int sex, long msgId, int msgType, String content,
			long createTime, int offlinecount, int sessiontype, int groupid) {
		this.id = id;
		this.userId = userId;
		this.uerType = uerType;
		this.userName = userName;
		this.headPortrait = headPortrait;
		this.sex = sex;
		this.msgId = msgId;
		this.msgType = msgType;
		this.content = content;
		this.createTime = createTime;
		this.offlinecount = offlinecount;
		this.sessiontype = sessiontype;
		this.groupid = groupid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUerType() {
		return uerType;
	}

	public void setUerType(int uerType) {
		this.uerType = uerType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getOfflinecount() {
		return offlinecount;
	}

	public void setOfflinecount(int offlinecount) {
		this.offlinecount = offlinecount;
	}

	public int getSessiontype() {
		return sessiontype;
	}

	public void setSessiontype(int sessiontype) {
		this.sessiontype = sessiontype;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}
}
