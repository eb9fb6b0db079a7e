package com.obtenex.expert.util;

import com.obtenex.expert.view.WheelView;

/**
 * 滑动自动跑马灯，自定义实现的滚轮动画滚动状态监听器
 */
public interface OnWheelScrollListener {

	/**
	 * 调用类进行重写滚轮动画触发开始事件
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);
	/**
	 * 调用类进行重写滚轮动画触发结束事件
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
