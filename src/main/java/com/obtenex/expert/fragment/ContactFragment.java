package com.obtenex.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.db.IChatManager;
import com.obtenex.expert.R;
import com.obtenex.expert.activity.DoctorDetailsActivity;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.NewFriendActivity;
import com.obtenex.expert.activity.SearchDoctorActivity;
import com.obtenex.expert.adapter.MedicineAdapter;
import com.obtenex.expert.adapter.PinyinComparator;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DBFriendsApply;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.util.MySectionIndexer;
import com.obtenex.expert.util.PinYin;
import com.obtenex.expert.util.PinnedHeaderListView;
import com.obtenex.expert.view.XListView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.friendMana.FriendManaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		XListView.IXListViewListener, MainActivity.noticelistOnClickListener {

	protected static final String TAG = null;
	private TextView title_name, right_tv;
	private PinnedHeaderListView listview;
	List<FriendInfo> friends;
	private IDatabaseManager.IDBMFriends dbmFriends;
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private String[] sections = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private View view;
	private TextView textv;
	private LinearLayout xinpengy;
	private PinyinComparator pinyinComparator;
	private MedicineAdapter adapter;
	private static TextView drop;
	private int[] counts;
	private MySectionIndexer mIndexer;
	private ArrayList<Integer> mpList;
	private IChatManager chatmanager;
	private int type;
	private IDatabaseManager.IDBFriendsApply idbfriendsapply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contact_fragment, null);
		listview = (PinnedHeaderListView) view.findViewById(R.id.mListView);
		right_tv = (TextView) view.findViewById(R.id.right_tv);
		title_name = (TextView) view.findViewById(R.id.title_name);
		xinpengy = (LinearLayout) view.findViewById(R.id.xinpengy);
		drop = (TextView) view.findViewById(R.id.drop_t);
		pinyinComparator = new PinyinComparator();
		dbmFriends = DatabaseManager.queryInterface(DBMFriends.class, IDatabaseManager.IDType.ID_FRIENDS_DBM);
		idbfriendsapply = DatabaseManager.queryInterface(DBFriendsApply.class, IDatabaseManager.IDType.ID_FRIENDS_APPLY);
		right_tv.setText("添加朋友");
		title_name.setText("通讯录");
		right_tv.setTextColor(getResources().getColor(R.color.lanse));
		chatmanager = ChatManager.getInstance();
		right_tv.setOnClickListener(this);
		xinpengy.setOnClickListener(this);
		MainActivity.instance.setNoticelistOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		friends = dbmFriends.queryAll();
		System.out.println("---" + friends.size());
		init();
	}

	public static void setDrop(int tag) {
		if (tag > 0) {
			drop.setVisibility(View.VISIBLE);
			drop.setText(tag + "");
		} else {
			drop.setVisibility(View.GONE);
		}
	}

	private void init() {
		Collections.sort(friends, pinyinComparator);
		counts = new int[sections.length];
		for (FriendInfo friend : friends) {
			String firstCharacter = PinYin.getAlpha(PinYin.getPinYin(friend.getUserName()));
			int index = ALL_CHARACTER.indexOf(firstCharacter);
			counts[index]++;
		}
		mIndexer = new MySectionIndexer(sections, counts);
		adapter = new MedicineAdapter(getActivity(), friends, mIndexer);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(adapter);
		view = LayoutInflater.from(getActivity()).inflate(R.layout.list_group_item, listview, false);
		textv = (TextView) view.findViewById(R.id.group_title);
		listview.setOnItemClickListener(this);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setXListViewFooterGone();
		int state = idbfriendsapply.queryState();
		MainActivity.setDrop4(state);
		setDrop(state);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		System.out.println("arg2" + arg2);
		Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
		intent.putExtra("FriendInfo", friends.get(arg2 - 1));
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.right_tv:
			Intent intent = new Intent(getActivity(), SearchDoctorActivity.class);
			startActivity(intent);
			break;
		case R.id.xinpengy:
			Intent intent2 = new Intent(getActivity(), NewFriendActivity.class);
			startActivity(intent2);
			break;
		}
	}

	private Runnable deleteFriendRunnable = new Runnable() {
		@Override
		public void run() {
			new FriendManaUtil().deleteFriendGrouping(Web.getgUserID(), 1, 10193, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
				}
			});
		}
	};

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			new FriendManaUtil().getAllFriendByGroup(Web.getgUserID(), Common.ZHUANGJIA, 1, new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					listview.stopRefresh();
					if (isSuccess) {
						friends = (List<FriendInfo>) obj;
						dbmFriends.insertList(friends);
						listview.setRefreshTime(DateFormat.format("HH:mm", System.currentTimeMillis()) + "");
						init();
					}
				}
			});
		}
	};

	@Override
	public void onRefresh() {
		System.out.println("----------");
		new Thread(runnable).start();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void noticelistOnClickListener(int count) {
		MainActivity.setDrop4(count);
		setDrop(count);
	}
}
