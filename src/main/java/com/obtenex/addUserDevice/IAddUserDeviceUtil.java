/*
 * Contract for registering a user's device token, with the outcome reported to the given listener.
 */
package com.obtenex.addUserDevice;

import com.obtenex.expert.web.util.OnResultListener;

public interface IAddUserDeviceUtil {
	/**
	 * 新增用户设备号
	 */
	void addUserDevice(int userId, int userType, int deviceType,
			String deviceToken, OnResultListener listener);
}
