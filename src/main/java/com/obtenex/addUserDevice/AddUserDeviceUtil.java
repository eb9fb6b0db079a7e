/*
 * Registers a user's device token with the server. The user and device fields go into a key-value
 * parameter set, which is sent under a fixed command code to the path handed to the Web base
 * class. The outcome is reported to an optional listener.
 */
package com.obtenex.addUserDevice;

import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;

public class AddUserDeviceUtil extends Web implements IAddUserDeviceUtil {

	// 添加用户设备号
	private final static int cmd = 10006;
	private final static String url = "/register";

	public AddUserDeviceUtil() {
		super(url);
	}

	@Override
	public void addUserDevice(int userId, int userType, int deviceType,
			String deviceToken, final OnResultListener listener) {

		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("deviceType", deviceType);
		param.put("deviceToken", deviceToken);

		// A non-zero state counts as failure and passes on the server's msg. A zero state reports
		// success with a fixed text, and the response body is not used. A null listener drops the
		// result.
		query(cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String result = "";
				if (state != 0) {
					System.out.println("添加用户设备号失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				} else {
					result = "添加用户设备号成功";
					if (listener != null) {
						listener.onResult(true, state, result);
					}
				}
			}
		});
	}

}
