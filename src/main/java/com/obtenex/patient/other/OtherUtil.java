/*
 * Fetches weather for a city: ObtainWeather sends cityId with the class's command number under the
 * /other path. The callback parses the reply's WEATHERLIST array into Weather beans. A non-zero
 * state or a null body sends onResult(false, state, msg) instead.
 */
package com.obtenex.patient.other;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.Weather;

import java.util.List;

/**
 * @Title: OtherUtil
 * @Description: 其它
 */
public class OtherUtil extends Web implements IOtherUtil
{
    private static final String url = "/other";
    private static final int cmd = 140001;

    public OtherUtil()
    {
        super(url);
    }

    @Override
    public void ObtainWeather(long cityId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("cityId",cityId);
        query(cmd,param,new CustomRequest.OnRespListener(){

            @Override
            public void onResponse(int cmd, int state, String msg, String body) {
                // Inside this callback, cmd means the parameter, which hides the class constant of
                // the same name.
                if (state != 0 || body == null)
                {
                    if(listener != null)
                        listener.onResult(false, state, msg);
                }else {
                    // The cast assumes the body is a JSON object.
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(body);
                    String s = jsonObject.getString("WEATHERLIST");
                    List<Weather> list = JSON.parseArray(s,Weather.class);
                    if(listener != null)
                        listener.onResult(true,state,list);
                }

            }
        });
    }
}
