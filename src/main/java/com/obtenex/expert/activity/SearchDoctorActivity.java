/*
 * Searches professionals by name. onSearch stores the query, shows a progress dialog and runs
 * `runnable` on a new thread, which calls getProfessionalByName with the current user id. On
 * success the result goes into `list` and message 100 is sent to `handler`. The handler drops the
 * current user's own entry, then shows either the list with a fresh adapter or the `tishi` view
 * when nothing is left. Tapping a row opens DoctorDetailsActivity with the chosen entry.
 */
package com.obtenex.expert.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.adapter.SearchDoctorAdapter;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.SearchView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.SeProfessionInfo;
import com.obtenex.patient.usermana.UserInfoUtil;

import java.util.List;

public class SearchDoctorActivity extends BaseTitleActivity implements
		View.OnClickListener, SearchView.SearchViewListener,
		AdapterView.OnItemClickListener {

	private TextView title_name, left_tv;
	private LinearLayout back, tishi;
	private ListView listview;
	private SearchDoctorAdapter mAdapter;
	/**
	 * Written in the result callback before message 100 is sent, and read by the handler and by
	 * onItemClick. Its row indexes must match the adapter built from it.
	 */
	private List<SeProfessionInfo> list;
	private SearchView main_search_layout;
	/**
	 * Query text from the latest onSearch, read when `runnable` starts.
	 */
	private String contion;
	private ImageView title_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchdoctor);
		title_name = (TextView) findViewById(R.id.title_name);
		left_tv = (TextView) findViewById(R.id.left_tv);
		back = (LinearLayout) findViewById(R.id.back);
		listview = (ListView) findViewById(R.id.lisview1);
		main_search_layout = (SearchView) findViewById(R.id.main_search_layout);
		tishi = (LinearLayout) findViewById(R.id.tishi);
		title_img = (ImageView) findViewById(R.id.title_img);

		title_name.setText("添加朋友");
		left_tv.setText("返回");
		left_tv.setVisibility(View.VISIBLE);
		title_img.setVisibility(View.VISIBLE);
		left_tv.setTextColor(getResources().getColor(R.color.lanse));

		back.setOnClickListener(this);
		main_search_layout.setSearchViewListener(this);
		listview.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			UserInfoUtil userInfoUtil = new UserInfoUtil();
			userInfoUtil.getProfessionalByName(Web.getgUserID(), contion,
					new OnResultListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// The dialog is stopped on both outcomes. On failure nothing else
							// changes, so earlier results stay on screen.
							CustomProgressDialog.stopProgressDialog();
							if (isSuccess) {
								list = (List<SeProfessionInfo>) obj;
								// The list UI is updated from the handler's thread rather than
								// from inside this callback. Handler() takes the looper of the
								// thread that creates it, here the activity's.
								handler.sendEmptyMessage(100);

							}

						}
					});

		}
	};

	/**
	 * Autocomplete hook, left empty.
	 */
	@Override
	public void onRefreshAutoComplete(String text) {

	}

	@Override
	public void onSearch(String text) {
		contion = text;
		CustomProgressDialog.startProgressDialog(this);
		// Each search starts its own thread, and each run overwrites `contion` and `list`.
		new Thread(runnable).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Overrides dispatchMessage instead of handleMessage, so every message is handled here
		// directly.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// Removes any entry whose user id equals the current user's, so people do not see
				// themselves in the results.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getUserId() == Web.getgUserID()) {
						list.remove(i);
					}
				}

				// An empty result, or one that only held the current user, shows the `tishi` view
				// instead of the list.
				if (list != null && list.size() >= 1) {
					tishi.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					mAdapter = new SearchDoctorAdapter(
							SearchDoctorActivity.this, list);
					listview.setAdapter(mAdapter);
				} else {
					tishi.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, DoctorDetailsActivity.class);
		// Marks the details screen as opened from search with type 1, and passes the selected
		// entry through the intent.
		intent.putExtra("type", 1);
		intent.putExtra("SeProfessionInfo", list.get(arg2));
		startActivity(intent);
	}

}
