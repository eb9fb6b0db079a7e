/*
 * Shows one consultation's patient summary. The record passed under "info" in the fragment
 * arguments supplies the id, and a worker thread fetches the full record through ConsultationUtil.
 * The result goes to a Handler, which fills the text views. Each onResume looks the views up
 * again, shows the progress dialog and starts a new fetch, so initView relies on onCreateView
 * having set view and info first.
 */
package com.obtenex.expert.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.consultation.ConsultationUtil;

import java.util.Date;

public class PatientFragment extends Fragment {
	private static final int SUCCESS=100;
	private View view;
	private ConsultationPro cpInfo;
	private TextView patient_info,profession_type,time,status,money;
	private ConsultationPro info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pf, null);
		info=(ConsultationPro) getArguments().getSerializable("info");
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initView();
	}
	private void initView() {
		patient_info=(TextView) view.findViewById(R.id.patient_info);
		profession_type=(TextView) view.findViewById(R.id.profession_type);
		time=(TextView) view.findViewById(R.id.time);
		status=(TextView) view.findViewById(R.id.status);
		money=(TextView) view.findViewById(R.id.money);
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(runnable).start();
	}
	/**
	 * Runs the request off the main thread. The dialog is closed on every result, but only a
	 * success stores cpInfo and posts SUCCESS, so after a failure the views keep their layout
	 * text.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			new ConsultationUtil().getConsultInfo(info.getConsultationid(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							CustomProgressDialog.stopProgressDialog();
							if (isSuccess) {
								cpInfo = (ConsultationPro) obj;
								handler.sendEmptyMessage(SUCCESS);
							}
						}
					});
		}
	};
	private void initData() {
		Date date = new Date(cpInfo.getBirthday());
		// Age stays 0 when DateUtil.getAge throws, so a bad birthday shows as 0岁 instead of
		// stopping the screen.
		int age=0;
		try {
			age=DateUtil.getAge(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Sex code 1 is written as 男 and every other value as 女, giving text such as name,男,30岁.
		if (cpInfo.getSex() == 1) {
			patient_info.setText(cpInfo.getUsername() + ","+ "男" + ","+age+"岁");
		} else {
			patient_info.setText(cpInfo.getUsername() + ","+ "女" + ","+age+"岁");
		}
		// The type label comes from Web.getInfo(), not from the fetched record.
		profession_type.setText(Web.getInfo().getType_desc());
		if(cpInfo.getTime()==0){
			time.setText("该专家最近很忙,没有会诊时间");
		}else{
			// getTime() counts days after creation: 3 gives 3*86,400,000 = 259,200,000 ms added to
			// getCreatetime().
			long t=cpInfo.getTime()*24*60*60*1000;
			time.setText(DateUtil.showDate("yyyy-MM-dd",cpInfo.getCreatetime()+t));
		}
		// The cast drops the fraction, so 12.8 shows as 12元.
		money.setText((int)cpInfo.getMoney()+"元");
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				initData();
				break;

			default:
				break;
			}
		};
	};
}
