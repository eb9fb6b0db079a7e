/*
 * Looks up and edits user profiles on the /user path, one server command per method. Each method
 * packs its arguments into a WebParam, calls query with its command, and answers through the
 * listener from the response callback. Search methods read a JSON array under USERLIST into
 * SearchInfo or SeProfessionInfo lists, lookup methods read the USERINFO object into DoctorInfo,
 * PatientInfo or ProfessionInfo, and update methods send profile fields and report a fixed success
 * text. On failure every method here passes null as the result rather than the server message.
 */
package com.obtenex.patient.usermana;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.DoctorInfo;
import com.obtenex.patient.bean.PatientInfo;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.bean.SeProfessionInfo;
import com.obtenex.patient.bean.SearchInfo;

import java.util.List;
import java.util.Map;

public class UserInfoUtil extends Web implements IUserInfoUtil {
     
	  /**
	   * Lookup commands run from 50001 to 50009, one per query method below.
	   */
	  private static final int search_doctor_cmd = 50001;//根据手机号姓名搜索医生
      private static final int search_patient_cmd = 50002;//根据姓名搜索患者
      private static final int search_profession_cmd = 50003;//根据姓名搜索专家
      private static final int get_doctor_cmd = 50004;//根据医生ID获取用户信息
      private static final int doctor_cmd = 50005;//根据自己获取医生信息
      private static final int patient_cmd = 50006;//根据自己获取患者信息
      private static final int get_patient_cmd = 50007;//根据病人ID获取用户信息
      private static final int get_profession_cmd = 50008;//根据专家ID获取用户信息
      private static final int profession_cmd = 50009;//根据userId获取个人专家信息
      /**
       * Update commands are the six-digit values 500010 to 500013; each is used by exactly one
       * update method.
       */
      private static final int update_patient_cmd = 500010;//修改病人个人信息
      private static final int update_doctor_cmd = 500011;//修改医生个人信息
      private static final int update_extend_cmd = 500012;//修改病人扩展信息 
      private static final int update_expert_cmd = 500013;//根据专家id修改专家个人信息
	 
	  /**
	   * All thirteen commands go to this one path; the command number picks the operation.
	   */
	  private static final String url = "/user";
	  
	  public UserInfoUtil() {
		  super(url);
	  }
     
      /**
       * Searches doctors by the free-text contion, sent under that exact key, with userType set to
       * Common.ZHUANGJIA.
       */
      @Override	
	public void getDoctorByDisease(long userId, String contion, OnResultListener listener) {
	    IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("contion", contion);
	    // Common.ZHUANGJIA is a shared constant from outside this class; the same one goes with
	    // getPatientByName, getProfessionalByName, getDoctorInfo, getPatientById and
	    // getProfessionById.
	    param.put("userType", Common.ZHUANGJIA);
	    query(search_doctor_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd, int state, String msg, String body) {
			   // Failure passes null, not msg, so callers cannot show the server's reason from
			   // this result.
			   if (state != 0|| body == null) {
			    System.out.println("根据手机号、姓名搜索医生失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    // Matches arrive as a JSON array under USERLIST; a missing key gives a null string
		    // from getString.
		    String s = json.getString("USERLIST");
	    	List<SearchInfo> list = JSON.parseArray(s, SearchInfo.class);
		    
		    // A null listener is allowed; the parsed result is then dropped.
		    if (listener != null)
		    	listener.onResult(true, state, list);
		}
	});
	}

      /**
       * Same request shape as getDoctorByDisease, including userType Common.ZHUANGJIA, but sent as
       * command 50002 and parsed into SearchInfo items.
       */
      @Override
	public void getPatientByName(long userId, String contion, OnResultListener listener) {
	    IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("contion", contion);
	    param.put("userType", Common.ZHUANGJIA);
	    query(search_patient_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd, int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println(" 根据姓名搜索患者失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    String s = json.getString("USERLIST");
	    	List<SearchInfo> list = JSON.parseArray(s, SearchInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, list);
		}
	});
	  
	}

	/**
	 * Expert search differs from the two searches above only in its command and in parsing each
	 * match as SeProfessionInfo.
	 */
	@Override
	public void getProfessionalByName(long userId, String contion, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("contion", contion);
	    param.put("userType", Common.ZHUANGJIA);
	    query(search_profession_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd, int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("根据姓名搜索专家失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    // Expert matches also sit under USERLIST, but need the SeProfessionInfo shape.
		    String s = json.getString("USERLIST");
	    	List<SeProfessionInfo> list = JSON.parseArray(s, SeProfessionInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, list);
		}
	});
	}

	/**
	 * Fetches one doctor's profile by doctorId on behalf of userId, reading the USERINFO object
	 * into a DoctorInfo.
	 */
	@Override
	public void getDoctorInfo(long userId, long doctorId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("doctorId", doctorId);
	    param.put("userType", Common.ZHUANGJIA);
	    query(get_doctor_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   // A null body is rejected before parsing, as the USERINFO read below needs an
			   // object.
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    // USERINFO holds a single object, so parseObject is used here rather than parseArray.
		    String s = json.getString("USERINFO");
		    DoctorInfo u = JSON.parseObject(s, DoctorInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});   
	}
    
	/**
	 * Sends only the userId, an int, with no userType, and reads the same USERINFO shape as
	 * getDoctorInfo.
	 */
	@Override
	public void getDoctorById(int userId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    query(doctor_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    String s = json.getString("USERINFO");
		    DoctorInfo u = JSON.parseObject(s, DoctorInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});   
	}
	
	/**
	 * Reads the patient profile of userId itself; like getDoctorById it sends no userType.
	 */
	@Override	
	public void getPatientInfo(long userId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    query(patient_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    // The profile comes back in the same USERINFO wrapper as the doctor lookups.
		    String s = json.getString("USERINFO");
		    PatientInfo u = JSON.parseObject(s, PatientInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});  
		
	}

	/**
	 * Fetches another patient's profile by patientId, with userType Common.ZHUANGJIA, and parses
	 * it as PatientInfo.
	 */
	@Override
	public void getPatientById(long userId, long patientId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("patientId", patientId);
	    param.put("userType", Common.ZHUANGJIA);
	    query(get_patient_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    String s = json.getString("USERINFO");
		    PatientInfo u = JSON.parseObject(s, PatientInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});  		
		
	}

	/**
	 * Takes int ids and sends the expert's id under the key doctorId; the reply is parsed as
	 * ProfessionInfo.
	 */
	@Override
	public void getProfessionById(int userId, int doctorId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    param.put("doctorId", doctorId);
	    param.put("userType", Common.ZHUANGJIA);
	    query(get_profession_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    String s = json.getString("USERINFO");
		    ProfessionInfo u = JSON.parseObject(s, ProfessionInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});  	
		
	}

	/**
	 * Same reply handling as getProfessionById, but only the int userId is sent, under command
	 * 50009.
	 */
	@Override
	public void getProfessionalInfo(int userId, OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    param.put("userId", userId);
	    query(profession_cmd, param, new CustomRequest.OnRespListener() {
		
		   @Override
		   public void onResponse(int cmd,  int state, String msg, String body) {
			   if (state != 0|| body == null) {
			    System.out.println("获取用户信息失败");
			    if (listener != null)
			    	listener.onResult(false, state, null);
		    	return;
		       }
		    
		    JSONObject json = JSON.parseObject(body);
		    // Both expert lookups map USERINFO onto ProfessionInfo, the same type
		    // UpdateProfessionInfoExtend takes as input.
		    String s = json.getString("USERINFO");
		    ProfessionInfo u = JSON.parseObject(s, ProfessionInfo.class);
		    
		    if (listener != null)
		    	listener.onResult(true, state, u);
		}
	});  	
		
	}

	/**
	 * info must not be null: its getters run before any request is built, so a null throws at once
	 * and the listener never hears back.
	 */
	@Override	
	public void UpdatePatientInfo(PatientInfo info, OnResultListener listener) {
	    IWebKVParam param = new WebParam();
	    // Fourteen profile fields are read through info's getters when this method runs.
	    param.put("userId", info.getUserId());
	    param.put("userName", info.getUserName());
	    param.put("headPortrait", info.getHeadportrait());
	    param.put("email", info.getEmail());
	    param.put("sex", info.getSex());
	    param.put("birthday", info.getBirthday());
	    param.put("provinceId", info.getProvinceId());
	    param.put("cityId", info.getCityId());
	    param.put("countryId", info.getCountryId());
	    param.put("address", info.getAddress());
	    param.put("bodyHeight", info.getBodyHeight());
	    param.put("bodyWeight", info.getBodyWeight());
	    param.put("idNumber", info.getIdNumber());
	    param.put("socialNum", info.getSocialnum());
	    
	    query(update_patient_cmd, param, new CustomRequest.OnRespListener() {
		
		    @Override
		    public void onResponse(int cmd,  int state, String msg, String body) {
			   // Only state decides success; the body is ignored and the listener gets a fixed
			   // text.
			   if (state != 0) {
			    System.out.println("修改用户信息失败");
			    if (listener != null)
				   listener.onResult(false, state, null);
				   return;
			   }
			   String u = "修改用户个人信息成功";
	    
			    if (listener != null)
				   listener.onResult(true, state, u);
		    }
       });  
	}
    
	/**
	 * Like UpdatePatientInfo, but sends the eight doctor fields, including introduce and
	 * doctorType; info must not be null.
	 */
	@Override
	public void UpdateDoctorInfo(DoctorInfo info, OnResultListener listener) {
	
		IWebKVParam param = new WebParam();
	    param.put("userId", info.getUserId());
	    param.put("userName", info.getUserName());
	    param.put("headPortrait", info.getHeadPortrait());
	    param.put("email", info.getEmail());
	    param.put("sex", info.getSex());
	    param.put("birthday", info.getBirthday());
	    param.put("introduce", info.getIntroduce());
	    param.put("doctorType", info.getDoctortype());
	   
	    
	    query(update_doctor_cmd, param, new CustomRequest.OnRespListener() {
		
		    @Override
		    public void onResponse(int cmd,  int state, String msg, String body) {
			   // As with the patient update, the body is unused and failure returns null.
			   if (state != 0) {
			    System.out.println("修改用户信息失败");
			    if (listener != null)
				   listener.onResult(false, state, null);
				   return;
			   }
			   String u = "修改用户个人信息成功";
	    
			    if (listener != null)
				   listener.onResult(true, state, u);
		    }
   });  
	}

	/**
	 * Sends the caller's list of maps as a single value under medicineList, next to userId and
	 * extendType.
	 */
	@Override
	public void UpdatePatientInfoExtend(long userId,int extendType,List<Map<String,Object>> map,OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("extendType", extendType);
		param.put("medicineList", map);
		
		query(update_extend_cmd, param, new CustomRequest.OnRespListener() {
			@Override 
			public void onResponse(int cmd, int state, String msg, String body) {
			  // State alone decides the outcome here too; on success a fixed text is returned.
			  if (state != 0) {
				  System.out.println("修改患者扩展信息(病种)失败");
				  if (listener != null)
					  listener.onResult(false, state, null);
				  return;
				  }
			  
			  String str = "修改患者扩展信息(病种)成功";
			  
			  if (listener != null)
				   listener.onResult(true, state, str);
			}
		});

	}

	/**
	 * Sends seven expert profile fields taken from professioninfo, which must not be null, as
	 * command 500013.
	 */
	@Override
	public void UpdateProfessionInfoExtend(ProfessionInfo professioninfo,OnResultListener listener) {
		IWebKVParam param = new WebParam();
	    // The expert's id goes under userId, as in the other profile updates.
	    param.put("userId", professioninfo.getUserId());
	    param.put("userName", professioninfo.getUsername());
	    param.put("headPortrait", professioninfo.getHeadportrait());
	    param.put("email", professioninfo.getEmail());
	    param.put("sex", professioninfo.getSex());
	    param.put("birthday", professioninfo.getBirthday());
	    param.put("introduce", professioninfo.getIntroduce());
	   
	    
	    query(update_expert_cmd, param, new CustomRequest.OnRespListener() {
		
		    @Override
		    public void onResponse(int cmd,  int state, String msg, String body) {
			   // Outcome depends on state only; success gives the same fixed text as the other
			   // profile updates.
			   if (state != 0) {
			    System.out.println("修改用户信息失败");
			    if (listener != null)
				   listener.onResult(false, state, null);
				   return;
			   }
			   String u = "修改用户个人信息成功";
	    
			    if (listener != null)
				   listener.onResult(true, state, u);
		    }
    });  	
	}

}
