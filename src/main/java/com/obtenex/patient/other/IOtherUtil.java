package com.obtenex.patient.other;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * @Title: IOtherUtil
 * @Description: 其它接口
 */
public interface IOtherUtil
{
    /**
     * 获取天气
     * @param cityId 城市ID
     * @param listener
     */
    void ObtainWeather(long cityId,OnResultListener listener);
}
