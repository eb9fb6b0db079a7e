/*
 * Receives a native send acknowledgement as relayed by SendMsg.handleMsgResp.
 */
package com.rensabex.ndk;

public interface OnResponseListener {
	void onResponse(int status, int msgId, int sequence, long time);
}
