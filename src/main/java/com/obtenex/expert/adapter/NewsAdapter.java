/*
 * Shows consultation records as rows with the patient name, complaint, a status label, the
 * creation date and a chat icon. For each row, the record's group is read from the local group
 * table by group id. Tapping the icon opens ChatActivity in group mode for that group, with the
 * group name as the title, or the current user's name when the group has no name.
 */
package com.obtenex.expert.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.GroupInfo;

import java.util.List;

/***
 * 会诊列表适配器
 * 
 * 
 */
public class NewsAdapter extends BaseAdapter {

	/**
	 * mContext supplies colors, ac is the activity used to launch the chat screen, and row views
	 * are inflated from the application context.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ConsultationPro> mList;
	private Activity ac;
	private  IDatabaseManager.IDBMGroup im;

	public NewsAdapter(Activity ac, Context ctx,
			List<ConsultationPro> list) {
		this.ac = ac;
		this.mContext = ctx;
		this.mList = list;
		mInflater = LayoutInflater.from(YLApplication.getContext());
		im = DatabaseManager
				.queryInterface(IDatabaseManager.IDBMGroup.class, IDatabaseManager.IDType.ID_GROUP_SHUJ);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the ConsultationPro at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, with their child views cached in a ViewHolder tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_info, null);
			holder.patient_name = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.patient_desc = (TextView) convertView
					.findViewById(R.id.patient_desc);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.icon_liao = (ImageView) convertView
					.findViewById(R.id.icon_liao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ConsultationPro infoDoc = mList.get(position);

		holder.patient_name.setText(infoDoc.getUsername());
		holder.patient_desc.setText(infoDoc.getComplaint());

		// Status 0 to 4 each map to a label. Status 2 is shown in red, every other status in the
		// normal color. Other values keep the old label.
		holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		// The gray set just above clears any red left on a recycled row that last showed a status
		// 2 record.
		if (infoDoc.getStatus() == 0) {
			holder.tv_status.setText("已取消");
		} else if (infoDoc.getStatus() == 1) {
			holder.tv_status.setText("待付款");

		} else if (infoDoc.getStatus() == 2) {
			holder.tv_status.setText("待处理");
			holder.tv_status.setTextColor(mContext.getResources().getColor(
					R.color.red));

		} else if (infoDoc.getStatus() == 3) {
			holder.tv_status.setText("正在会诊");
		} else if (infoDoc.getStatus() == 4) {
			holder.tv_status.setText("已完成");
		}
		// The group is queried each time the row is bound and captured for the icon's click
		// handler.
		final GroupInfo   groupInfo =im.queryById(infoDoc.getGroupid());
		// The creation time is shown as a date only, in yyyy-MM-dd form.
		holder.time.setText(DateUtil
				.showDate("yyyy-MM-dd", infoDoc.getCreatetime()));

		holder.icon_liao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The group id is sent under the key "userId", and userType 1 selects group chat.
				bundle.putInt("userId",  infoDoc.getGroupid());
				if (groupInfo.getGroupName()!=null) {
					bundle.putString("userName",  groupInfo.getGroupName());
				}else{
					bundle.putString("userName",  Web.getUserName());
				}
				// 群聊
				bundle.putInt("userType", 1);

				ActivityJump.jumpActivity(ac, ChatActivity.class, bundle);

			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView patient_name;// 病人名
		TextView patient_desc;// 描述
		TextView tv_status;// 状态
		TextView time;
		ImageView icon_liao;
	}

}
