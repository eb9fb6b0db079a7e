package com.obtenex.expert.imagemanager;

import android.view.View;

/**
 * Callback for a view event, with a code saying which action was triggered.
 */
public interface OnViewTriggerEventListener {
	 enum EventCode {
        /**
         * Neutral code for an event that requests no action.
         */
        EC_NO,        
        EC_RIGHT,
        EC_LEFT,
        EC_TOP,
        EC_BUTTOM,
        EC_CALL,		//拨打电话;
        EC_DEL,		//删除某一项
        EC_MSG,		//发送信息;
        EC_LOC,		//发送定位信息;
        EC_TAKEPIC,		//拍照;
        EC_HEADALBUM,		//直接从图库选共享的头像;
        EC_UYOALBUM,		//直接从图库选有优相册照片;
        EC_PHONEALBUM,		//在手机图库选照片;
        EC_CAMERA,		//拍照;
        EC_VIDEO,		//拍视频
    };
    /**
     * 一个事件发生后的触发;
     * @param view 触发该View的事件;
     * @param eventCode 发生的事件码;
     */
    public void onTriggerEvent(View view, EventCode eventCode);
}
