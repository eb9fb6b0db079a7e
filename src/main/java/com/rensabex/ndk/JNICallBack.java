/*
 * Turns orders from native code into Android Handler messages. callBackOrder copies an order's
 * type into what and its JSON into obj, then posts it to one shared OrderHandler, which parses it
 * and calls the registered listener.
 */
package com.rensabex.ndk;

import android.os.Message;
import android.util.Log;

public class JNICallBack {

	/**
	 * These codes are matched against msg.what in OrderHandler; any other type only prints a
	 * notice there.
	 */
	public static final int LOGIN_CHAT = 3;// 聊天登录
	public static final int TEXT_MSG = 22;// 命令接口--收到文本图片消息
	public static final int SEND_RESPONSE = 23;
	public static final int TASK_REMIND = 24;// 命令接口--收到任务消息

	/**
	 * Created with Handler's no-argument constructor during class initialization. It therefore
	 * binds to the looper of the thread that first uses JNICallBack, and that thread must have a
	 * looper.
	 */
	private static OrderHandler mOrderHandler = new OrderHandler();

	public static void setOnRecvOrderListener(OnRecvOrderListener listener) {
		if (mOrderHandler != null) {
			mOrderHandler.setOnRecvOrderListener(listener);
		}
	}

	/**
	 * A null order is ignored without posting anything.
	 */
	public static void callBackOrder(NativeOrder order) {
		System.out.println("------------------------JNICallBack1");
		if (order != null) {
			Message msg = new Message();
			msg.what = order.type;
			msg.obj = order.json;
			System.out.println("------------------------JNICallBack");
			Log.w("JNICB", "order->type:" + order.type + " json:" + order.json);
			if (mOrderHandler != null) {
				mOrderHandler.sendMessage(msg);
			}
		}
	}

}
