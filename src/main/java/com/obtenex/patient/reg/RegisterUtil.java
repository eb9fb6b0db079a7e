/*
 * Registers a new account: phone, password, verification code and user type go out with a fixed
 * source of android as command 10002 on the /register path, and the reply callback reports to the
 * listener. Success hands over the userId read from the JSON body; a nonzero state or a null body
 * hands over the server message instead.
 */
package com.obtenex.patient.reg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;

public class RegisterUtil extends Web implements IRegisterUtil {
	
	private static final String url = "/register";
	private static final int cmd = 10002; //用户注册 
	
	public RegisterUtil() {
		super(url);
	}
	
	@Override
	public void register(long phone, String password, String chCode, int userType, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("phone", phone);
		param.put("password", password);
		param.put("chcode", chCode);
		param.put("userType", userType);
		param.put("source", "android");
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0 || body == null) {
					System.out.println("注册失败");
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				
				JSONObject json = JSON.parseObject(body);
				// getLongValue yields 0 when the body has no userId, so a 0 here still counts as
				// success.
				long userId = json.getLongValue("userId");
				if (listener != null)
					listener.onResult(true, state, userId);
			}
		});
	}

}
