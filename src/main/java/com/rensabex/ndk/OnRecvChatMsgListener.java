/*
 * Callback that takes one received chat message.
 */
package com.rensabex.ndk;

import com.obtenex.expert.bean.ChatMessage;

public interface OnRecvChatMsgListener {
	void onRecvMsg(ChatMessage chatMsg);
}
