/*
 * Sorts five FriendInfo names with PinyinComparator and checks the resulting order. A name that
 * starts with a digit comes first. Chinese and Latin names then mix by the first letter of their
 * pinyin or spelling.
 */
package com.obtenex.expert.util;

import static org.junit.Assert.assertEquals;

import com.obtenex.expert.adapter.PinyinComparator;
import com.obtenex.patient.bean.FriendInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rule the contact list rests on: names in pinyin order, others first. */
public class PinYinSectionsTest {

	private static FriendInfo friend(String name) {
		FriendInfo f = new FriendInfo();
		f.setUserName(name);
		return f;
	}

	@Test
	public void namesSortByPinyinWithOthersFirst() {
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		for (String n : Arrays.asList("王芳", "1号医生", "Bob", "安琪", "李娜")) {
			list.add(friend(n));
		}
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (FriendInfo f : list) {
			names.add(f.getUserName());
		}
		// 安琪 (An), Bob, 李娜 (Li), 王芳 (Wang) give the order A, B, L, W.
		assertEquals(Arrays.asList("1号医生", "安琪", "Bob", "李娜", "王芳"), names);
	}
}
