/*
 * Contract whose single call delivers its result through the listener.
 */
package com.obtenex.patient.chcode;

import com.obtenex.expert.web.util.OnResultListener;

public interface IChcodeUtil {
    //获取验证码
    void getChcode(long phone, int userType, int chcodeType, OnResultListener listener);
}
