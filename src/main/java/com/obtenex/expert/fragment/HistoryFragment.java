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

/***
 * 在线会诊
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private XListView mListView;
	private NewsAdapter adapter;
	private List<ConsultationPro> mList;	
	private View view;
	private int	page = 1,pageSize = 10;   //页数
	private boolean isRefesh = false;// 标记是否刷新
	private static final int SUCCESS = 100;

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
		mListView.setRefreshTime(DateFormat.format("HH:mm", System.currentTimeMillis()) + "");
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	Runnable run = new Runnable(){
		@Override
		public void run() {
			page = 1;
			new ConsultationUtil().getProfessionConsuList(Web.getgUserID(), 1, page, pageSize, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					CustomProgressDialog.stopProgressDialog();
					mListView.stopRefresh();
					if(isSuccess){
						List<ConsultationPro> l = (List<ConsultationPro>) obj;
						if(l!=null){
							mList.clear();
							mList.addAll(l);
							handler.sendEmptyMessage(SUCCESS);
						}
						if (isRefesh) {
							mListView.setRefreshTime(DateFormat.format("HH:mm", System.currentTimeMillis()) + "");
							mListView.setPullLoadEnable(true);
							isRefesh = false;
						}
					}
				}
			});
		}
		};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				adapter = new NewsAdapter(getActivity(), getActivity(), mList);
				mListView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ConsultationPro info = mList.get(arg2-1);
		if(info.getStatus()==3){
			//已接受
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		bundle.putInt("type", 3);
		ActivityJump.jumpforResultActivity(getActivity(), ConsultationDetailActivity.class, bundle, 2);
		}else if(info.getStatus()==4){
			//已处理
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			bundle.putInt("type", 4);
			ActivityJump.jumpActivity(getActivity(), ConsultationDetailActivity.class, bundle);
		}
	}

	@Override
	public void onRefresh() {
		isRefesh = true;
		new Thread(run).start();
	}

	@Override
	public void onLoadMore() {
		page ++;
		new ConsultationUtil().getProfessionConsuList(Web.getgUserID(), 1, page, pageSize, new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				mListView.stopLoadMore();
				if(isSuccess){
					List<ConsultationPro> l = (List<ConsultationPro>) obj;
					if(l!=null){
						mList.addAll(l);
						if(l.size() < pageSize){
							mListView.setXListViewFooterVis();
							mListView.setfootText("没有更多了");
							mListView.setPullLoadEnable(false);//false 不加载   true 加载
						}
					}else{
						mListView.setXListViewFooterVis();
						mListView.setfootText("没有更多了");
						mListView.setPullLoadEnable(false);//false 不加载   true 加载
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
		if(data!=null){
	    int dataid = data.getExtras().getInt("consultationid");
		switch (requestCode) {
		case 2:
			for (int i = 0; i < mList.size(); i++) {
				if(mList.get(i).getConsultationid() == dataid){
					mList.get(i).setStatus(4);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		}
	}
}
