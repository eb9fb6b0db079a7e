/*
 * Client for the information feed behind the /information path. Each method packs its arguments
 * into a WebParam, sends them with its own command code through the inherited query, and reports
 * the reply to an OnResultListener. State 0 means success. The listing calls (feed, comments and
 * collected items) also need a non-null body, and they map a named JSON array to beans. The detail
 * call maps the whole body to one Information. The comment, praise and operate calls pass the
 * server message. On failure, every method hands the listener null instead of the message. A null
 * listener means the reply is dropped, though the request is still sent.
 */
package com.obtenex.patient.collect;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.CommentInfo;
import com.obtenex.patient.bean.Information;

import java.util.List;

public class CollectUtil extends Web implements ICollectUtil {
    private static final String url = "/information";
    /**
     * Command codes 20001 to 20007, one per operation. Each method passes its own code to query,
     * so two methods must never share a value.
     */
    private static final int cmd = 20001;
    private static final int info_detail_cmd = 20002;
    private static final int comment_cmd = 20003;
    private static final int praise_cmd = 20004;
    private static final int operate_cmd = 20005;
    private static final int collect_cmd = 20007;
    private static final int comment_list_cmd = 20006;

    public CollectUtil() {
        super(url);
    }

    @Override
    public void getInfoList(final int userId, final int page, int pageSize, int publishId, int infoType, int type, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);  //用户Id
        param.put("page", page);  //页数
        param.put("pageSize", pageSize);  //页面容量
        param.put("publishId", publishId);  //发布者id
        param.put("infoType", infoType);
        // Sent under the capitalised key Type, whereas OperateInfo sends its value under the
        // lowercase key type.
        param.put("Type", type);

        query(cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // A null body is treated like a failing state. The listener then receives null
                // rather than msg, unlike the chat and code classes.
                if (state != 0 || body == null) {
                    System.out.println("获取资讯列表失败" );
                    if (listener != null) {
                        listener.onResult(false, state, null);
                    }
                } else {
                    JSONObject jsStr = JSONObject.parseObject(body);
                    // The feed array is read from INFORMATIONLIST. A missing key makes getString
                    // return null before the array is parsed.
                    String information = jsStr.getString("INFORMATIONLIST");
                    List<Information> informationList = JSON.parseArray(information, Information.class);
                    if (listener != null) {
                        listener.onResult(true, state, informationList);
                    }
                }
            }
        });
    }

    @Override
    public void getInfoDetail(final int userId,final int infodId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("infoId", infodId);  //资讯ID
        query(info_detail_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null) {
                    System.out.println("获取资讯失败");
                    if (listener != null) {
                        listener.onResult(false, state, null);
                    }
                } else {
                    JSONObject jsStr = JSONObject.parseObject(body);
                    // Here the whole body, not a nested field, is mapped straight onto one
                    // Information bean.
                    Information info = JSON.parseObject(body, Information.class);
                    if (listener != null) {
                        listener.onResult(true, state, info);
                    }
                }
            }
        });
    }

    @Override
    public void getCommentInfo(int userId, int userType, int infoId, int objectiveId, int objectiveType, String commentContent, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userId); //用户ID
        param.put("userType",userType);
        param.put("infoId",infoId);  //资讯ID
        param.put("objectiveId", objectiveId);  //目标ID
        param.put("objectiveType",objectiveType);
        param.put("commentContent", commentContent); //评论内容

        query(comment_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int type, String msg, String body) {
                if (type != 0) {
                    System.out.println("评论资讯失败");
                    if (listener != null) {
                        listener.onResult(false, type, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(true, type, msg);
                    }
                }
            }
        });
    }

    @Override
    public void getPraiseInfo(int userId, int userType, int infoId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userId);
        param.put("userType",userType);
        param.put("infoId",infoId);

        query(praise_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int type, String msg, String body) {
                if (type != 0) {
                    System.out.println("资讯点赞失败");
                    if (listener != null) {
                        listener.onResult(false, type, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(true, type, msg);
                    }
                }
            }
        });
    }

    @Override
    public void OperateInfo(int userId, int infoId, int type, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId",userId);  //用户ID
        param.put("infoId",infoId); //资讯ID
        param.put("type",type);

        query(operate_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int type, String msg, String body) {
                if (type != 0) {
                    System.out.println("操作失败");
                    if (listener != null) {
                        listener.onResult(false, type, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onResult(true, type, msg);
                    }
                }
            }
        });
    }

    @Override
    public void getComentList(int page, int pageSize, int infodId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("page",page);
        param.put("pageSize",pageSize);
        // The item id is sent under the key infodId, which differs from the infoId key used by the
        // other methods.
        param.put("infodId",infodId);

        query(comment_list_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null) {
                    System.out.println("获取评论失败" );
                    if (listener != null) {
                        listener.onResult(false, state, null);
                    }
                } else {
                    JSONObject jsStr = JSONObject.parseObject(body);
                    // Comments come from COMMENTLIST and are mapped to CommentInfo beans.
                    String commlist = jsStr.getString("COMMENTLIST");
                    List<CommentInfo> commentlist = JSON.parseArray(commlist, CommentInfo.class);
                    if (listener != null) {
                        listener.onResult(true, state, commentlist);
                    }
                }
            }
        });

    }

    @Override
    public void getInfoCollectList(int userId, int page, int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("page",page);
        param.put("pageSize",pageSize);

        query(collect_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if(state != 0 || body == null){
                    System.out.println("获取资讯收藏列表失败");
                    if (listener != null){
                        listener.onResult(false, state, null);
                    }
                }else {
                    JSONObject jsStr = JSONObject.parseObject(body);
                    // Collected items use the INFOCOLLECTIONLIST field but map to the same
                    // Information bean as the main feed, so one adapter type can show both.
                    String information = jsStr.getString("INFOCOLLECTIONLIST");
                    List<Information> infocollistlist = JSON.parseArray(information, Information.class);
                    if (listener != null) {
                        listener.onResult(true, state, infocollistlist);
                    }
                }
            }
        });

    }


}
