/*
 * Package-private callbacks that OrderHandler calls with values it parses from each known order
 * type. JNICallbackService implements them.
 */
package com.rensabex.ndk;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.patient.bean.TaskInfo;

interface OnRecvOrderListener {
	void onLoginChatSvrResult(int ret, String error);

	/**
	 * 图片消息回调
	 */
	void onRecvTextMsg(ChatMessage chatMsg);

	/**
	 * 发送消息回调
	 */
	void onSendMsgResponse(int status, int msgId, int sequence, long time);

	/**
	 * 任务提醒
	 */
	void OngetRemind(TaskInfo taskInfo);

}
