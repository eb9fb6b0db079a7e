/*
 * Extends XListView with a section header pinned over the top rows. If the adapter implements
 * PinnedHeaderAdapter, it decides per row whether the header is hidden, shown or being pushed up,
 * and it fills the header view. The header is measured and laid out with the list but drawn only
 * in dispatchDraw, and it moves only when configureHeaderView is called with the first visible
 * item.
 */
package com.obtenex.expert.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import com.obtenex.expert.R;
import com.obtenex.expert.view.XListView;

/**
 * 顶部固定显示当前分组字母的列表
 */
public class PinnedHeaderListView extends XListView {

	public interface PinnedHeaderAdapter {
		/** 0: 隐藏, 1: 显示, 2: 被下一组推上去 */
		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private final View headerView;
	private PinnedHeaderAdapter pinnedAdapter;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this list as the parent for layout params but not attached, so it is never
		// a real child and has to be measured and drawn by hand.
		headerView = LayoutInflater.from(context).inflate(R.layout.list_group_item, this, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter disables the pinned header.
		pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header is not a child, so it has to be measured here for its size to be known.
		measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	}

	/** firstVisibleItem 含刷新头 */
	public void configureHeaderView(int firstVisibleItem) {
		if (pinnedAdapter == null) {
			return;
		}
		// Subtracts the list's header views so that position indexes the adapter's data.
		int position = firstVisibleItem - getHeaderViewsCount();
		int state = pinnedAdapter.getPinnedHeaderState(position);
		headerVisible = state != 0;
		if (!headerVisible) {
			return;
		}
		int y = 0;
		View first = getChildAt(0);
		int height = headerView.getMeasuredHeight();
		// In state 2 the header follows the first row's bottom edge. With height 40 and bottom 25,
		// y = -15, so 15 pixels slide off the top.
		if (state == 2 && first != null && first.getBottom() < height) {
			y = first.getBottom() - height;
		}
		// Always passes full opacity, 255.
		pinnedAdapter.configurePinnedHeader(headerView, position, 255);
		headerView.layout(0, y, headerView.getMeasuredWidth(), y + height);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// Drawn after the children, so it sits on top of the rows.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
