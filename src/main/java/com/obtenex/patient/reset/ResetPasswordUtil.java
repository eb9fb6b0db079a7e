/*
 * Sends password changes to the server on the /register path. ResetPassword uses command 10004
 * with account, verification code, new password and phone, and UpdatePassword uses command 10005
 * with account, old and new password. Each callback judges the reply only by state, ignores the
 * body, and hands the listener either the server message or a fixed success text.
 */
package com.obtenex.patient.reset;

import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;

public class ResetPasswordUtil extends Web implements IResetPasswordUtil {
	private static final int cmd = 10004;//重置密码
    private static final int update_cmd =10005;//修改密码

	/**
	 * Shares its path with RegisterUtil; only the command number tells reset, update and register
	 * apart.
	 */
	private static final String url = "/register";
	
	public ResetPasswordUtil() {
		super(url);
	}

	//重置密码
	@Override
	public void ResetPassword(String account,String chcode,String newPassword,long phone, OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("chcode", chcode);
		param.put("newPassword", newPassword);
		param.put("phone", phone);
		
		query(cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// A null body is not checked here, so state 0 with no body still reports success.
				if (state != 0) {
					System.out.println("重置密码失败");
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				String resu = "重置密码成功";
				if (listener != null)
					listener.onResult(true, state, resu);
			}
		});
		
	}
	
	//修改密码
		@Override
		public void UpdatePassword(String account,String oldPassword,String newPassword, OnResultListener listener) {
			IWebKVParam param = new WebParam();
			param.put("account", account);
			param.put("oldPassword", oldPassword);
			param.put("newPassword", newPassword);

			query(update_cmd, param, new CustomRequest.OnRespListener() {
				
				@Override
				public void onResponse(int cmd, int state, String msg, String body) {
					if (state != 0) {
						System.out.println("修改密码失败");
						if (listener != null)
							listener.onResult(false, state, msg);
						return;
					}
					String  resu = "修改密码成功";
					if (listener != null)
						listener.onResult(true, state, resu);
				}
			});
			
		}

	
}
