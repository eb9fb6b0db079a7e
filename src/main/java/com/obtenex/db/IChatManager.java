/*
 * Declares the chat manager contract: setting the current user, and sending, receiving, storing
 * and paging chat messages. It also defines the callback interfaces through which callers learn of
 * incoming messages, send results, task reminders, share updates and session list refreshes.
 */
package com.obtenex.db;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.patient.bean.TaskInfo;

import java.util.List;

public interface IChatManager {

	public interface OnGetRemind {

		public void OngetRemind(TaskInfo taskInfo);
	}

	public interface OnReceivedChatMsgListener {
		void onReceivedChatMsg(ChatMessage msg);
	}

	public interface OnUpdateShareListener {
		void onUpdateShare();
	}

	public interface OnSendChatMessageListener {

		/**
		 * Reports whether the send succeeded, together with the message that was sent.
		 */
		void onSendChatMessage(boolean success, ChatMessage message);
	}

	/**
	 * 通知更新session列表界面
	 * 
	 */
	public interface OnSetSessionRefreshListener {

		void onSetSessionRefresh();

	}

	void setId(int userid, int usertype, String nickname);

	void setOngetRemindListener(OnGetRemind ongetRemind);

	void setOnUpdateShareListener(OnUpdateShareListener listener);

	void setOnReceivedChatMsgListener(
			OnReceivedChatMsgListener onReceivedChatMsgListener);

	/**
	 * 发送消息
	 */
	void sendChatMessage(final ChatMessage message, boolean isReSend,
			final OnSendChatMessageListener onSendChatMessageListener);

	/**
	 * 接收消息
	 */
	void receiveChatMessage(ChatMessage chatMessage);

	/**
	 * Fills chatList with up to size messages between the two users below maxMsgId.
	 */
	int getChatMessageList(int myid, int friendid, int maxMsgId,
			int size, List<ChatMessage> chatList);

	void SetSessionRefreshListener(
			OnSetSessionRefreshListener onSetSessionRefreshListener);

	/**
	 * Task reminders parsed by OrderHandler reach a method of this name on ChatManager through
	 * JNICallbackService.OngetRemind.
	 */
	void getTask(TaskInfo taskInfo);

	/**
	 * 本地存储消息
	 */
	long saveChatMsg(ChatMessage chatMsg);

}
