/*
 * Serializable doctor profile that exposes getters only. With no setters and no constructor
 * arguments, outside code cannot assign its fields, which stay 0 or null unless deserialization or
 * reflection fills them.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class DoctorInfo implements Serializable, IWebBeanParam {
	private long userId;
	private String userName;
	private String headPortrait;
	private String email;
	private int sex;
	private long birthday;
	private String introduce;
	private int doctortype;

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public String getEmail() {
		return email;
	}

	public int getSex() {
		return sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public String getIntroduce() {
		return introduce;
	}

	public int getDoctortype() {
		return doctortype;
	}
}
