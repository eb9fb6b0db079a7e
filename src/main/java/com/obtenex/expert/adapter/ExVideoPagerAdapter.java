/*
 * Supplies a pager with one page that holds the chat voice button. instantiateItem inflates that
 * page, hands touches on its button to the listener given to the constructor, and adds the page to
 * the pager; destroyItem removes it again. The page view itself is the page object, so
 * isViewFromObject compares identity. The constructor also builds a card popup layout that reports
 * its events to the chat activity.
 */
package com.obtenex.expert.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obtenex.expert.R;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.view.CreateCardPopupLayout;
import com.obtenex.expert.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天语音按钮页适配类
 */

public class ExVideoPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	
	private boolean isEmotionMode = false;
	
	private ChatActivity context;
	
	
	private List<Map<String, Integer>> menuList;
	
	private PopupWindow popupWindow;
	
	private int count;
	
	
	private CreateCardPopupLayout layout;
	
	private View.OnTouchListener linstener;
	
	public ExVideoPagerAdapter(ChatActivity context,View.OnTouchListener linstener) {
		this.context = context;
		menuList = new ArrayList<Map<String, Integer>>();
		
		
		
		layout = new CreateCardPopupLayout(context);
		layout.setOnViewTriggerEventListener(context);
		
		this.linstener=linstener;
	}
	
	public boolean isEmotionMode() {
		return isEmotionMode;
	}

	public void setEmotionMode(boolean isEmotionMode) {
		this.isEmotionMode = isEmotionMode;
	}

	@Override
	public int getCount() {

		// The pager always holds exactly one page.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == (View)arg1;
	}
	
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_voice, null);
		
		ImageView btnvoice=(ImageView) convertView.findViewById(R.id.btnvoice);
		// All touch handling on the voice button belongs to the caller's listener; this class adds
		// none.
		btnvoice.setOnTouchListener(linstener);
		((ViewPager) container).addView(convertView);
		return convertView;
	}

	@Override
	public int getIconResId(int index) {
		// Every page index gets the same indicator icon.
		return R.drawable.perm_group_spot;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
