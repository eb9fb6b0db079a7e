/*
 * Lists stored friend applications, calling modifyState after each load, and opens the doctor
 * search screen from the title's right button. It registers with MainActivity.instance as the
 * notice listener, so a finished friend-apply fetch on the main screen reloads this list. It
 * clears that registration in onDestroy, and both calls need MainActivity.instance to be non-null.
 */
package com.obtenex.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.adapter.NewFriendAdapter;
import com.obtenex.expert.db.DBFriendsApply;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.patient.bean.ApplyFriend;

import java.util.List;

public class NewFriendActivity extends BaseTitleActivity implements View.OnClickListener,
		MainActivity.noticeOnClickListener {

	private TextView left_tv, title_name, right_tv;
	private ListView listv;
	private List<ApplyFriend> list;
	private LinearLayout back;
	private ImageView title_img;
	private NewFriendAdapter mAdapter;
	private IDatabaseManager.IDBFriendsApply idbfriendsapply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);

		listv = (ListView) findViewById(R.id.listv);
		title_name = (TextView) findViewById(R.id.title_name);
		left_tv = (TextView) findViewById(R.id.left_tv);
		back = (LinearLayout) findViewById(R.id.back);
		title_img = (ImageView) findViewById(R.id.title_img);
		right_tv = (TextView) findViewById(R.id.right_tv);

		title_name.setText("新的朋友");
		left_tv.setText("返回");
		left_tv.setVisibility(View.VISIBLE);
		title_img.setVisibility(View.VISIBLE);
		left_tv.setTextColor(getResources().getColor(R.color.lanse));
		right_tv.setText("添加朋友");
		right_tv.setTextColor(getResources().getColor(R.color.lanse));
		right_tv.setOnClickListener(this);
		back.setOnClickListener(this);

		idbfriendsapply = DatabaseManager.queryInterface(DBFriendsApply.class,
				IDatabaseManager.IDType.ID_FRIENDS_APPLY);
		// Reads the list before modifyState runs, so the rows shown are those read before the
		// stored state changes.
		list = idbfriendsapply.query();
		mAdapter = new NewFriendAdapter(this, list);
		listv.setAdapter(mAdapter);
		idbfriendsapply.modifyState();

		// Takes the single notice slot on the main screen; any earlier listener there is replaced.
		MainActivity.instance.setNoticeOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.right_tv:
			Intent intent = new Intent(this, SearchDoctorActivity.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the slot stops the main screen's handler from calling into this destroyed
		// activity.
		MainActivity.instance.setNoticeOnClickListener(null);
		super.onDestroy();
	}

	/**
	 * On message 100 it rebuilds the adapter from the current list field without querying the
	 * store again.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				mAdapter = new NewFriendAdapter(NewFriendActivity.this, list);
				listv.setAdapter(mAdapter);
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void noticeOnClickListener() {
		list = idbfriendsapply.query();
		mAdapter = new NewFriendAdapter(NewFriendActivity.this, list);
		listv.setAdapter(mAdapter);
		idbfriendsapply.modifyState();
	}

}
