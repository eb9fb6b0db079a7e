/*
 * Client-side wrapper for nine consultation requests that share one service path. Each method
 * copies its arguments into a WebParam under fixed key names, then passes them to the inherited
 * query together with one command code. It also supplies a callback that turns the reply into a
 * single onResult(success, result, payload) call on the listener. A result code of 0 counts as
 * success; the read methods also need a non-null body, which they map with fastjson, while the two
 * write methods ignore the body and report a fixed message. On failure the server's msg is passed
 * on unchanged, and a null listener is allowed, in which case nothing is reported back.
 */
package com.obtenex.patient.consultation;

import com.alibaba.fastjson.JSON;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.ConsultationDoc;
import com.obtenex.patient.bean.ConsultationPat;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.ConsultationReport;
import com.obtenex.patient.bean.MeHistory;

import java.util.List;

/**
 * 会诊工具类
 */

public class ConsultationUtil extends Web implements IConsultationUtil{
    /**
     * Passed to the Web constructor, so every request in this class goes to this one path and
     * requests differ only by command code and parameters.
     */
    private static final String url = "/consultation";

    /**
     * The codes run from 90001 to 90009, one per public method, each used exactly once and in the
     * same order as the methods below.
     */
    private static final int apply_cmd = 90001; //申请会诊
    private static final int treated_cmd = 90002; //申请号进入治疗
    private static final int patient_cmd = 90003; //病人获取自己的会诊列表
    private static final int doctor_cmd = 90004; //医生获取会诊申请列表
    private static final int profession_cmd = 90005; //专家获取会诊列表
    private static final int consu_info_cmd = 90006; //获取会诊资料
    private static final int medical_cmd = 90007; //获取病史资料
    private static final int get_report_cmd = 90008; //获取会诊报告
    private static final int send_report_cmd = 90009; //发布会诊报告

    /**
     * The class adds no instance fields of its own; the only state it sets up is the path handed
     * to Web.
     */
    public ConsultationUtil(){
        super(url);
    }

    /**
     * 申请会诊
     * @param applyId 申请医生ID
     * @param bApplyId 被申请医生ID
     * @param responseListener
     */
    @Override
    public void applyConsult(long applyId, int bApplyId, final OnResultListener responseListener){
        IWebKVParam data = new WebParam();
        data.put("applyId",applyId);
        data.put("bApplyId",bApplyId);
        query(apply_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                // Success needs both result 0 and a body; a result of 0 with a null body is
                // reported as a failure carrying msg.
                if(result == 0 && body != null){
                    // The body is read as a JSON object with an ORDERID field, and fastjson's
                    // getLongValue yields 0 when that field is absent, so the listener can get 0
                    // rather than a failure. Example: body {"ORDERID":123} delivers 123 as the
                    // payload.
                    long orderid = JSON.parseObject(body).getLongValue("ORDERID");
                    if(responseListener != null)
                        responseListener.onResult(true, result, orderid);
                } else {
                    if(responseListener != null)
                        responseListener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 申请号进入治疗
     * @param userId 医生ID
     * @param consultationId 会诊ID
     * @param complaint 主诉
     * @param historyDesc 病情描述
     * @param require 治疗要求
     * @param listener
     */
    @Override
    public void ConsuTreated(int userId, int consultationId, String complaint,
                             String historyDesc, String require, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("userId",userId);
        data.put("consultationId",consultationId);
        data.put("complaint",complaint);
        data.put("historyDesc",historyDesc);
        data.put("require",require);
        query(treated_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                // Only the result code is checked; the body is never read, so a reply with result
                // 0 succeeds even when it carries no body.
                if(result != 0){
                    if(listener != null)
                        listener.onResult(false, result, msg);
                } else {
                    // Overwrites the callback's own msg parameter, so on success the listener
                    // always sees this fixed text rather than the server's message.
                    msg = "修改信息成功";
                    if(listener != null)
                        listener.onResult(true, result, msg);
                }
            }
        });
    }

    /**
     * 病人获取自己的会诊列表
     * @param userId 用户ID
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    @Override
    public void getPatientConsuList(int userId, int page, int pageSize, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("userId",userId);
        data.put("page",page);
        data.put("pageSize",pageSize);
        query(patient_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null) {
                    // The list sits under the LIST key: it is pulled out as raw JSON text and then
                    // parsed a second time into ConsultationPat objects. Example: body
                    // {"LIST":[{...},{...}]} yields a two-element list.
                    String text = JSON.parseObject(body).getString("LIST");
                    List<ConsultationPat> list = JSON.parseArray(text, ConsultationPat.class);
                    if (listener != null)
                        listener.onResult(true, result, list);
                } else {
                    // Logs to standard output before reporting; the listener still receives the
                    // server's msg, not this text.
                    System.out.println("病人获取自己的会诊列表失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 医生获取会诊申请列表
     * @param userId 用户ID
     * @param type 列表状态
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    @Override
    public void getDoctorConsuList(int userId, int type, int page, int pageSize, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("userId",userId);
        // type is sent alongside the paging keys and is not checked or limited here.
        data.put("type",type);
        data.put("page",page);
        data.put("pageSize",pageSize);
        query(doctor_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    String text = JSON.parseObject(body).getString("LIST");
                    List<ConsultationDoc> list = JSON.parseArray(text, ConsultationDoc.class);
                    if(listener != null)
                        listener.onResult(true, result, list);
                } else {
                    System.out.println("医生获取会诊申请列表失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     *专家获取会诊列表
     * @param userId 用户ID
     * @param type 列表状态
     * @param page 页码
     * @param pageSize
     * @param listener
     */
    @Override
    public void getProfessionConsuList(int userId, int type, int page, int pageSize, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("userId",userId);
        data.put("type",type);
        data.put("page",page);
        data.put("pageSize",pageSize);
        // Same flow as the doctor list; only the command code and the element type ConsultationPro
        // differ.
        query(profession_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    String text = JSON.parseObject(body).getString("LIST");
                    List<ConsultationPro> list = JSON.parseArray(text, ConsultationPro.class);
                    if(listener != null)
                        listener.onResult(true, result, list);
                } else {
                    System.out.println("专家获取会诊列表失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 获取会诊资料
     * @param consultationId
     * @param listener
     */
    @Override
    public void getConsultInfo(int consultationId, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("consultationId",consultationId);
        query(consu_info_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    // Unlike the list calls, the whole body is one object, mapped directly to
                    // ConsultationPro, the same type used for the expert list entries.
                    ConsultationPro consultation = JSON.parseObject(body, ConsultationPro.class);
                    if(listener != null)
                        listener.onResult(true, result, consultation);
                } else {
                    System.out.println("获取会诊资料失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 获取病史资料
     * @param consultationId
     * @param listener
     */
    @Override
    public void getMeHistory(int consultationId, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("consultationId",consultationId);
        query(medical_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    // The body is mapped straight to a MeHistory with no wrapper key.
                    MeHistory medicalRecord = JSON.parseObject(body, MeHistory.class);
                    if(listener != null)
                        listener.onResult(true, result, medicalRecord);
                } else {
                    System.out.println("获取病史资料失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 获取会诊报告
     * @param consultationId
     * @param listener
     */
    @Override
    public void getConsuReport(int consultationId, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("consultationId",consultationId);
        query(get_report_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    // Mapped directly to ConsultationReport; publishing a report goes through
                    // sendConsuReport, which sends it as a plain string under the report key.
                    ConsultationReport report = JSON.parseObject(body, ConsultationReport.class);
                    if(listener != null)
                        listener.onResult(true, result, report);
                } else {
                    System.out.println("获取会诊报告失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 发布会诊报告
     * @param consultationId 会诊ID
     * @param userId 用户ID
     * @param report 会诊报告
     * @param listener
     */
    @Override
    public void sendConsuReport(int consultationId, int userId, String report, final OnResultListener listener){
        IWebKVParam data = new WebParam();
        data.put("consultationId",consultationId);
        data.put("userId",userId);
        data.put("report",report);
        query(send_report_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                // As in ConsuTreated, success depends only on result and the body is ignored.
                if(result != 0){
                    System.out.println("发布会诊报告失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                } else {
                    // Replaces the server message with a fixed confirmation before the listener is
                    // called.
                    msg = "发布会诊报告成功";
                    if(listener != null)
                        listener.onResult(true, result, msg);
                }
            }
        });
    }
}
