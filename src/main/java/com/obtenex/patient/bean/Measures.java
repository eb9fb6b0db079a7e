/*
 * Holds one measured advice entry shaped like the sample record in the block comment below, with
 * one upper-case field per key and a plain getter and setter for each.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

public class Measures implements Serializable,IWebBeanParam{

		/*
		 * "ADVICEID": 36057, "ADVICECONTENT": "腹胀采样检测", "CREATETIME": 1446738943, "MEASUREID":
		 * 21500, "MEATYPE": 1404, "VALUE1": 21, "VALUE2": 99
		 */
		private int ADVICEID;
		/**
		 * Field names copy the sample's keys exactly. The setters take parameters with a lowered
		 * first letter, so each assignment writes the field without using this.
		 */
		private String ADVICECONTENT;
		private long CREATETIME;
		private int MEASUREID;
	    private int MEATYPE;
	    /**
	     * These values are float, though the sample holds whole numbers such as 21 and 99; Measure
	     * keeps its two values as int.
	     */
	    private float VALUE1;
	    private float VALUE2;
		public int getADVICEID() {
			return ADVICEID;
		}
		public void setADVICEID(int aDVICEID) {
			ADVICEID = aDVICEID;
		}
		public String getADVICECONTENT() {
			return ADVICECONTENT;
		}
		public void setADVICECONTENT(String aDVICECONTENT) {
			ADVICECONTENT = aDVICECONTENT;
		}
		public long getCREATETIME() {
			return CREATETIME;
		}
		public void setCREATETIME(long cREATETIME) {
			CREATETIME = cREATETIME;
		}
		public int getMEASUREID() {
			return MEASUREID;
		}
		public void setMEASUREID(int mEASUREID) {
			MEASUREID = mEASUREID;
		}
		public int getMEATYPE() {
			return MEATYPE;
		}
		public void setMEATYPE(int mEATYPE) {
			MEATYPE = mEATYPE;
		}
		public float getVALUE1() {
			return VALUE1;
		}
		public void setVALUE1(float vALUE1) {
			VALUE1 = vALUE1;
		}
		public float getVALUE2() {
			return VALUE2;
		}
		public void setVALUE2(float vALUE2) {
			VALUE2 = vALUE2;
		}
	    
	    
	
}
