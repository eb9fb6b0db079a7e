package com.obtenex.patient.dcadvice;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * 医嘱工具类接口
 */

public interface IDoctorAdviceUtil {
    /**
     * 获取医嘱详细信息
     * @param userId 用户ID
     * @param page 页码
     * @param pageSize 每页条数
     */
    void getDoctorAdviceDetail(long userId, int page, int pageSize, final OnResultListener responseListener);

    /**
     * 病人删除自己医嘱信息
     * @param patientId 病人ID
     * @param recordId 医嘱信息记录ID
     * @param listener
     */
    void deleteDoctorAdvice(int patientId, int recordId, final OnResultListener listener);
}
