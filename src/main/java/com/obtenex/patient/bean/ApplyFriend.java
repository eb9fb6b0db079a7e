/*
 * Holds one friend-request record as plain fields, each with a getter and setter: who acted, their
 * user type, name and avatar, the request status, a memo, sex, the record key and whether the
 * record has been viewed. It implements Serializable and IWebBeanParam, so it can be passed
 * wherever those types are expected.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 	"OPERATEID": 30446,
 "USERTYPE": 3,
 "OPERATENAME": "30001",
 "OPREATESTATUS": 77128,
 "MEMO": "请求添加好友"
 * 
 *
 */
public class ApplyFriend implements Serializable,IWebBeanParam {
	private int operateid;//操作人id
	private int usertype;//用户类型0 医生 1 患者    2 专家 3 官方 4 客户
	private String operatename;//操作人名称
	private String headprotrait;//操作人头像
	/**
	 * The spelling opreatestatus matches the OPREATESTATUS key in the sample above and the
	 * getOpreatestatus and setOpreatestatus names, so change all of them together.
	 */
	private int opreatestatus;// 0 请求加好友 1 已经加为好友
	private String memo;//描述
	private int sex;//性别 0 男 1 女
	/**
	 * This is an int, so a key above Integer.MAX_VALUE cannot be held here.
	 */
	private int recordid;//记录主键
	private int state;//查看状态 0 未查看 1 已查看
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getRecordid() {
		return recordid;
	}
	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}
	public int getOperateid() {
		return operateid;
	}
	public void setOperateid(int operateid) {
		this.operateid = operateid;
	}
	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getOperatename() {
		return operatename;
	}
	public void setOperatename(String operatename) {
		this.operatename = operatename;
	}
	public String getHeadprotrait() {
		return headprotrait;
	}
	public void setHeadprotrait(String headprotrait) {
		this.headprotrait = headprotrait;
	}
	public int getOpreatestatus() {
		return opreatestatus;
	}
	public void setOpreatestatus(int opreatestatus) {
		this.opreatestatus = opreatestatus;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
}
