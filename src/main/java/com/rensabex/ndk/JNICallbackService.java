/*
 * Android service that owns the native chat session. onCreate registers it as OrderHandler's
 * listener, initLogin initializes the SDK and logs in, and onDestroy unregisters it and releases
 * the native layer. Parsed orders from OrderHandler are forwarded onward: login results go to a
 * static login listener, incoming messages and task reminders go to ChatManager, and send
 * acknowledgements go to the static ISendMsg that SendMsg registers.
 */
package com.rensabex.ndk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.TaskInfo;

public class JNICallbackService extends Service implements OnRecvOrderListener {

	/**
	 * These static values are read by initLogin when it calls initJNI, so changes must be made
	 * before login.
	 */
	public static boolean isOpenGlEs20 = true;
	public static String CTRL_ACCESSSERVER_IP = "im-host.example";
	public static int CTRL_ACCESSSERVER_PORT = 5800;

	private static OnLoginChatSvrListener onLoginChatSvrListener;

	private static ISendMsg iSendMsg;

	@Override
	public void onCreate() {
		super.onCreate();
		JNICallBack.setOnRecvOrderListener(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 登录到教室
	 */
	public static void initLogin(int userId, String userNanme, long time) {
		// The port is passed as initJNI's second argument, named servType there.
		JNI.initJNI(CTRL_ACCESSSERVER_IP, CTRL_ACCESSSERVER_PORT, isOpenGlEs20);
		// Converts milliseconds to whole seconds before narrowing to int, for example
		// 1,500,000,000,123 ms becomes 1,500,000,000.
		int timestmap = (int) (time / 1000l);
		JNI.login(userId, Common.ZHUANGJIA, userNanme, Web.getChcode(),
				timestmap);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The order handler stops calling this service.
		JNICallBack.setOnRecvOrderListener(null);
		// Runs after the listener is cleared, so orders still queued in the handler are no longer
		// forwarded here once the native side is released.
		JNI.releaseJNI();
	}

	@Override
	public void onLoginChatSvrResult(int ret, String info) {
		// Login results that arrive before a listener is set are dropped.
		if (onLoginChatSvrListener != null) {
			onLoginChatSvrListener.onLogin(ret, info);
		}
	}

	@Override
	public void onRecvTextMsg(ChatMessage chatMsg) {
		ChatManager.getInstance().receiveChatMessage(chatMsg);
	}

	// 登录回调
	public static void setOnLoginTeachSvrListener(
			OnLoginChatSvrListener onLoginTeachSvrListener_) {
		onLoginChatSvrListener = onLoginTeachSvrListener_;
	}

	public static void setISendMsgListener(ISendMsg iSendMsg_) {
		// Only one sender is held; a later registration replaces the earlier one.
		iSendMsg = iSendMsg_;
	}

	// 接收消息发送状态回调
	@Override
	public void onSendMsgResponse(int status, int msgId, int sequence, long time) {
		System.out.println("--------------------send");
		// iSendMsg is the instance that SendMsg's constructor registered through
		// setISendMsgListener.
		iSendMsg.handleMsgResp(status, msgId, sequence, time);
	}

	/**
	 * 任务消息
	 */
	@Override
	public void OngetRemind(TaskInfo taskInfo) {
		System.out.println("jinlaile");
		ChatManager.getInstance().getTask(taskInfo);
	}

}
