package com.obtenex.patient.task;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Task queries by user and status updates by task ID, all reported through the listener.
 */
public interface ITaskUtil {
	/**
	 * 获取任务详情根据用户ID
	 * @param userId
	 *               用户ID
	 * @param remindType   
	 *                 提醒类型
	 * @param listener  
	 *                 结果监听
	 */
	void getTaskDetail(long userId,int remindType,OnResultListener listener);
	
	/**
	 * 根据任务ID修改任务状态 
	 * @param taskId
	 *               任务ID
	 * @param taskStatus   
	 *                 任务状态
	 * @param listener  
	 *                 结果监听
	 */
    void UpdateTask(long taskId,int taskStatus,OnResultListener listener);
	

}
