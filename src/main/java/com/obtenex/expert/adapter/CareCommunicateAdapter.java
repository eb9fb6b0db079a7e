/*
 * Fills a conversation list with one row per Sessions entry, treating session type 0 as a
 * one-to-one chat and type 1 as a group chat. Each row shows the session date, a preview of its
 * last message, a name and an unread badge; one-to-one rows also show an avatar and a sex icon.
 * Names, avatars and counts come from local database tables. When a group is not stored locally, a
 * background thread fetches it from the server and stores it. It then posts message 100 to the
 * handler, which redraws the list so the next bind finds the name.
 */
package com.obtenex.expert.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.chat.ChatMessageAdapter;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMGroup;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.view.XCRoundRectImageView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.Sessions;
import com.obtenex.patient.group.GroupUtil;

import java.util.List;

public class CareCommunicateAdapter extends BaseAdapter {

	private List<Sessions> list;
	private LayoutInflater mInflater;
	private IDatabaseManager.IDBMChatMessage DBchatMessage;
	private Context context;
	private IDatabaseManager.IDBMGroupChatMessage DBgroupChatMessage;
	private IDatabaseManager.IDBMFriends friends;
	private FriendInfo friendinfo;
	private IDatabaseManager.IDBMGroup idbmgroup;
	private GroupInfo groupInfo;
	

	public CareCommunicateAdapter(Context context, List<Sessions> list) {
		// With no context, the inflater falls back to the application context.
		if (context == null) {
			mInflater = LayoutInflater.from(YLApplication.getContext());
		} else {
			mInflater = LayoutInflater.from(context);
		}
		this.list = list;
		this.context = context;

		// The four database interfaces are looked up once and reused for every row.
		DBchatMessage = DatabaseManager.queryInterface(
				DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		DBgroupChatMessage = DatabaseManager
				.queryInterface(DBMGroupChatMessage.class,
						IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		friends = DatabaseManager.queryInterface(
				DBMFriends.class, IDatabaseManager.IDType.ID_FRIENDS_DBM);
		idbmgroup=DatabaseManager.queryInterface(DBMGroup.class, IDatabaseManager.IDType.ID_GROUP_SHUJ);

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
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = mInflater.inflate(R.layout.itme_carecommunicate,
					null);
			holder.headPortrait = (XCRoundRectImageView) convertview
					.findViewById(R.id.head_portrait);
			holder.nickName = (TextView) convertview
					.findViewById(R.id.contact_name);
			holder.smsTime = (TextView) convertview.findViewById(R.id.time);
			holder.smsNumber = (TextView) convertview
					.findViewById(R.id.statistical);
			holder.smsContent = (TextView) convertview
					.findViewById(R.id.content);
			holder.sex = (ImageView) convertview.findViewById(R.id.sex);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		Sessions sessions = list.get(position);
		
		// A timestamp longer than 10 digits is taken as milliseconds and used as it is; a shorter
		// one is taken as seconds, so a 10-digit value is multiplied by 1000 before formatting.
		if(String.valueOf(sessions.getCreateTime()).length()>10){
			holder.smsTime.setText(DateUtil.showDate("yyyy-MM-dd",sessions.getCreateTime()));
		}else{
		holder.smsTime.setText(DateUtil.showDate("yyyy-MM-dd",sessions.getCreateTime() * 1000L));
		}
		// m collects the unread count; it stays 0 for any other session type, which hides the
		// badge.
		int m = 0;
		switch (sessions.getMsgType()) {
		case ChatMessageAdapter.MSG_TYPE_TEXT:
		case ChatMessageAdapter.MSG_TYPE_TIXING:
			holder.smsContent.setText(sessions.getContent());
			break;
		case ChatMessageAdapter.MSG_TYPE_IMAGE:
			holder.smsContent.setText("[图片]");
			break;
		case ChatMessageAdapter.MSG_TYPE_AUDIO:
			holder.smsContent.setText("[语音]");
			break;
		case ChatMessageAdapter.MSG_TYPE_VIDEO:
			holder.smsContent.setText("[视频]");
			break;
		}

		switch (sessions.getSessiontype()) {
		case 0:
			friendinfo = friends.queryFriendId(sessions.getUserId());
			if (friendinfo != null) {
				holder.nickName.setText(friendinfo.getUserName());
				YLApplication.imageLoader.displayImage(friendinfo.getHeadportrait(), holder.headPortrait, YLApplication.options);
				// A sex value of 1 gives the man icon; every other value gives the woman icon.
				if (friendinfo.getSex()==1) {

					holder.sex.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_man));
				}else{
					holder.sex.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_woman));
				}
			} else {
				// 本地没有该好友时不留上一行的名字和图标
				holder.nickName.setText(sessions.getUserName());
				YLApplication.imageLoader.displayImage(null, holder.headPortrait, YLApplication.options);
				holder.sex.setImageDrawable(null);
			}
			// Visibility is restored here because group rows hide these views, and a recycled row
			// may come from a group row.
			holder.sex.setVisibility(View.VISIBLE);
			holder.headPortrait.setVisibility(View.VISIBLE);
			m = DBchatMessage.getUnreadMsgCount(sessions.getUserId());
			break;
		case 1:	
			groupInfo=idbmgroup.queryById(sessions.getGroupid());
				if (groupInfo!=null) {
					holder.nickName.setText(groupInfo.getGroupName());
				}else{
					// 本地没有群组信息，异步从服务器获取
					holder.nickName.setText("");
					// Each bind of a row whose group is missing starts its own fetch thread, until
					// the group is stored.
					new Thread(runnable(sessions.getGroupid())).start();
				}
				holder.sex.setVisibility(View.GONE);
				holder.headPortrait.setVisibility(View.GONE);
				m = DBgroupChatMessage.getUnreadMsgCount(sessions.getGroupid());
			break;
		}
		if (m > 0) {
			holder.smsNumber.setVisibility(View.VISIBLE);
			holder.smsNumber.setText(m + "");
		} else {
			holder.smsNumber.setVisibility(View.GONE);
		}
		return convertview;
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		XCRoundRectImageView headPortrait;// 头像
		TextView nickName;// 昵称
		TextView smsTime;// 时间
		TextView smsContent;// 发送内容
		TextView smsNumber;// 发送数量
		ImageView sex;// 性别
	}
	/**
	 * 异步查询群组信息, 每个线程查询自己的群组
	 */
	private Runnable runnable(final int groupId) {
		// The server result arrives in the listener; only a success stores the group and triggers
		// the redraw, so after a failure the row has no name.
		return new Runnable() {

		@Override
		public void run() {
			new GroupUtil().getGroupInfo(Web.getgUserID(), groupId, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorcode, Object obj) {
					if (isSuccess) {
						GroupInfo gr=(GroupInfo) obj;
						idbmgroup.inser(gr);
						handler.sendEmptyMessage(100);
					}
				}
			});
		}
	};
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * refresh after a fetch runs on that thread and not on the fetch thread.
	 */
	private Handler handler = new Handler() {

	public void dispatchMessage(Message msg) {

		switch (msg.what) {
		case 100:
			notifyDataSetChanged();
			break;
		}
	}
};
}
