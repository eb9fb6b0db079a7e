/*
 * Serializable patient profile whose fields have getters but no setters or constructor. Outside
 * code therefore cannot set them, and they read as 0, 0.0 or null unless deserialization or
 * reflection fills them.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class PatientInfo implements Serializable, IWebBeanParam {
	private long userId;
	private String userName;
	private String headportrait;
	private String email;
	private int sex;
	private long birthday;
	/**
	 * Location is split into province, city and country ids plus a free-text address, each read on
	 * its own with nothing that checks them against each other.
	 */
	private int provinceId;
	private int cityId;
	private int countryId;
	private String address;
	private float bodyHeight;
	private float bodyWeight;
	private String idNumber;
	private String socialnum;

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadportrait() {
		return headportrait;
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

	public int getProvinceId() {
		return provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public int getCountryId() {
		return countryId;
	}

	public String getAddress() {
		return address;
	}

	public float getBodyHeight() {
		return bodyHeight;
	}

	public float getBodyWeight() {
		return bodyWeight;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getSocialnum() {
		return socialnum;
	}
}
