/*
 * Extends ListView with a header at position 0 and a clickable footer, and turns a finger lift
 * after a vertical drag into a refresh or load-more callback. The refreshing and loading flags
 * block repeat callbacks until the owner calls stopRefresh or stopLoadMore. Footer clicks and
 * upward drags both go through startLoadMore, so a single set of checks covers both paths.
 */
package com.obtenex.expert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;

/**
 * 下拉刷新、上拉(或点底部)加载更多的列表; 第 0 行是刷新头
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 触发刷新或加载所需的拖动距离 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Y of the last ACTION_DOWN; the drag length on ACTION_UP is measured from this point.
	 */
	private float downY;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		footerHint = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerHint, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A positive value means the finger moved down. For example, pressing at 100 and
			// lifting at 180 gives 80, which is above 60, so a refresh starts if row 0 is visible,
			// refresh is enabled and no refresh is running.
			float delta = ev.getY() - downY;
			if (delta > PULL_DISTANCE && getFirstVisiblePosition() == 0 && pullRefreshEnable && !refreshing) {
				refreshing = true;
				headerHint.setVisibility(VISIBLE);
				headerTime.setVisibility(VISIBLE);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (delta < -PULL_DISTANCE && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		// The event is always passed on to ListView afterwards, so ordinary scrolling and clicks
		// keep working.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			loading = true;
			footerHint.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerHint.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setVisibility(GONE);
		headerTime.setVisibility(GONE);
	}

	public void stopLoadMore() {
		loading = false;
		// The text is restored only while load-more is enabled, so a footer text set after
		// disabling it stays in place.
		if (pullLoadEnable) {
			footerHint.setText("查看更多");
		}
	}

	public void setXListViewFooterGone() {
		footerHint.setVisibility(GONE);
	}

	public void setXListViewFooterVis() {
		footerHint.setVisibility(VISIBLE);
	}

	public void sethidefoot() {
		setXListViewFooterGone();
	}

	public void setfootText(String text) {
		footerHint.setText(text);
	}
}
