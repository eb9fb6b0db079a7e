/*
 * Shows a paged list of medical records for the user of the consultation passed as "info". The
 * shared Runnable run loads page 1 and replaces mList; it is used on every resume and on
 * pull-to-refresh. onLoadMore moves to the next page and appends to mList. Either path leads to
 * the SUCCESS handler, which binds an adapter, or notifies the existing one after a load-more. A
 * click on a record of type 1 opens AddMedicaRecordsActivity with that record.
 */
package com.obtenex.expert.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obtenex.expert.R;
import com.obtenex.expert.activity.AddMedicaRecordsActivity;
import com.obtenex.expert.adapter.MedicalRecordAdapter;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.XListView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.MedicalRecordDetail;
import com.obtenex.patient.medicalre.MedicalRecordUtil;

import java.util.ArrayList;
import java.util.List;

public class MedicalFragment extends Fragment implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener {
	private ConsultationPro info;
	private XListView mListView;

	/**
	 * Pages are 1-based, with 10 records requested per page.
	 */
	private int page = 1;
	private int pageSize = 10;
	private MedicalRecordAdapter adapter;
	private View view;
	private List<MedicalRecordDetail> mList;
	private static final int SUCCESS = 100;
	/**
	 * Set by onRefresh so the next successful load shows a "refresh done" toast and updates the
	 * refresh time once, then clears it.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mcf, null);
		info = (ConsultationPro) getArguments().getSerializable("info");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	/**
	 * Called on every resume: it builds a new mList and sets up the list view and its listeners
	 * again before the first page is reloaded.
	 */
	private void initView() {
		mList = new ArrayList<MedicalRecordDetail>();
		mListView = (XListView) view.findViewById(R.id.me_listview);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		// The footer stays hidden until a load-more returns a short page.
		mListView.setXListViewFooterGone();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Resetting to page 1 here means a load-more after a refresh asks for page 2.
			page = 1;
			MedicalRecordUtil medic = new MedicalRecordUtil();
			medic.getMedicalDetail(info.getUserid(), page, pageSize,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							CustomProgressDialog.stopProgressDialog();
							mListView.stopRefresh();
							if (isSuccess) {
								List<MedicalRecordDetail> list = (List<MedicalRecordDetail>) obj;
								// Page 1 replaces the list rather than adding to it.
								mList.clear();
								mList.addAll(list);
								if (isRefresh) {
									Toast.makeText(getActivity(), "刷新完成", Toast.LENGTH_SHORT)
											.show();
									isRefresh = false;
									mListView.setRefreshTime(""
											+ DateFormat.format("HH:mm",
													System.currentTimeMillis()));
								}
								handler.sendEmptyMessage(SUCCESS);

							}
						}
					});
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// With no records, load-more is turned off, a "no data" toast is shown and no new
				// adapter is set.
				if (mList.size() > 0) {
					adapter = new MedicalRecordAdapter(getActivity(), mList);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					mListView.setPullLoadEnable(false);
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the clicked position to index mList, so list position 1 maps to the
		// first record.
		MedicalRecordDetail meInfo = mList.get(position - 1);
		// Records of other types do nothing when clicked.
		if (meInfo.getType() == 1) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("meInfo", meInfo);
			ActivityJump.jumpActivity(getActivity(),
					AddMedicaRecordsActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request: the first load-more after page 1 asks for page
		// 2.
		page++;
		MedicalRecordUtil medic = new MedicalRecordUtil();
		medic.getMedicalDetail(info.getUserid(), page, pageSize,
				new OnResultListener() {

					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						mListView.stopLoadMore();
						if (isSuccess) {
							List<MedicalRecordDetail> list = (List<MedicalRecordDetail>) obj;
							if (list != null) {
								mList.addAll(list);
								// A page shorter than pageSize, for example 7 of 10, shows the "no
								// more" footer. A null list shows the same footer. Pull-to-load
								// stays enabled in both cases.
								if (list.size() < pageSize) {
									mListView.setXListViewFooterVis();
									mListView.setfootText("没有更多了");
								}
							} else {
								mListView.setXListViewFooterVis();
								mListView.setfootText("没有更多了");

							}
							// 首次加载失败时还没有adapter
							if (adapter == null) {
								handler.sendEmptyMessage(SUCCESS);
							} else {
								adapter.notifyDataSetChanged();
							}

						}
					}
				});

	}
}
