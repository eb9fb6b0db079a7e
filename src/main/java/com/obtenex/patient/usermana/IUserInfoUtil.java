package com.obtenex.patient.usermana;

import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.DoctorInfo;
import com.obtenex.patient.bean.PatientInfo;
import com.obtenex.patient.bean.ProfessionInfo;

import java.util.List;
import java.util.Map;

/**
 * Search, lookup and update of doctor, patient and expert profiles; each result is delivered
 * through the listener.
 */
public interface IUserInfoUtil {
	/**
	 * 根据手机号、姓名搜索医生
	 * @param userId 用户ID
	 * @param listener 结果监听
	 */
	void getDoctorByDisease(long userId,String contion,OnResultListener listener);
	
	/**
	 * 根据姓名搜索患者
	 * @param userId
	 * @param contion
	 * @param listener
	 */
    void getPatientByName(long userId,String contion,OnResultListener listener);
    
    /**
	 * 根据姓名搜索专家
	 * @param userId
	 * @param contion
	 * @param listener
	 */
      void getProfessionalByName(long userId,String contion,OnResultListener listener);
      

  	/**
  	 * 根据医生ID获取用户信息
  	 * @param userId
  	 * @param listener
  	 */
      void getDoctorInfo(long userId,long doctorId,OnResultListener listener);
      
      /**
		 * 根据医生ID获取医生信息
		 * @param userId
		 * @param listener
		 */
        void getDoctorById(int userId,OnResultListener listener);
      
      /**
		 * 根据自己获取患者信息
		 * @param userId
		 * @param listener
		 */
         void getPatientInfo(long userId,OnResultListener listener);
         
         /**
 		 * 根据病人ID获取病人信息
 		 * @param userId
 		 * @param listener
 		 */
         void getPatientById(long userId,long patientId,OnResultListener listener);
         
         /**
  		 * 根据专家ID获取用户信息
  		 * @param userId
  		 * @param listener
  		 */
          void getProfessionById(int userId,int doctorId,OnResultListener listener);
          
          /**
    	   * 根据userId获取个人专家信息
    	   * @param userId 用户id
    	   */
              void getProfessionalInfo(int userId,OnResultListener listener);

         
   	/**
   	 * 修改病人个人信息 
   	 * @param listener
   	 */
       void UpdatePatientInfo(PatientInfo info,OnResultListener listener);
       
      /**
    	 * 修改医生个人信息 
    	 * @param listener
    	 */
        void UpdateDoctorInfo(DoctorInfo info,OnResultListener listener);
        
        /**
    	 * 修改病人扩展信息 
    	 * @param listener
    	 */
        void UpdatePatientInfoExtend(long userId,int extendType,List<Map<String,Object>> map,OnResultListener listener);
        
        /**
    	 * 根据专家id修改专家个人信息 
    	 * @param listener
    	 */
        void UpdateProfessionInfoExtend(ProfessionInfo professioninfo,OnResultListener listener);
       
}
