/*
 * Sends a message through the native layer and takes back its acknowledgement as status, message
 * id, the caller's sequence and time.
 */
package com.rensabex.ndk;

public interface ISendMsg {
	void handleMsgResp(int status, int msgId, int sequence, long time);

	public void sendMsg(OnResponseListener listener, int toId, int toType,
			int chatType, int type, String message, int messageLength,
			int fileSize, int timeLen, int sequence);
}
