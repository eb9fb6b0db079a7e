/*
 * Contract for the chat calls; each reports its outcome through the OnResultListener rather than
 * through a return value.
 */
package com.obtenex.patient.chatmsg;

import com.obtenex.expert.web.util.OnResultListener;

public interface IChatMsgutil {
    void getSession(int userId, OnResultListener listener);
    void delSession(int userId, int sessionType, int dstId, OnResultListener listener);
    void getChatMsg(int userId, int sessionType, int dstId, int inorder , long msgId, int pageSize, OnResultListener listener);
    void getUnreadMsg(int userId, int sessionType, int dstId, OnResultListener listener);

}
