/*
 * Parses native order JSON and dispatches it by type code. Login results, incoming chat messages,
 * send acknowledgements and task reminders each become a listener call with typed values or beans.
 * Messages come from JNICallBack.callBackOrder, with the type in what and the JSON string in obj.
 * When no listener is set, parsed orders are discarded.
 */
package com.rensabex.ndk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.patient.bean.TaskInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHandler extends Handler {
	/**
	 * Held for the whole of each dispatch in handleMessage.
	 */
	private Object mOrderLocker = new Object();

	private void log(String msg) {
		Log.v("order", "msg:" + msg);
	}

	public void handleMessage(Message msg) {
		synchronized (mOrderLocker) {
			String json = (String) msg.obj;
			System.out
					.println("Order Json:" + json + ",Type:" + msg.what);
			// A missing key or malformed JSON throws JSONException, which is caught below, so that
			// order produces no listener call.
			try {
				switch (msg.what) {

				case JNICallBack.LOGIN_CHAT:
					JSONObject obj_chat = new JSONObject(json);
					int ret = obj_chat.getInt("ret");
					String error = obj_chat.getString("error");
					if (listener != null) {
						listener.onLoginChatSvrResult(ret, error);
					}

					break;

				case JNICallBack.TEXT_MSG:

					JSONObject obj_msg = new JSONObject(json);
					ChatMessage chatMsg = new ChatMessage();
					chatMsg.setSourceUid(obj_msg.getInt("fromId"));
					chatMsg.setSrctype(obj_msg.getInt("fromUserType"));
					chatMsg.setDestUid(obj_msg.getInt("toId"));
					chatMsg.setDestType(obj_msg.getInt("toType"));
					chatMsg.setMsgtype(obj_msg.getInt("msgtype"));
					chatMsg.setContent(obj_msg.getString("msg"));
					chatMsg.setFileSize(obj_msg.getInt("fileSize"));
					chatMsg.setTimeLen(obj_msg.getInt("timeLen"));
					chatMsg.setMessageID(obj_msg.getLong("msgId"));
					// The payload time is in seconds, and multiplying by 1000 gives the
					// milliseconds the bean stores, for example 1,000 becomes 1,000,000.
					chatMsg.setCreateDate(obj_msg.getLong("time") * 1000l);
					// The chat type is also taken from toType, so it always equals the destination
					// type.
					chatMsg.setChatType(obj_msg.getInt("toType"));
					if (listener != null) {
						listener.onRecvTextMsg(chatMsg);
					}
					break;

				case JNICallBack.SEND_RESPONSE:
					// {"status":0,"msgId":0,"sequence":2,"time":0}
					JSONObject obj_response = new JSONObject(json);
					int status = obj_response.getInt("status");
					int msgId = obj_response.getInt("msgId");
					int sequence = obj_response.getInt("sequence");
					long time = obj_response.getLong("time");

					if (listener != null) {
						// The values pass through JNICallbackService.onSendMsgResponse to the
						// listener that SendMsg stored.
						listener.onSendMsgResponse(status, msgId, sequence,
								time);
					}

					break;

				case JNICallBack.TASK_REMIND:
					JSONObject obj_task = new JSONObject(json);
					// {"fromType":1,"fromId":4000,"toType":2,"toId":2000,"msg":"新建了一个工作组【123】","msgId":4623821703672208454,"msgtype":1,"time":1469601404}

					long fromId = obj_task.getLong("fromId");
					// Both ids are read as long here, unlike TEXT_MSG, which reads them as int.
					long toId = obj_task.getLong("toId");
					int toType = obj_task.getInt("toType");
					String content = obj_task.getString("msg");
					long createTime = obj_task.getLong("time");
					long tipid = obj_task.getLong("msgId");
					long tipType = obj_task.getLong("msgtype");
					int fromtype = obj_task.getInt("fromType");
					TaskInfo taskinfo = new TaskInfo();
					taskinfo.setContent(content);
					// Seconds are converted to milliseconds, the same as for chat messages.
					taskinfo.setCreateTime(1000l * createTime);
					taskinfo.setFromId(fromId);
					taskinfo.setToId(toId);
					taskinfo.setTotype(toType);
					taskinfo.setTipid(tipid);
					// The stored tip type is msgtype minus 128, for example msgtype 129 gives 1.
					taskinfo.setTipType(tipType - 128l);
					taskinfo.setFromtype(fromtype);

					if (listener != null) {
						listener.OngetRemind(taskinfo);
					}

					break;
				default:
					// Unknown type codes are logged and otherwise ignored.
					System.out.println("未处理的命令类型");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set through setOnRecvOrderListener, which JNICallbackService calls with itself in onCreate
	 * and with null in onDestroy.
	 */
	private OnRecvOrderListener listener;

	public void setOnRecvOrderListener(OnRecvOrderListener listener) {
		this.listener = listener;
	}
}
