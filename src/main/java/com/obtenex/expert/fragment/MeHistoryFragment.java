/*
 * Shows the complaint, history description and requirement of one consultation in three text
 * fields. onCreateView reads the ConsultationPro passed as the "info" argument. Each resume then
 * looks up the fields, shows a progress dialog and starts a thread that requests the record by
 * consultation id. On success the result is stored in meInf before SUCCESS is sent, and the
 * handler fills the fields from it.
 */
package com.obtenex.expert.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtenex.expert.R;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.MeHistory;
import com.obtenex.patient.consultation.ConsultationUtil;

public class MeHistoryFragment extends Fragment{
	private View view;
	private ConsultationPro info;
	private EditText zhusu,pat_info,consu_need;
	private MeHistory meInf;
	private static final int SUCCESS =100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mf, null);
		// The fragment must be created with a Serializable ConsultationPro under "info"; the
		// background request reads it.
		info = (ConsultationPro)getArguments().getSerializable("info");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this fragment fetches the record again.
		initView();
	}

	private void initView() {
		zhusu = (EditText)view.findViewById(R.id.zhusu);
		pat_info= (EditText)view.findViewById(R.id.pat_info);
		consu_need = (EditText)view.findViewById(R.id.consu_need);
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			ConsultationUtil con = new ConsultationUtil();
			con.getMeHistory(info.getConsultationid(), new OnResultListener() {

				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// The dialog is stopped whatever the outcome; a failed request leaves the
					// fields as they were and shows no message.
					CustomProgressDialog.stopProgressDialog();
					if (isSuccess) {
						meInf = (MeHistory) obj;
						handler.sendEmptyMessage(SUCCESS);
					}
				}
			});
		}
	};
	
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the
	 * fragment, so the field updates below run there rather than on the request thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Only a null value hides its field; an empty string is still set and shown.
				if(meInf.getComplaint() == null){
					zhusu.setVisibility(View.GONE);
				}else{
					zhusu.setText(meInf.getComplaint());
				}
				if(meInf.getHistorydesc() == null){
					pat_info.setVisibility(View.GONE);
				}else{
					pat_info.setText(meInf.getHistorydesc());
				}
				if(meInf.getRequire() == null){
					consu_need.setVisibility(View.GONE);
				}else{
					consu_need.setText(meInf.getRequire());
				}
				
				break;

			}
		}

	};
}
