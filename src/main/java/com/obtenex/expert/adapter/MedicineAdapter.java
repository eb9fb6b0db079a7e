/*
 * Binds contacts to the rows of a pinned-header list, grouped by the initial letter of each name's
 * pinyin. A section indexer maps each position to a section and each section to its first
 * position, so its positions must be the same as the list's. getView shows the letter only on a
 * section's first row. getPinnedHeaderState and configurePinnedHeader tell the list how to draw
 * the floating header. As the list scrolls, onScroll passes the first visible position to the
 * list's configureHeaderView.
 */
package com.obtenex.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.util.MySectionIndexer;
import com.obtenex.expert.util.PinYin;
import com.obtenex.expert.util.PinnedHeaderListView;
import com.obtenex.expert.view.XCRoundRectImageView;
import com.obtenex.patient.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class MedicineAdapter  extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	private List<FriendInfo> list ;	
	private LayoutInflater mInflater;
	private Context mContext;
	private   MySectionIndexer mIndexer;
	private int mLocationPosition = -1;
	
	/**
	 * setData replaces the empty list with the caller's own list, not a copy. medicines must not
	 * be null, because its size is printed.
	 */
	public MedicineAdapter(Context context,List<FriendInfo> medicines,MySectionIndexer indexer) {
		list =new ArrayList<FriendInfo>();
		setData(medicines);
		mIndexer = indexer;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		System.out.println("---ooo"+medicines.size());
	}
	public void setData(List<FriendInfo> medicine){
		this.list = medicine;
		this.notifyDataSetChanged();
	}
    
	@Override
	public int getCount() {
		return list==null? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.itme_medicine,null);
			holder.alpha=(TextView) convertview.findViewById(R.id.alpha);
			holder.headportrait=(XCRoundRectImageView) convertview.findViewById(R.id.headportrait);
			holder.medicine_raidobutton=(TextView) convertview.findViewById(R.id.medicine_raidobutton);
			holder.sex=(ImageView) convertview.findViewById(R.id.sex);
			convertview.setTag(holder);
		}else{
			holder=(ViewHolder) convertview.getTag();
		}
		YLApplication.imageLoader.displayImage(list.get(position).getHeadportrait(), holder.headportrait,YLApplication.options);
		holder.medicine_raidobutton.setText(list.get(position).getUserName());
		if (list.get(position).getSex()==1) {
			holder.sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_man));
		}else{
			holder.sex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_woman));
		}
        int section = mIndexer.getSectionForPosition(position);
		
		// A row is the first of its section when the section's start equals its position: with
		// sections starting at 0 and 3, rows 0 and 3 show the letter and rows 1 and 2 hide it.
		if (mIndexer.getPositionForSection(section) == position) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setText(PinYin.getAlpha(PinYin.getPinYin(list.get(position).getUserName())));
		} else {
			holder.alpha.setVisibility(View.GONE);
		}
		return convertview;
	}
	
	// 0: 隐藏, 1: 显示, 2: 被下一组推上去
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		}
		mLocationPosition = -1;
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}
	
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		if (section >= 0) {
			
			// The header letter is worked out from the name at the given position, so it matches
			// the letter getView shows for that section.
			String st = PinYin.getPinYin(list.get(position).getUserName());
			((TextView)header.findViewById(R.id.group_title)).setText(PinYin.getAlpha(st));
		}
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
	        ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
	    }
	}

	/**
	 * Scroll state changes need no work; header placement follows onScroll alone.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	class ViewHolder{
		TextView alpha;
		XCRoundRectImageView headportrait;
		TextView medicine_raidobutton;
		ImageView sex;
	}

}
