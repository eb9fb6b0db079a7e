/*
 * Queries treatment plans on the /diagnosis path. TreatmentPlan sends a userId as command 130002
 * and maps the whole body onto one FivePlan, while doctorTreatmentPlan sends a userId as command
 * 130001 and reads a list of Remark items. Each result, or the server message on failure, goes to
 * the listener.
 */
package com.obtenex.patient.treatment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.FivePlan;
import com.obtenex.patient.bean.Remark;

import java.util.List;

public class TreatmentUtil extends Web implements ITreatmentUtil {
	private static final int t_cmd = 130002;//查询患者诊疗计划
	private static final int act_cmd = 130001;//专家查询诊疗计划列表
	private static final String url = "/diagnosis";

	public TreatmentUtil() {
		super(url);
	}
	@Override
	public void TreatmentPlan(long userId,OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		
		query(t_cmd, param, new CustomRequest.OnRespListener() {
		
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Only a null body fails here; an empty string goes on to parseObject.
				if (state != 0 || body == null) {
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				// The body itself is the plan object, not wrapped under a key as in
				// doctorTreatmentPlan.
				FivePlan str = JSON.parseObject(body, FivePlan.class);
				if (listener != null)
					listener.onResult(true, state, str);
			}
		});
	}

	@Override
	public void doctorTreatmentPlan(long userId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		
		query(act_cmd, param, new CustomRequest.OnRespListener() {
		
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// A missing or empty body is a failure, as in TreatmentPlan.
				if (state != 0 || TextUtils.isEmpty(body)) {
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				
				JSONObject json = JSON.parseObject(body);				//反序列化json对象
				// The plans sit as a JSON array under the list key, each element mapped onto a
				// Remark.
				String str = json.getString("list");
				List<Remark> s = JSON.parseArray(str, Remark.class);
				if (listener != null)
					listener.onResult(true, state, s);
			}
		});
		
	}
	

}
