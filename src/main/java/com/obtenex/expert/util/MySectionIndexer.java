/*
 * Turns per-section row counts into start positions for a SectionIndexer, and maps rows back to
 * sections.
 */
package com.obtenex.expert.util;

import android.widget.SectionIndexer;

/**
 * 按各分组人数计算分组与位置
 */
public class MySectionIndexer implements SectionIndexer {

	private final String[] sections;
	private final int[] positions;
	private final int count;

	public MySectionIndexer(String[] sections, int[] counts) {
		this.sections = sections;
		positions = new int[counts.length];
		// Running total: counts {2, 0, 3} give starts {0, 2, 2} and a count of 5.
		int pos = 0;
		for (int i = 0; i < counts.length; i++) {
			positions[i] = pos;
			pos += counts[i];
		}
		count = pos;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	/** 分组的第一行, 没有该分组时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= sections.length) {
			return -1;
		}
		return positions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= count) {
			return -1;
		}
		int section = 0;
		// A linear scan for the last section that starts at or before the position. With starts
		// {0, 2, 2}, position 3 lands on section 2, skipping the empty section 1.
		while (section + 1 < positions.length && positions[section + 1] <= position) {
			section++;
		}
		return section;
	}
}
