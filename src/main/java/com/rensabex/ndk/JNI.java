/*
 * Declares the native entry points of the chat SDK. The methods have no Java bodies and are
 * resolved from the JNI library loaded below.
 */
package com.rensabex.ndk;

public class JNI {
	static {
		// Runs once when the class is first initialized. If the library cannot be found,
		// loadLibrary throws UnsatisfiedLinkError and none of these methods can be called.
		System.loadLibrary("JNI");
	}

	/**
	 * 初始化SDK
	 * 
	 * @param sServerIp
	 *            SDK服务器的地址
	 * @param servType
	 *            SDK服务器的端口号
	 * @param bGlTexture
	 *            是否采用GL渲染方式
	 * @return true=成功 false=失败
	 */
	public static native boolean initJNI(String sServerIp, int servType,
			boolean bGlTexture);

	/**
	 * 释放JNI
	 */
	public static native void releaseJNI();

	/**
	 * 登录
	 */
	public static native void login(int userid, int userType, String nickName,
			String chcode, int timestamp);

	/**
	 * 退出教室
	 */
	public static native void loginOutClassRoom();

	/**
	 * 发送消息
	 */
	public static native void sendTextMessage(int toId, int toType,
			int chatType, int msgType, String msg, int msgLength, int fileSize,
			int timeLen, int sequence);

	public static native void sendLocationMsg(int uid, int toUserType,
			int lantitude, int longtitude);

	/**
	 * 发送共享位置的请求
	 */
	public static native void sendShareLocationRequest(int userid,
			int userType, int toid);
}
