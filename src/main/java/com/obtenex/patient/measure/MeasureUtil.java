/*
 * Sends four measure requests and turns each reply into a listener result. Each public method
 * packs its arguments into a WebParam under fixed keys and hands them to the inherited query with
 * its own command number and a callback. Every callback treats a non-zero state as failure and
 * reports onResult(false, state, null). On success, the two list calls parse a JSON array from the
 * body into beans, while add and delete report a fixed message string.
 */
package com.obtenex.patient.measure;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.MeasureInfo;
import com.obtenex.patient.bean.Measures;

import java.util.List;

/**
 * @Title: MeasureUtil
 * @Description: 有关测量接口
 */
public class MeasureUtil extends Web implements IMeasureUtil
{

    /**
     * Path handed to the Web constructor. Each command number below is used by exactly one method:
     * get_measure_cmd by getMeasureList, add_measure_cmd by addMeasureInfo, delete_record_cmd by
     * deleteRecord and get_record_cmd by getPatientInformation.
     */
    private static final String url = "/measure";
    private static final int get_measure_cmd = 30001;
    private static final int add_measure_cmd = 30002;
    private static final int delete_record_cmd = 30003;
    private static final int get_record_cmd = 30004;

    public MeasureUtil()
    {
        super(url);
    }

    @Override
    public void getMeasureList(int userId, final OnResultListener listener)
    {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // userId is the only parameter sent, and the callback given to query alone decides what
        // the listener sees.
        query(get_measure_cmd, param, new CustomRequest.OnRespListener()
        {
            @Override
            public void onResponse(int cmd, int state, String msg, String body)
            {
                // A non-zero state, or no body to parse, is a failure.
                if (state != 0 || TextUtils.isEmpty(body))
                {
                    System.out.println("获取测量失败");
                    // The listener is optional: with null the request is still made and the
                    // failure is only printed.
                    if(listener != null)
                        listener.onResult(false, state, null);
                }else {
                    // The cast assumes the body's top level is a JSON object, and the list sits
                    // under the MEASURELIST key, so a body like {"MEASURELIST":[{...},{...}]}
                    // yields a two-element List<MeasureInfo>.
                    JSONObject jsonObject = (JSONObject)JSONObject.parse(body);
                    String s = jsonObject.getString("MEASURELIST");
                    System.out.println("s"+s);
                    List<MeasureInfo> list = JSON.parseArray(s,MeasureInfo.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }

            }
        });
    }

    @Override
    public void addMeasureInfo(int patientId, float value1, float value2, int meaType, long timeStmp, final OnResultListener listener) {
        // The patientId argument is sent under the key patientId even though the interface names
        // it userid; value1 and value2 go in as floats and timeStmp as a long.
        IWebKVParam param = new WebParam();
        param.put("patientId", patientId);
        param.put("value1", value1);
        param.put("value2", value2);
        param.put("meaType", meaType);
        param.put("timeStmp", timeStmp);
        query(add_measure_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // Only state is checked here: the body is ignored on both paths, and success hands
                // the listener the fixed string below rather than data from the reply.
                if (state != 0)
                {
                    System.out.println("添加测量失败");
                    if(listener != null)
                        listener.onResult(false, state, null);
                }else {
                    String str = "添加测量成功";
                    if (listener != null)
                        listener.onResult(true, state, str);
                }
            }
        });

    }

    @Override
    public void deleteRecord(int userid, int type, int recordId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        // The userid argument goes out under the key patientId, and type and recordId are sent as
        // given; the interface lists measure, treatment, diagnosis and questionnaire records as
        // what this deletes.
        param.put("patientId", userid);
        param.put("type", type);
        param.put("recordId", recordId);
        query(delete_record_cmd,param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // As in addMeasureInfo, success depends on state alone and delivers a fixed
                // string.
                if (state != 0)
                {
                    System.out.println("删除患者测量记录、诊疗记录、诊断记录、问卷记录失败");
                    if(listener != null)
                        listener.onResult(false, state, null);
                }else {
                    String str = "删除患者测量记录、诊疗记录、诊断记录、问卷记录成功";
                    if (listener != null)
                        listener.onResult(true, state, str);
                }
            }
        });
    }

    @Override
    public void getPatientInformation(int patientId, int meaType, int page, int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        // page and pageSize are sent as given, with no range check here.
        param.put("patientId", patientId);
        param.put("meaType", meaType);
        param.put("page", page);
        param.put("pageSize", pageSize);
        query(get_record_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                if (state != 0 || TextUtils.isEmpty(body))
                {
                    if(listener != null)
                        listener.onResult(false, state, null);
                }else {
                    // The reply uses the same MEASURELIST key as getMeasureList but is parsed into
                    // Measures beans rather than MeasureInfo, so the two calls deliver lists of
                    // different types.
                    JSONObject jsonObject = (JSONObject)JSONObject.parse(body);
                    String s = jsonObject.getString("MEASURELIST");
                    List<Measures> list = JSON.parseArray(s,Measures.class);
                    if (listener != null)
                        listener.onResult(true, state, list);
                }
            }
        });
    }
}
