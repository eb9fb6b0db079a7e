/*
 * Orders friends by the pinyin of their user names; if the first name's pinyin is "#", it sorts
 * first whatever the second is, otherwise strings are compared.
 */
package com.obtenex.expert.adapter;

import com.obtenex.expert.util.PinYin;
import com.obtenex.patient.bean.FriendInfo;

import java.util.Comparator;

/***
 * 排序比较器
 * 
 *
 */
public class PinyinComparator implements Comparator<FriendInfo> {

	@Override
	public int compare(FriendInfo o1, FriendInfo o2) {

		if (PinYin.getPinYin(o1.getUserName())
				.equals("#")) {
			return -1;
		} else if (PinYin.getPinYin(o2
				.getUserName()).equals("#")) {
			return 1;
		} else {
			return PinYin.getPinYin(o1.getUserName())
                    .compareTo(PinYin.getPinYin(o2.getUserName()));
		}

	}

}
