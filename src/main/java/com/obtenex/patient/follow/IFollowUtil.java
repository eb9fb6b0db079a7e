package com.obtenex.patient.follow;

import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.FollowInfo;

/**
 * 患者随访相关web接口
 */
public interface IFollowUtil {

	/**
	 * 获取患者随访历史记录
	 * @param userId 医生id
	 * @param careId  随访id
	 * @param type  随访类型
	 * @param page  第几页
	 * @param pageSize 每页记录数
	 */
	void getPatientRecord(long userId,int careId,int type,int page, int pageSize,final OnResultListener listener);
	
	
	/**
	 * 发起随访web
	 * @param novelty 相关信息
	 * 返回 int CAREID
	 */
	void sendFollow(FollowInfo novelty,final OnResultListener listener);
	
	/**
	 * 添加随访建议
	 * @param userId  医生id
	 * @param recordId 医嘱 记录的ID
	 * @param content  建议内容
	 * 返回 int ADVICEID 此条建议的ID
	 */
	void addFollowDevice(int userId,int recordId,String content,final OnResultListener listener);

	/**
	 * 医生查看自己发出的随访记录
	 * @param userId 医生的id
	 * @param page  查询页数
	 * @param pageSize 每页的 记录数
	 * 返回数组  FollowDetail
	 */
	void CheckFollowRecord(int userId,int page, int pageSize,final OnResultListener listener);
	
	/**
	 * 查看随访详情
	 * @param userId 查询人的id
	 * @param careId 随访Id
	 * 返回FollowDetail
	 */
	void getFollowDetail(int userId,int careId,final OnResultListener listener);
	
	/**
	 * 获取某个患者最近一次随访记录
	 */
	void getLastFollowRecord(int userId,final OnResultListener listener);
	
	/**
	 * 获取某个患者最近一个月的随访答案
	 * @param time 时间的毫秒值
	 */
	void getLastMonthFollowRe(int userId,long time,final OnResultListener listener);
}
