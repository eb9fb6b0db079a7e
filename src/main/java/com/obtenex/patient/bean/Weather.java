/*
 * Holds the weather for one city id: a description, an icon image URL, a background image URL and
 * an update time, each with a plain getter and setter.
 */
package com.obtenex.patient.bean;

import com.obtenex.expert.web.util.IWebBeanParam;

import java.io.Serializable;

public class Weather implements IWebBeanParam,Serializable{

		private int cityid;
		private String weatherdesc;//天气描述
		private String imgurl;//图片url
		private String backurl;//背景图url
		/**
		 * This is a long while cityid is int; the setters store values as given, with no check on
		 * URLs or times.
		 */
		private long updatetime;

		
		public String getBackurl() {
			return backurl;
		}

		public void setBackurl(String backurl) {
			this.backurl = backurl;
		}

		public int getCityid() {
			return cityid;
		}

		public void setCityid(int cityid) {
			this.cityid = cityid;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getWeatherdesc() {
			return weatherdesc;
		}

		public void setWeatherdesc(String weatherdesc) {
			this.weatherdesc = weatherdesc;
		}

		public long getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(long updatetime) {
			this.updatetime = updatetime;
		}
	    
}
