/*
 * Holds four int flags, 0 to 3, that tell apart the kinds of life-circle content.
 */
package com.obtenex.expert.util;

public interface ILife {

	// 生活圈动态
	public static final int FLAG_LIFE_DYNAMIC = 0;
	// 生活圈广播
	public static final int FLAG_LIFE_BROADCAST = 1;
	// 生活圈个性签名
	public static final int FLAG_LIFE_SIGN = 2;
	// 生活圈个人相册
	public static final int FLAG_LIFE_ALBUM = 3;
}
