/*
 * Holds mutable static state shared across the program: a sound switch, user-type codes 1 to 3,
 * the chosen province, city and area, and read states 0 and 1.
 */
package com.obtenex.expert.util;

public class Common
{
	public static boolean isSound = true;
	public static int ZHUANGJIA = 3;//专家
	public static int HUANGZHE = 2;//患者
	public static int YISHENG = 1;//医生

	/**
	 * 省份、城市、地区信息
	 */
	public static int provinceId;
	public static String provinceName;

	public static int cityId;
	public static String cityName;

	public static int areaId;
	public static String areaName;

	/**
	 * 是否读取聊天
	 */
	public static final int ISREAD = 0; // 未读
	public static final int ISREAD_OK = 1; // 已读
}
