package com.obtenex.patient.reset;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Password reset by verification code and password change by old password.
 */
public interface IResetPasswordUtil {
	/**
	 * 
	 * @param account         主账号
	 * @param chcode     验证码
	 * @param newPassword    密码 
	 * @param phone       手机号
	 * @param listener       监听器
	 */
	void ResetPassword(String account,String chcode,String newPassword,long phone, OnResultListener listener);
	/**
	 * 
	 * @param account         账号
	 * @param oldPassword     原来密码
	 * @param newPassword      新密码
	 * @param listener         监听器
	 */
	void UpdatePassword(String account,String oldPassword,String newPassword, OnResultListener listener);

}
