/*
 * Supplies a grid or list with one square image per InfoFile. Each file path is loaded through the
 * shared image loader and display options set up in YLApplication.
 */
package com.obtenex.expert.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtenex.expert.app.YLApplication;
import com.obtenex.patient.bean.InfoFile;

import java.util.List;

/**
 * 病历的图片
 */
public class AddImgAdapter extends BaseAdapter {

	private final Context context;
	private final List<InfoFile> list;

	/**
	 * The list is kept by reference. A null list shows as empty, and later changes to the list
	 * appear once notifyDataSetChanged is called.
	 */
	public AddImgAdapter(Context context, List<InfoFile> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is. A new ImageView is built, sized to 200 x 200 px and
		// center-cropped only when none is passed in.
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(200, 200));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// This runs on every bind, recycled views included, so the loader replaces the previous
		// image. The placeholder from YLApplication.options shows while loading, on failure and
		// for an empty path.
		YLApplication.imageLoader.displayImage(list.get(position).getFilePath(), iv, YLApplication.options);
		return iv;
	}
}
