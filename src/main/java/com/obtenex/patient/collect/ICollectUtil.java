/*
 * Contract for the information-feed calls implemented by CollectUtil: listing, detail, commenting,
 * praising, operating on an item, paging comments and listing collected items. Each call reports
 * through an OnResultListener instead of a return value.
 */
package com.obtenex.patient.collect;

import com.obtenex.expert.web.util.OnResultListener;

public interface ICollectUtil {
    void getInfoList(int userId, int page, int pageSize, int publishId, int infoType, int type, OnResultListener listener);
    void getInfoDetail(int userId, int infoId, OnResultListener listener);
    void getCommentInfo(int userId,int userType,int infoId,int objectiveId,int objectiveType,String commentContent,OnResultListener listener);
    void getPraiseInfo(int userId,int userType, int infoId, OnResultListener listener);
    void OperateInfo(int userId,int infoId, int type, OnResultListener listener);
    void getComentList(int page, int pageSize, int infoId, OnResultListener listener);
    void getInfoCollectList(int userId, int page, int pageSize, OnResultListener listener);

}
