/*
 * Fetches and updates tasks on the /task path. getTaskDetail sends userId and remindType as
 * command 80001 and turns the reply into a list of TaskInfo, while UpdateTask sends taskId and
 * taskStatus as command 80002. Both report through the listener, with the server message on
 * failure.
 */
package com.obtenex.patient.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.TaskInfo;

import java.util.List;

public class TaskUtil extends Web implements ITaskUtil {
	private static final int cmd = 80001;//获取任务详情
    private static final int update_cmd = 80002;//根据任务id修改任务状态
	private static final String url = "/task";
	
	public TaskUtil() {
		super(url);
	}

	@Override
	public void getTaskDetail(long userId,int remindType, OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("remindType", remindType);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0|| body == null) {
					System.out.println("根据用户ID获取任务详情失败");
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				
				JSONObject json = JSON.parseObject(body);
				// The task list sits as a JSON array under the TASKLIST key; if that key is
				// missing, getString returns null and that null goes on to parseArray.
				String s = json.getString("TASKLIST");
				List<TaskInfo> list = JSON.parseArray(s, TaskInfo.class);
				
				
				if (listener != null)
					listener.onResult(true, state, list );
			}
		});
		
	}

	@Override
	public void UpdateTask(long taskId,int taskStatus, OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("taskId", taskId);
		param.put("taskStatus", taskStatus);
		query(update_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Unlike getTaskDetail, the body is not needed here, so state 0 alone means
				// success and the listener receives a fixed text.
				if (state != 0) {
					System.out.println("根据任务id修改任务状态失败");
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				String list =  "根据任务id修改任务状态成功";
				if (listener != null)
					listener.onResult(true, state, list );
			}
		});
		
	}

	
}
