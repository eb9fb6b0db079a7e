/*
 * Client for two doctor-advice requests sent through the /charge path: a paged fetch of advice
 * details and a delete of one record for a patient. Each builds a WebParam, calls the inherited
 * query with its command code, and maps the reply to one onResult call, where result 0 means
 * success and a null listener is skipped.
 */
package com.obtenex.patient.dcadvice;

import com.alibaba.fastjson.JSON;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.DoctorAdviceDetail;

import java.util.List;

/**
 * 医嘱工具类
 */

public class DoctorAdviceUtil extends Web implements IDoctorAdviceUtil {
    private static final String url = "/charge";

    private static final int cmd = 70001; //获取医嘱详细信息
    private static final int delete_cmd = 70002; //病人删除自己医嘱信息

    public DoctorAdviceUtil(){
        super(url);
    }

    /**
     * 获取医嘱详细信息
     * @param userId 用户ID
     * @param page 页码
     * @param pageSize 每页条数
     */
    @Override
    public void getDoctorAdviceDetail(long userId, int page, int pageSize, final OnResultListener responseListener) {
        IWebKVParam data = new WebParam();
        data.put("userId",userId);
        data.put("page",page);
        data.put("pageSize",pageSize);
        query(cmd, data, new CustomRequest.OnRespListener() {
            // Inside this callback, cmd names the reply's command parameter, which hides the
            // static field of the same name.
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                if(result == 0 && body != null){
                    // The details come from the lowercase list field of the body, which is read as
                    // text and parsed again into DoctorAdviceDetail objects.
                    String text = JSON.parseObject(body).getString("list");
                    List<DoctorAdviceDetail> list = JSON.parseArray(text, DoctorAdviceDetail.class);
                    if(responseListener != null)
                        responseListener.onResult(true, result, list);
                } else {
                    System.out.println("患者获取医嘱详细信息失败");
                    if(responseListener != null)
                        responseListener.onResult(false, result, msg);
                }
            }
        });
    }

    /**
     * 病人删除自己医嘱信息
     * @param patientId 病人ID
     * @param recordId 医嘱信息记录ID
     * @param listener
     */
    @Override
    public void deleteDoctorAdvice(int patientId, int recordId, final OnResultListener listener) {
        IWebKVParam data = new WebParam();
        data.put("patientId",patientId);
        data.put("recordId",recordId);
        query(delete_cmd, data, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int result, String msg, String body) {
                // Only the result code decides success; on 0 the listener gets a fixed message in
                // place of the server's msg, and the body is never read.
                if(result != 0){
                    System.out.println("患者删除自己医嘱信息失败");
                    if(listener != null)
                        listener.onResult(false, result, msg);
                } else {
                    msg = "患者删除自己医嘱信息成功";
                    if(listener != null)
                        listener.onResult(true, result, msg);
                }
            }
        });
    }
}
