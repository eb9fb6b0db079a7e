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

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getEnjoin() {
		return enjoin;
	}

	public void setEnjoin(String enjoin) {
		this.enjoin = enjoin;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getTimeSpace() {
		return timeSpace;
	}

	public void setTimeSpace(int timeSpace) {
		this.timeSpace = timeSpace;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public List<DayInfo> getDayList() {
		return dayList;
	}

	public void setDayList(List<DayInfo> dayList) {
		this.dayList = dayList;
	}
}
