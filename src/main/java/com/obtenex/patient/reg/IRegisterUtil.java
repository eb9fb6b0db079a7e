package com.obtenex.patient.reg;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Contract for account registration; the outcome arrives through the listener, not a return value.
 */
public interface IRegisterUtil {
	/**
	 * 注册方法
	 * @param phone 手机号
	 * @param password 密码
	 * @param chCode 验证码
	 * @param userType 用户类型
	 * @param listener 结果监听
	 */
	public void register(long phone, String password, String chCode, int userType, OnResultListener listener);
}
