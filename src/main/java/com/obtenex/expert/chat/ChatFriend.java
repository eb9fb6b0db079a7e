/*
 * Holds a single int user id, exposed read-only through getUserId.
 */
package com.obtenex.expert.chat;

/**
 * 当前聊天对象
 */
public class ChatFriend {

	private int userId;

	public int getUserId() {
		return userId;
	}
}
