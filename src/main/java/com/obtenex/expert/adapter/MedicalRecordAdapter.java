/*
 * Binds medical record entries to list rows. Each row shows the record's content, a label for its
 * record type and its creation date, and reuses its child views through a holder.
 */
package com.obtenex.expert.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.patient.bean.MedicalRecordDetail;

import java.util.List;

public class MedicalRecordAdapter extends BaseAdapter {
	
		private List<MedicalRecordDetail> mList;
		private LayoutInflater mInflater;
		private Context mContext;
		public MedicalRecordAdapter(Context context,List<MedicalRecordDetail> list){
			mContext=context;
			mList=list;
			mInflater=LayoutInflater.from(context);
		}
	@Override
	public int getCount() {
		return mList==null? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the record.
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
			convertview = mInflater.inflate(R.layout.item_me_re,null);
			holder.me_content=(TextView) convertview.findViewById(R.id.me_content);
			holder.me_time=(TextView) convertview.findViewById(R.id.me_time);
			holder.me_type=(TextView) convertview.findViewById(R.id.me_type);
			convertview.setTag(holder);
		}else{
			holder=(ViewHolder) convertview.getTag();
		}
		// mList must not be null here; getCount reports 0 for a null list, so no row is requested
		// then.
		MedicalRecordDetail mr=mList.get(position);
		holder.me_content.setText(mr.getContent());
		// Type 1 gets the self-added label and type 2 the hospital-obtained label; any other type
		// leaves the label untouched.
		if (mr.getType()==1) {
			holder.me_type.setText("病历类型:自己添加");	
		}else if (mr.getType()==2) {
			holder.me_type.setText("病历类型:医院获取");	
		} 
		// createTime is passed to showDate without scaling.
		holder.me_time.setText(DateUtil.showDate("yyyy-MM-dd",mr.getCreateTime() ));
		return convertview;
	}

	class ViewHolder{
		TextView me_content,me_time,me_type;
	}
}
