/*
 * Lists the consultations returned by getProfessionConsuList for the logged-in user id, 10 per
 * page. The first page is loaded from onCreateView, on pull-to-refresh and when MainActivity calls
 * updateOnClickListener; all three go through the shared Runnable run, which resets page to 1 and
 * replaces mList. onLoadMore appends later pages. A click on status 3 opens the detail screen for
 * a result with request code 1, and status 4 opens it without one. onActivityResult removes the
 * consultation whose id comes back.
 */
package com.obtenex.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtenex.expert.R;
import com.obtenex.expert.activity.ConsultationDetailActivity;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.adapter.NewsAdapter;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.XListView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.consultation.ConsultationUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener,MainActivity.updateOnClickListener {
	private XListView mListView;
	private NewsAdapter adapter;
	private View view;
	private List<ConsultationPro> mList;

	private static final int SUCCESS = 100;
	/**
	 * Set by onRefresh so that the next successful load updates the refresh time and re-enables
	 * load-more once.
	 */
	private boolean isRefesh = false;
	private int page = 1;
	private int pageSize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_new, null);
		mListView = (XListView) view.findViewById(R.id.xlistview);
		mList = new ArrayList<ConsultationPro>();
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewFooterGone();
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(""
				+ DateFormat.format("HH:mm", System.currentTimeMillis()));
		// Reads the static MainActivity.instance, so that activity must exist before this view is
		// created. It then calls updateOnClickListener to reload page 1.
		MainActivity.instance.setupdateOnClickListener(this);
		// The progress dialog is started only for this first load, although every run of the
		// Runnable stops it.
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			page = 1;
			ConsultationUtil consu = new ConsultationUtil();
			consu.getProfessionConsuList(Web.getgUserID(), 2, page, pageSize,
					new OnResultListener() {

						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							CustomProgressDialog.stopProgressDialog();
							mListView.stopRefresh();
							if (isSuccess) {
								List<ConsultationPro> l = (List<ConsultationPro>) obj;
								// A null result keeps the current list and sends no SUCCESS, so
								// the adapter is left as it was.
								if (l != null) {
									mList.clear();
									mList.addAll(l);
									handler.sendEmptyMessage(SUCCESS);
								}

								if (isRefesh) {
									mListView.setRefreshTime(""
											+ DateFormat.format("HH:mm",
													System.currentTimeMillis()));
									// Re-enables load-more, which a short page may have turned
									// off.
									mListView.setPullLoadEnable(true);
									isRefesh = false;
								}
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
				// Each SUCCESS builds a new adapter over mList and sets it on the list.
				adapter = new NewsAdapter(getActivity(), getActivity(), mList);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the clicked position to index mList, so list position 1 maps to the
		// first consultation.
		ConsultationPro info = mList.get(position - 1);
		 // Only statuses 3 and 4 open the detail screen; clicks on any other status do nothing.
		 if (info.getStatus() == 3) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putInt("type", 3);
			// Request code 1 here is the value matched by case 1 in onActivityResult.
			ActivityJump.jumpforResultActivity(getActivity(),
					ConsultationDetailActivity.class, bundle, 1);
		} else if (info.getStatus() == 4) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putInt("type", 4);
			ActivityJump.jumpActivity(getActivity(),
					ConsultationDetailActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh() {
		isRefesh = true;
		new Thread(run).start();
	}

	@Override
	public void onLoadMore() {
		page++;
		ConsultationUtil consu = new ConsultationUtil();
		consu.getProfessionConsuList(Web.getgUserID(), 2, page, pageSize,
				new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode,
							Object obj) {
						mListView.stopLoadMore();
						if (isSuccess) {
							List<ConsultationPro> l = (List<ConsultationPro>) obj;
							if (l != null) {
								mList.addAll(l);
								// A page shorter than pageSize, for example 4 of 10, is taken as
								// the last one: the footer shows "no more" and pull-to-load is
								// turned off. A null page does the same.
								if (l.size() < pageSize) {
									mListView.setXListViewFooterVis();
									mListView.setfootText("没有更多了");
									mListView.setPullLoadEnable(false);
								}
							} else {
								mListView.setXListViewFooterVis();
								mListView.setfootText("没有更多了");
								mListView.setPullLoadEnable(false);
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("------bbbb");
		// Results with no data Intent are ignored; otherwise the extras are read for
		// "consultationid".
		if (data!=null) {
			System.out.println("--bbb");
            int dataid = data.getExtras().getInt("consultationid");   //获取之前传过去的id参数，以此区分不同的对象
            switch (requestCode) {
            case 1:     //requestCode为1，需要约定好，相当于请求码
            {
            	System.out.println("--kkk"+dataid);
            	for(int i = 0;i < mList.size();i++){
            		// Removes each entry whose consultation id equals the returned id, so the row
            		// closed in the detail screen leaves the list.
            		if(mList.get(i).getConsultationid() == dataid){
            			mList.remove(i);
            		}
            	}
            	
            	// Notifies the adapter so the removal shows on screen.
            	adapter.notifyDataSetChanged();
            }
            }
        }
		
	}

	@Override
	public void updateOnClickListener() {
		// Reloads page 1 without setting isRefesh, so the refresh time is not updated and
		// load-more is not re-enabled.
		new Thread(run).start();
	}

}
