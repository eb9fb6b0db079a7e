package com.obtenex.expert.util;

import static org.junit.Assert.assertEquals;

import com.obtenex.expert.adapter.PinyinComparator;
import com.obtenex.patient.bean.FriendInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the contact list rests on: pinyin, its ordering and the letter sections. */
public class PinYinSectionsTest {

	private static FriendInfo friend(String name) {
		FriendInfo f = new FriendInfo();
		f.setUserName(name);
		return f;
	}

	@Test
	public void namesSortByPinyinWithOthersFirst() {
		assertEquals("wangfang", PinYin.getPinYin1("王芳"));
		assertEquals("W", PinYin.getAlpha(PinYin.getPinYin1("王芳")));
		assertEquals("#", PinYin.getAlpha(PinYin.getPinYin1("1号医生")));
		List<FriendInfo> list = new ArrayList<FriendInfo>();
		for (String n : Arrays.asList("王芳", "1号医生", "Bob", "安琪", "李娜")) {
			list.add(friend(n));
		}
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (FriendInfo f : list) {
			names.add(f.getUserName());
		}
		assertEquals(Arrays.asList("1号医生", "安琪", "Bob", "李娜", "王芳"), names);
	}

	@Test
	public void sectionsMapRowsAndEndPastTheLast() {
		String[] sections = { "#", "A", "B", "C" };
		MySectionIndexer indexer = new MySectionIndexer(sections, new int[] { 1, 2, 0, 3 });
		assertEquals(0, indexer.getPositionForSection(0));
		assertEquals(3, indexer.getPositionForSection(2));
		assertEquals(3, indexer.getPositionForSection(3));
		assertEquals(-1, indexer.getPositionForSection(4));
		assertEquals(1, indexer.getSectionForPosition(2));
		assertEquals(3, indexer.getSectionForPosition(3));
		assertEquals(-1, indexer.getSectionForPosition(6));
	}
}
