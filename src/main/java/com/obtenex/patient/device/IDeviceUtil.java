package com.obtenex.patient.device;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Registers or updates the push token of a device for one user.
 */
public interface IDeviceUtil {
	 /**
	  * 添加、修改设备号
	  * @param userId 创建者id
	  * @param userType 创建者类型
	  * @param deviceType 设备类型
	  * @param deviceToken 设备号
	  */
	void addDecice(int userId,int userType,int deviceType,String deviceToken,OnResultListener listener);
}
