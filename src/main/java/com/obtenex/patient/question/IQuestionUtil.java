package com.obtenex.patient.question;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * @Title: IQuestionUtil
 * @Description: 有关问卷接口
 */
public interface IQuestionUtil
{
    /**
     * 获取问卷列表
     * @param userid
     * @param diease
     * @param listener
     */
    void getQuestList(long userid,String diease,OnResultListener listener);

    /**
     * 获取问卷下所有问题以及选项
     * @param paperId
     * @param listener
     */
    void getQuestDetail(long paperId, int patientid, OnResultListener listener);

    /**
     * 获取患者的问卷所有题目答题结果
     * @param paperId
     * @param listener
     */
    void getPatientQuest(long paperId, int userId, int recordId,OnResultListener listener);

    /**
     * 获取患者问卷记录
     * @param paperId
     * @param listener
     */
    void getQuestionnaireRecord(long userId ,int paperId, int page, int pageSize, OnResultListener listener);

    /**
     * 根据病种Id获取问卷列表
     * @param userid
     * @param dieaseId
     * @param listener
     */
    void getQuestionByDieaseId(long userid, String dieaseId, OnResultListener listener);
}
