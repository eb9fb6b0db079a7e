package com.obtenex.patient.consultation;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * 会诊工具类接口
 */

public interface IConsultationUtil {
    /**
     * 申请会诊
     * @param applyId 申请医生ID
     * @param bApplyId 被申请医生ID
     * @param responseListener
     */
    void applyConsult(long applyId, int bApplyId, OnResultListener responseListener);

    /**
     * 申请号进入治疗
     * @param userId 医生ID
     * @param consultationId 会诊ID
     * @param complaint 主诉
     * @param historyDesc 病情描述
     * @param require 治疗要求
     * @param listener
     */
    void ConsuTreated(int userId, int consultationId, String complaint,
                      String historyDesc, String require, OnResultListener listener);

    /**
     * 病人获取自己的会诊列表
     * @param userId 用户ID
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    void getPatientConsuList(int userId, int page, int pageSize, OnResultListener listener);

    /**
     * 医生获取会诊申请列表
     * @param userId 用户ID
     * @param type 列表状态
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    void getDoctorConsuList(int userId, int type, int page, int pageSize, OnResultListener listener);

    /**
     *专家获取会诊列表
     * @param userId 用户ID
     * @param type 列表状态
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    void getProfessionConsuList(int userId, int type, int page, int pageSize, OnResultListener listener);

    /**
     * 获取会诊资料
     * @param consultationId
     * @param listener
     */
    void getConsultInfo(int consultationId, final OnResultListener listener);

    /**
     * 获取病史资料
     * @param consultationId
     * @param listener
     */
    void getMeHistory(int consultationId, final OnResultListener listener);

    /**
     * 获取会诊报告
     * @param consultationId
     * @param listener
     */
    void getConsuReport(int consultationId, final OnResultListener listener);

    /**
     * 发布会诊报告
     * @param consultationId 会诊ID
     * @param userId 用户ID
     * @param report 会诊报告
     * @param listener
     */
    void sendConsuReport(int consultationId, int userId, String report, OnResultListener listener);
}
