package com.obtenex.patient.login;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Web接口 登录
 */
public interface ILoginUtil {
	//登陆
	public void login(String account, String password, OnResultListener l);	
}
