/*
 * Provides a single page holding a grid of the four ITEMS. Tapping an item hands the ChatActivity
 * to FileSelector to take a photo, pick an image, pick a video or record a video, in ITEMS order.
 */
package com.obtenex.expert.chat;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.obtenex.expert.R;
import com.obtenex.expert.util.FileSelector;
import com.obtenex.expert.view.page.IconPagerAdapter;

/**
 * 聊天 "更多" 菜单: 拍照、图片、视频、摄像
 */
public class ExMenuViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

	private static final String[] ITEMS = { "拍照", "图片", "视频", "摄像" };
	private final ChatActivity context;
	private boolean emotionMode;

	public ExMenuViewPagerAdapter(ChatActivity context) {
		this.context = context;
	}

	/**
	 * Returns whatever value setEmotionMode last stored; it is false by default.
	 */
	public boolean isEmotionMode() {
		return emotionMode;
	}

	public void setEmotionMode(boolean emotionMode) {
		this.emotionMode = emotionMode;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView grid = (GridView) context.getLayoutInflater().inflate(R.layout.item_chat_menu, container, false);
		grid.setAdapter(new ArrayAdapter<String>(context, R.layout.item_menu_gridview, ITEMS));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				// The position matches the ITEMS index: 0 is photo capture, 1 is photo pick and 2
				// is video pick. The default branch handles 3, video capture.
				switch (which) {
				case 0:
					FileSelector.startPhotoCapture(context);
					break;
				case 1:
					FileSelector.selectPhoto(context);
					break;
				case 2:
					FileSelector.selectVideo(context);
					break;
				default:
					FileSelector.startVideoCapture(context);
					break;
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The count is fixed at one page, however many ITEMS there are.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getIconResId(int index) {
		// The indicator icon is the same for every index.
		return R.drawable.perm_group_spot;
	}
}
