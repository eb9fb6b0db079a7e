package com.obtenex.patient.treatment;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Treatment plan lookups for a patient and for an expert.
 */
public interface ITreatmentUtil {
	/**查询患者诊疗计划
	 * 
	 * @param userId   用户id
	 * @param listener 监听器
	 */
	void TreatmentPlan(long userId,OnResultListener listener);
	
	/**专家查询诊疗计划列表
	 * 
	 * @param userId    用户id
	 * @param listener     监听器
	 */
	void doctorTreatmentPlan(long userId,OnResultListener listener);

}
