package com.obtenex.expert.util;

import com.obtenex.expert.view.WheelView;

/**
 * 滑动自动跑马灯，自定义实现的滚轮动画改变监听器
 */
public interface OnWheelChangedListener {

	/**
	 * 调用类 重写方法
	 * @param wheel 需要更改的wheel或是调用wheel.getCurrentItem()
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
