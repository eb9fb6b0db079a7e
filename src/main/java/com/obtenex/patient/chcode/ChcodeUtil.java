/*
 * Requests a code for a phone number by sending command 10001 to the /register path. When the
 * reply has state 0 and a non-null body, the listener receives the body's chcode field. Otherwise
 * it receives false, the state and the server message, and a line is printed to standard output.
 */
package com.obtenex.patient.chcode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;

public class ChcodeUtil extends Web implements IChcodeUtil {
    private static final String url = "/register";
    private static final int cmd = 10001;

    public ChcodeUtil() {
        super(url);
    }

    @Override
    public void getChcode(final long phone, final int userType, final int chcodeType, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("phone", phone);
        param.put("userType", userType);
        param.put("chcodeType", chcodeType);
        query(cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // A null body also counts as failure, so JSONObject.parseObject below is never
                // handed null.
                if (state != 0 || body == null) {
                    System.out.println("验证码获取失败" + state + msg);
                    if (listener != null) {
                        listener.onResult(false, state, msg);
                    }
                } else {
                    JSONObject jsStr = JSONObject.parseObject(body);
                    String chcode = jsStr.getString("chcode");
                    if (listener != null) {
                        listener.onResult(true, state, chcode);
                    }
                }
            }

        });
    }
}
