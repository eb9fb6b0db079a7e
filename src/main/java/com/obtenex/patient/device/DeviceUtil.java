/*
 * Registers or updates a user's device token: addDecice packs the user and device fields into a
 * WebParam, sends it through the inherited query under command 10006 on the "/register" path, and
 * turns the reply into one listener callback.
 */
package com.obtenex.patient.device;

import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;

public class DeviceUtil extends Web implements IDeviceUtil {

	private static final String url="/register";
	private static final int cmd=10006;
	public DeviceUtil() {
		super(url);
	}
	@Override
	public void addDecice(int userId, int userType, int deviceType,
			String deviceToken,final OnResultListener listener) {
		IWebKVParam param=new WebParam();	
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("deviceType", deviceType);
		param.put("deviceToken", deviceToken);
		query(cmd, param, new CustomRequest.OnRespListener() {
		
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				
				// State 0 alone means success. The body is ignored, and the listener gets a fixed
				// message instead of server data. A null listener drops the result.
				if (state==0) {
					String st="添加,修改设备号成功";
					if (listener!=null) {
						listener.onResult(true, state, st);
					}
				}else {
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
				
			}
		});
	}
}
