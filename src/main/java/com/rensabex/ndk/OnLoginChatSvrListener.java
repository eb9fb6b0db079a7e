/*
 * Receives the chat login result code and error text parsed from a login order.
 */
package com.rensabex.ndk;

public interface OnLoginChatSvrListener {
	void onLogin(int ret, String error);
}
