/*
 * Read-only follow-up bean: its fields have getters but no setters, so values arrive only through
 * deserialization or reflection.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;
import java.util.List;

public class FollowInfo implements Serializable, IWebBeanParam {
	private int userId;
	private int patientId;
	private int paperId;
	private String enjoin;
	private long startTime;
	private int timeSpace;
	private int frequency;
	private List<DayInfo> dayList;

	public int getUserId() {
		return userId;
	}

	public int getPatientId() {
		return patientId;
	}

	public int getPaperId() {
		return paperId;
	}

	public String getEnjoin() {
		return enjoin;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTimeSpace() {
		return timeSpace;
	}

	public int getFrequency() {
		return frequency;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change this object;
	 * the value is null if never filled.
	 */
	public List<DayInfo> getDayList() {
		return dayList;
	}
}
