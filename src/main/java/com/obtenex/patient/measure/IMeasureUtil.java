package com.obtenex.patient.measure;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * @Title: IMeasureUtil
 * @Description: 有关测量接口
 */
public interface IMeasureUtil
{
    /**
     * 获取测量列表
     * @param userId
     * @param listener
     */
    void getMeasureList(int userId, OnResultListener listener);

    /**
     * 添加测量信息
     * @param userid
     * @param value1
     * @param value2
     * @param meaType
     * @param timeStmp
     * @param listener
     */
    void addMeasureInfo(int userid, float value1, float value2, int meaType, long timeStmp, OnResultListener listener);

    /**
     * 删除测量、诊疗、诊断、问卷 记录
     * @param userid
     * @param type
     * @param recordId
     * @param listener
     */
    void deleteRecord(int userid, int type, int recordId, OnResultListener listener);

    /**
     * 获取测量记录
     * @param patientId
     * @param meaType
     * @param page
     * @param pageSize
     * @param listener
     */
    void getPatientInformation(int patientId, int meaType, int page, int pageSize, OnResultListener listener);

}
