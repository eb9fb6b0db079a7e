/*
 * Serializable IWebBeanParam record linking a sender id and type to a receiver id and type, with
 * text content, a tip id, a tip type and a creation time. Fields are filled one at a time through
 * setters, with no validation and no defaults beyond zero and null.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class TaskInfo implements Serializable, IWebBeanParam {
	private long fromId;
	private int fromtype;
	private long toId;
	private int totype;
	private String content;
	/**
	 * Both tip fields are long, so an int id or type passed in is widened without loss.
	 */
	private long tipid;
	private long tipType;
	private long createTime;

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public void setFromtype(int fromtype) {
		this.fromtype = fromtype;
	}

	public void setToId(long toId) {
		this.toId = toId;
	}

	public void setTotype(int totype) {
		this.totype = totype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTipid() {
		return tipid;
	}

	public void setTipid(long tipid) {
		this.tipid = tipid;
	}

	public long getTipType() {
		return tipType;
	}

	public void setTipType(long tipType) {
		this.tipType = tipType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
