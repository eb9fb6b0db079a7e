/*
 * Wraps the follow-up web calls on the "/followup" path. Each method copies its arguments into a
 * WebParam, sends them with the inherited query under one of the command numbers 70001 to 70007,
 * and parses the reply in an anonymous callback. Every method needs state 0 and a non-null body
 * for success. The body is parsed with fastjson into a list, a single bean or an int id, and that
 * value goes to the listener with true. Otherwise the listener gets false, the state and the
 * server message, after a log line on standard output. A null listener means the result is
 * silently dropped.
 */
package com.obtenex.patient.follow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.FollowDetail;
import com.obtenex.patient.bean.FollowInfo;
import com.obtenex.patient.bean.FollowRecord;
import com.obtenex.patient.bean.FollwNextInfo;

import java.util.List;

public class FollowUtil extends Web implements IFollowUtil {

	/**
	 * Handed to the Web constructor once; the command constants below are passed with each query
	 * to pick the operation.
	 */
	private static final String	url=	"/followup";
	private static final int list_cmd=70001; //获取患者随访历史记录
	private static final int send_cmd=70002; //发起随访
	private static final int add_cmd=70003;  //添加随访建议
	private static final int check_cmd=70004; ///CheckFollowRecord
	private static final int detail_cmd=70005;  //随访详情
	
	private static final int last_cmd=70006; //最近一次患者随访情况
	private static final int last_month_cmd=70007; //患者最近一个月随访情况
	
	public FollowUtil() {
		super(url);
	}
	@Override
	public void getPatientRecord(long userId, int careId, int type, int page,
			int pageSize,final OnResultListener listener) {
	
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("careId", careId);
		param.put("type", type);
		param.put("page", page);
		param.put("pageSize", pageSize);
		query(list_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FollowRecord> list=null;
				// A state-0 reply with a null body still takes the failure branch, so the listener
				// can see false together with state 0.
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// The records sit under the "LIST" key as a JSON array string, which is parsed
					// again into FollowRecord beans.
					String l=json.getString("LIST");
					list=	JSON.parseArray(l, FollowRecord.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取患者随访历史记录失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	
		
	}
	@Override
	public void sendFollow(FollowInfo info, final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		// The info argument must be non-null, since its getters are read directly. Fields are
		// copied one by one, so a new FollowInfo field is not sent until a matching put is added
		// here.
		param.put("userId", info.getUserId());
		param.put("patientId", info.getPatientId());
		param.put("paperId", info.getPaperId());
		param.put("enjoin", info.getEnjoin());
		param.put("startTime", info.getStartTime());
		param.put("timeSpace", info.getTimeSpace());
		param.put("frequency", info.getFrequency());
		param.put("dayList", info.getDayList());
		query(send_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// getIntValue yields 0 when CAREID is absent, so a success callback carrying 0
					// can mean the key was missing.
					int cardId=json.getIntValue("CAREID");
					if (listener!=null) {
						listener.onResult(true, state, cardId);
					}
				}else {
					System.out.println("发起随访失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void addFollowDevice(int userId, int recordId, String content,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("recordId", recordId);
		param.put("content", content);
		query(add_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// Same extraction as sendFollow but for ADVICEID; a missing key reaches the
					// listener as 0 with success true.
					int adviceid=json.getIntValue("ADVICEID");
					if (listener!=null) {
						listener.onResult(true, state, adviceid);
					}
				}else {
					System.out.println("添加随访建议失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void CheckFollowRecord(int userId, int page, int pageSize,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("page", page);
		param.put("pageSize", pageSize);
		query(check_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FollowDetail> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					String l=json.getString("LIST");
					// Reads the same "LIST" key as getPatientRecord but maps the items to
					// FollowDetail beans.
					list=JSON.parseArray(l, FollowDetail.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println(" 医生查看自己发出的随访列表失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void getFollowDetail(int userId, int careId,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("careId", careId);
		query(detail_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				FollowDetail list=null;
				if (state==0&&body!=null) {
					// The whole body maps to one FollowDetail object, not a wrapped array, so no
					// key lookup comes first.
					list=JSON.parseObject(body, FollowDetail.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取随访详情失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void getLastFollowRecord(int userId,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		query(last_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FollwNextInfo> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// The answers sit under "ANSWERLIST". getLastMonthFollowRe reads the same key
					// into the same bean type and differs only by its extra time parameter.
					String l=json.getString("ANSWERLIST");
					list=JSON.parseArray(l , FollwNextInfo.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取最近一次患者随访情况失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void getLastMonthFollowRe(int userId, long time,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		// The time value is forwarded as a long with no range check, so a wrong unit only shows up
		// in what the server returns.
		param.put("time", time);
		query(last_month_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FollwNextInfo> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					String l=json.getString("ANSWERLIST");
					list=JSON.parseArray(l , FollwNextInfo.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取患者最近一个月随访情况失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}

}
