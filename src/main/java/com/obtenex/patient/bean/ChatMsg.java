/*
 * Serializable chat message bean whose private fields each have a plain getter and setter with no
 * checks, so unset numbers read as 0 and unset content reads as null. No serialVersionUID is
 * declared, so Java derives one from the class shape, and copies serialized before a field change
 * fail to deserialize.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class ChatMsg implements Serializable, IWebBeanParam {
	private int fromId;
	private int msgId;
	private int msgType;
	private String content;
	private long createTime;

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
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
}
