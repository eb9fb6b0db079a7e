/*
 * Bridges outgoing text messages to the native layer and routes their acknowledgement back.
 * sendMsg stores the caller's listener and calls JNI. When OrderHandler parses a send response,
 * JNICallbackService calls handleMsgResp, which hands it to the stored listener.
 */
package com.obtenex.db;

import com.rensabex.ndk.ISendMsg;
import com.rensabex.ndk.JNI;
import com.rensabex.ndk.JNICallbackService;
import com.rensabex.ndk.OnResponseListener;

public class SendMsg implements ISendMsg {

	/**
	 * Only the latest sendMsg caller's listener is kept, so acknowledgements for earlier sends
	 * also go to it. The echoed sequence is what tells those sends apart.
	 */
	private OnResponseListener listener;
	private static SendMsg sendMsg;

	public static SendMsg getInstance() {
		if (sendMsg == null) {
			sendMsg = new SendMsg();
		}
		return sendMsg;
	}

	public SendMsg() {
		// Because it registers in the constructor, the most recently constructed instance is the
		// one JNICallbackService reports to.
		JNICallbackService.setISendMsgListener(this);
	}

	@Override
	public void sendMsg(OnResponseListener listener, int toId, int toType,
			int chatType, int type, String message, int messageLength,
			int fileSize, int timeLen, int sequence) {
		this.listener = listener;
		System.out.println("-----------sendMsg");
		JNI.sendTextMessage(toId, toType, chatType, type, message,
				messageLength, fileSize, timeLen, sequence);
	}

	@Override
	public void handleMsgResp(int status, int msgId, int sequence, long time) {
		listener.onResponse(status, msgId, sequence, time);
	}

}
