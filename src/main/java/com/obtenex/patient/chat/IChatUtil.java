/*
 * Declares the four patient chat operations that ChatUtil implements; none of them returns a
 * value, and each reports its outcome through the OnResultListener passed in.
 */
package com.obtenex.patient.chat;

import com.obtenex.expert.web.util.OnResultListener;

public interface IChatUtil {

	/**
	 * 消息线下列表（患者）
	 * @param userId
	 */
	void OfflineList(int userId, OnResultListener listener);

	/**
	 * 删除会话
	 */
	
	void deleteChat(int userId, int sessionType, int dstId, OnResultListener listener);


	/**
	 * 消息记录
	 */
	void getChatRecord(int userId, int sessionType, int dstId, int inorder, int msgId, int pageSize, OnResultListener listener);

	
	/**
	 * 消息未读条数归零（患者）
	 */
	void unReadMessage(int userId, int sessionType, int dstId, OnResultListener listener);
	


}
