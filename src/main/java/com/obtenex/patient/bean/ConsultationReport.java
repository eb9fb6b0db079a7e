/*
 * Serializable report bean with unchecked getters and setters for a user id, a name, type,
 * department and hospital description strings, and the report text. Its field names match those in
 * ProfessionInfo, such as type_desc, deptname and hospitaname.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;
import java.io.Serializable;

public class ConsultationReport implements Serializable, IWebBeanParam {
	private int userId;
	private String username;
	private String type_desc;
	private String deptname;
	private String hospitaname;
	private String report;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getType_desc() {
		return type_desc;
	}

	public void setType_desc(String type_desc) {
		this.type_desc = type_desc;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getHospitaname() {
		return hospitaname;
	}

	public void setHospitaname(String hospitaname) {
		this.hospitaname = hospitaname;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}
}
