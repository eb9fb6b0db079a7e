/*
 * Keeps the user's details in static fields shared by the whole process, and gives subclasses
 * query, which sends one command to the server address joined with the subclass's path.
 * CustomRequest reads the check code stored here on every request, so setCheckCode must run before
 * any query that needs it.
 */
package com.obtenex.expert.web.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtenex.patient.bean.ProfessionInfo;

/**
 * 服务器请求的基类, 保存登录用户的状态
 */
public class Web {
	/** 服务器地址 (设置项) */
	public static String SERVER_URL = "http://localhost:8080";

	private static int userID;
	private static String checkCode;
	private static String userName;
	private static String headPortrait;
	private static ProfessionInfo info;

	private final String path;

	public Web(String path) {
		this.path = path;
	}

	protected void query(int cmd, IWebKVParam param, CustomRequest.OnRespListener l) {
		// Each call starts its own thread and reads SERVER_URL at call time; CustomRequest
		// delivers the listener callback on the main thread.
		new Thread(new CustomRequest(SERVER_URL + path, cmd, param, l)).start();
	}

	public static int getgUserID() {
		return userID;
	}

	public static void setUserID(int id) {
		userID = id;
	}

	public static String getChcode() {
		return checkCode;
	}

	public static void setCheckCode(String code) {
		checkCode = code;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	public static String getHeadPortrait() {
		return headPortrait;
	}

	public static void setHeadPortrait(String head) {
		headPortrait = head;
	}

	public static ProfessionInfo getInfo() {
		return info;
	}

	public static void setInfo(ProfessionInfo i) {
		info = i;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
}
