/*
 * Client for the chat service behind the /chat path. Each method packs its arguments into a
 * WebParam under fixed keys, sends them with its own command code through the inherited query, and
 * turns the reply into one OnResultListener call. A state of 0 counts as success; any other state
 * reports false together with the server message. On success, the session and history calls map a
 * named JSON array in the body to beans, while delete and unread report a string. The methods
 * share no state, so they can be called in any order.
 */
package com.obtenex.patient.chatmsg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.ChatMsg;
import com.obtenex.patient.bean.Sessions;

import java.util.List;

public class ChatMsgutil extends Web implements IChatMsgutil {
    /**
     * Handed to the Web base class by the constructor, so every command in this class is sent to
     * this path.
     */
    private static final String url = "/chat";
    private static final int session_cmd = 120001;
    private static final int delete_session_cmd = 120002;
    private static final int check_message_record_cmd = 120003;
    private static final int unread_message_cmd = 120004;
    private static final int set_disturb_cmd = 50005;


    public ChatMsgutil() {
        super(url);
    }

    /**
     * 询问用户会话列表
     * @param userId 用户id
     */
    @Override
    public void getSession(final int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // On success the listener receives a List<Sessions>; on failure it receives the message
        // String. Callers must check the boolean before casting the payload.
        query(session_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    if (listener != null) {
                        listener.onResult(false, state, msg);
                    }
                } else {
                    // The body must be a JSON object. If it has no SESSIONLIST key, getString
                    // yields null, and that null is what gets passed on to parseArray.
                    JSONObject jsStr = JSONObject.parseObject(body);
                    String session = jsStr.getString("SESSIONLIST");
                    List<Sessions> sessions = JSON.parseArray(session, Sessions.class);
                    if (listener != null) {
                        listener.onResult(true, state, sessions);
                    }
                }
            }
        });
    }

    /**
     * 删除当前会话
     * @param userId
     * @param sessionType
     * @param dstId
     */
    @Override
    public void delSession(final int userId, final int sessionType,final int dstId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("sessionType", sessionType);
        param.put("dstId",dstId);

        // All three values identify the session to remove. The success payload is the fixed text
        // built below, and the body is never read.
        query(delete_session_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("删除会话失败");
                    if (listener != null) {
                        listener.onResult(false, state, msg);
                    }
                } else {
                    String str = "删除会话成功";
                    if (listener != null) {
                        listener.onResult(true, state, str);
                    }
                }
            }
        });
    }

    /**
     * 获取聊天消息记录
     * @param userId 用户id
     * @param sessionType 会话类型
     * @param dstId 目标id
     * @param inorder
     * @param msgId
     * @param pageSize 单次获取最大个数
     * @param listener 返回聊天记录
     */
    @Override
    public void getChatMsg(final int userId, final int sessionType, final int dstId, final int inorder, final long msgId, final int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userId);
        param.put("sessionType",sessionType);
        param.put("dstId", dstId);
        param.put("inorder",inorder);
        // msgId is a long, so it goes into the params without being narrowed to int. pageSize caps
        // how many records one call returns.
        param.put("msgId", msgId);
        param.put("pageSize", pageSize);

        query(check_message_record_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0) {
                    System.out.println("获取聊天消息记录");
                    if (listener != null) {
                        listener.onResult(false, state, msg);
                    }
                } else {
                    // History arrives in the CHATLIST field and is mapped to ChatMsg beans, which
                    // makes it the only list payload in this class besides the session list.
                    JSONObject jsStr = JSONObject.parseObject(body);
                    String chat = jsStr.getString("CHATLIST");
                    List<ChatMsg> chatList = JSON.parseArray(chat, ChatMsg.class);
                    if (listener != null) {
                        listener.onResult(true, state, chatList);
                    }
                }
            }
        });
    }

    /**
     * 获取未读消息
     * @param userId
     * @param sessionType
     * @param dstId
     * @param listener
     */
    @Override
    public void getUnreadMsg(final int userId, final int sessionType, final int dstId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userId);
        param.put("sessionType",sessionType);
        param.put("dstId",dstId);

        // Both branches forward msg, the server message, and never parse body. A caller therefore
        // tells success from failure only by the boolean and the state.
        query(unread_message_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if(state != 0){
                    if(listener != null){
                        listener.onResult(false,state,msg);
                    }
                }else {
                    if(listener !=null){
                        listener.onResult(true,state,msg);
                    }
                }
            }
        });
    }

}
