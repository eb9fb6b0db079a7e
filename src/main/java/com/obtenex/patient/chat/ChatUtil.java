/*
 * Sends four patient chat commands, each by numeric code with key-value parameters, through the
 * query method inherited from Web, which the constructor binds to the /chat path. Each call builds
 * a WebParam, registers a response callback and returns at once. The callback reports to
 * OnResultListener with a success flag, the server state, and either a parsed list or a message. A
 * state of 0 counts as success, and a null listener silently drops the result.
 */
package com.obtenex.patient.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.ChatRecord;
import com.obtenex.patient.bean.Sessions;

import java.util.List;

public class ChatUtil extends Web implements IChatUtil {
	/**
	 * 服务器地址
	 */
	private static final String url = "/chat";

	

	/**
	 * 消息线下列表（患者）
	 */
	private static final int off_cmd = 120001;

	/**
	 * 删除会话（患者）
	 */
	private static final int delete_cmd = 120002;

	/**
	 * 消息记录（患者）
	 */
	private static final int get_cmd = 120003;

	
	/**
	 * 消息未读条数归零（患者）
	 */
	private static final int unread_cmd = 120004;
	
	public ChatUtil() {
		super(url);
	}
	
	@Override
	public void OfflineList(final int userId, final OnResultListener listener) {
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		query(off_cmd, params, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Success needs state 0 and a non-null body, which must be a JSON object whose
				// SESSIONLIST entry holds an array of Sessions. A state of 0 with a null body goes
				// to the failure branch and hands back msg.
				if (state == 0 && body != null) {
					JSONObject jsonObject = JSON.parseObject(body);
					String str = jsonObject.getString("SESSIONLIST");
					List<Sessions> list = JSON.parseArray(str, Sessions.class);
					if(listener!=null) listener.onResult(true, state, list);
				} else {
					if(listener!=null) listener.onResult(false, state, msg);
				}
			}
		});
	}

	@Override
	public void deleteChat(final int userId, final int sessionType, final int dstId, final OnResultListener listener) {
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		params.put("sessionType", sessionType);
		params.put("dstId", dstId);
		query(delete_cmd, params, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Only state is checked and the body is ignored; on success the listener gets a
				// fixed message string instead of server data.
				if (state == 0) {
					String str="删除会话成功";
					if(listener!=null) listener.onResult(true, state, str);
				} else {
					if(listener!=null) listener.onResult(false, state, msg);
				}
			}
		});
	}


	@Override
	public void getChatRecord(final int userId, final int sessionType, final int dstId, final int inorder, final int msgId, final int pageSize, final OnResultListener listener) {
		// The six values go to the server as given; no paging limits or ordering rules are checked
		// here.
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		params.put("sessionType", sessionType);
		params.put("dstId", dstId);
		params.put("inorder", inorder);
		params.put("msgId", msgId);
		params.put("pageSize", pageSize);
		query(get_cmd, params, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state == 0 && body != null) {
					JSONObject jsonObject = JSON.parseObject(body);
					// Chat records come from the CHATLIST entry of the body object and reach the
					// listener as a List of ChatRecord.
					String str = jsonObject.getString("CHATLIST");
					List<ChatRecord> list = JSON.parseArray(str, ChatRecord.class);
					if(listener!=null) listener.onResult(true, state, list);
				} else {
					if(listener!=null) listener.onResult(false, state, msg);
				}
			}
		});
	}

	@Override
	public void unReadMessage(final int userId, final int sessionType, final int dstId, final OnResultListener listener) {
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		params.put("sessionType", sessionType);
		params.put("dstId", dstId);
		query(unread_cmd, params, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// As in deleteChat, success depends on state alone and the listener receives a
				// fixed message.
				if (state == 0) {
					String str ="消息未读条数归零成功";
					if(listener!=null) listener.onResult(true, state, str);
				} else {
					if(listener!=null) listener.onResult(false, state, msg);
				}
			}
		});
	}
	
}
