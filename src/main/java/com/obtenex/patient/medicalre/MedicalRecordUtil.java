/*
 * Sends three treatment-record requests through the inherited query, each with its own command
 * number and a callback that converts the reply. A non-zero state or a null body is a failure, and
 * the server's msg is passed to the listener rather than null. On success the listener receives
 * one of three values: a List<MedicalRecordDetail> from the list key, the new record's treatId as
 * a long, or a List<DiseaseInfo> from the MPLIST key.
 */
package com.obtenex.patient.medicalre;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.DiseaseInfo;
import com.obtenex.patient.bean.MedicalRecord;
import com.obtenex.patient.bean.MedicalRecordDetail;

import java.util.List;

/**
 * @Title: MedicalRecordUtil
 * @Description: 有关就诊记录
 */
public class MedicalRecordUtil extends Web implements IMedicalRecordUtil
{

    private static final String url = "/treatment";
    /**
     * quest_cmd is sent by getMedicalDetail, quest_detail_cmd by addMedicalRe and
     * patient_quest_cmd by getAllDisease.
     */
    private static final int quest_cmd = 60001;
    private static final int quest_detail_cmd = 60002;
    private static final int patient_quest_cmd = 60003;

    public MedicalRecordUtil()
    {
        super(url);
    }

    @Override
    public void getMedicalDetail(long userId, int page, int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("page", page);
        param.put("pageSize", pageSize);
        query(quest_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // Only a null body counts as missing here; an empty string goes on to the parser,
                // unlike the TextUtils check in MeasureUtil.
                if (state != 0 || body == null)
                {
                    System.out.println("获取病历详细信息失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    // The cast assumes a JSON object at the top level, and the records sit under
                    // the lowercase key list.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    String s = jsonObject.getString("list");
                    System.out.println("s"+s);
                    List<MedicalRecordDetail> list = JSON.parseArray(s, MedicalRecordDetail.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });
    }

    @Override
    public void addMedicalRe(MedicalRecord mr, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        // mr must not be null, because its getters are called before any request is made; fileList
        // is put as whatever object getFileList returns.
        param.put("patientId", mr.getPatientId());
        param.put("content", mr.getContent());
        param.put("checkTime", mr.getCheckTime());
        param.put("fileList", mr.getFileList());
        query(quest_detail_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {
                    System.out.println("新增病历失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    // A reply such as {"treatId":57} reaches the listener as onResult(true, 0,
                    // 57L), with the id boxed as a Long.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    long treatId = jsonObject.getLongValue("treatId");
                    if (listener != null)
                        listener.onResult(true, state, treatId);
                }
            }
        });

    }

    @Override
    public void getAllDisease(final OnResultListener listener) {
        // No arguments are needed, but an empty WebParam is still passed to query.
        IWebKVParam param = new WebParam();
        query(patient_quest_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || body == null)
                {
                    System.out.println("获取所有病种信息失败");
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    // Disease entries come from the MPLIST key and are parsed into DiseaseInfo
                    // beans.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    String s = jsonObject.getString("MPLIST");
                    System.out.println("MPLIST"+s);
                    List<DiseaseInfo> list = JSON.parseArray(s, DiseaseInfo.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });

    }
}
