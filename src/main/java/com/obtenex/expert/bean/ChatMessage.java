/*
 * A plain holder for the fields of one chat message, with getters and setters and no logic. Values
 * are stored exactly as set, with no checks or conversion.
 */
package com.obtenex.expert.bean;

public class ChatMessage {
	/**
	 * Every int field defaults to 0 until its setter is called.
	 */
	private int chatType;
	private int destType;
	private int destUid;
	private int direcTion;
	private int fileSize;
	private int id;
	private int isread;
	/**
	 * Held as a long, unlike the int ids around it, so values beyond the int range fit.
	 */
	private long messageID;
	private int msgtype;
	private int sourceUid;
	private int srctype;
	private int status;
	private int timeLen;
	/**
	 * content, thumb, userName and headportrait are null until set; nothing here trims or checks
	 * them.
	 */
	private String content;
	private String thumb;
	private String userName;
	/**
	 * Also a long, stored unchanged by its setter.
	 */
	private long createDate;
	private String headportrait;
	private int sequence;

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getDestType() {
		return destType;
	}

	public void setDestType(int destType) {
		this.destType = destType;
	}

	public int getDestUid() {
		return destUid;
	}

	public void setDestUid(int destUid) {
		this.destUid = destUid;
	}

	public int getDirecTion() {
		return direcTion;
	}

	public void setDirecTion(int direcTion) {
		this.direcTion = direcTion;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public long getMessageID() {
		return messageID;
	}

	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public int getSourceUid() {
		return sourceUid;
	}

	public void setSourceUid(int sourceUid) {
		this.sourceUid = sourceUid;
	}

	public int getSrctype() {
		return srctype;
	}

	public void setSrctype(int srctype) {
		this.srctype = srctype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getHeadportrait() {
		return headportrait;
	}

	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
