package com.obtenex.patient.medicalre;

import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.MedicalRecord;

/**
 * @Title: IMedicalRecordUtil
 * @Description: 有关就诊记录接口
 */
public interface IMedicalRecordUtil
{
    /**
     * 获取诊疗列表
     * @param userid
     * @param page
     * @param pageSize
     * @param listener
     */
    void getMedicalDetail(long userid, int page, int pageSize, OnResultListener listener);

    /**
     * 添加诊疗记录
     * @param mr
     * @param listener
     */
    void addMedicalRe(MedicalRecord mr, OnResultListener listener);

    /**
     * 获取所有病种信息
     * @param listener
     */
    void getAllDisease(OnResultListener listener);

}
