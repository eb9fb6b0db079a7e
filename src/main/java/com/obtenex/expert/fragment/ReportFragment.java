/*
 * Shows the report for the consultation passed under "info" in the fragment arguments, or an entry
 * for writing one. Each onResume finds the views, shows the progress dialog and starts a thread
 * that asks ConsultationUtil for the report. A successful result is stored in cfInfo and posted to
 * the Handler, which fills the views. Tapping the write entry opens WriteReportActivity, and
 * because onResume fetches again, coming back from it reloads the report.
 */
package com.obtenex.expert.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.activity.WriteReportActivity;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.bean.ConsultationPro;
import com.obtenex.patient.bean.ConsultationReport;
import com.obtenex.patient.consultation.ConsultationUtil;

public class ReportFragment extends Fragment implements View.OnClickListener {
	private static final int SUCCESS = 100;
	private View view;
	private LinearLayout ll_wirte;
	private TextView patient_info, time, dept, hospital, report;
	private ConsultationPro info;
	private ConsultationReport cfInfo;
	private int type;
	private ScrollView sc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_rf, null);
		info = (ConsultationPro) getArguments().getSerializable("info");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	private void initView() {
		ll_wirte = (LinearLayout) view.findViewById(R.id.ll_write);
		sc = (ScrollView) view.findViewById(R.id.sc);
		patient_info = (TextView) view.findViewById(R.id.patient_info);
		time = (TextView) view.findViewById(R.id.time);
		dept = (TextView) view.findViewById(R.id.dept);
		hospital = (TextView) view.findViewById(R.id.hospital);
		report = (TextView) view.findViewById(R.id.report);
		// Only the write entry gets this click listener, so onClick only has to handle
		// R.id.ll_write.
		ll_wirte.setOnClickListener(this);
		CustomProgressDialog.startProgressDialog(getActivity());
		new Thread(run).start();
	}

	/**
	 * Closes the dialog on every result. A failure posts nothing, so both panels keep the
	 * visibility set in the layout.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			new ConsultationUtil().getConsuReport(info.getConsultationid(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							CustomProgressDialog.stopProgressDialog();
							if (isSuccess) {
								cfInfo = (ConsultationReport) obj;
								handler.sendEmptyMessage(SUCCESS);
							}
						}
					});
		}
	};

	private void initData() {
		// A userId of 0 hides the report scroll view and shows the write entry. Any other value
		// shows the report and hides the entry.
		if (cfInfo.getUserId() == 0) {
			sc.setVisibility(View.GONE);
			ll_wirte.setVisibility(View.VISIBLE);
		} else {
			sc.setVisibility(View.VISIBLE);
			ll_wirte.setVisibility(View.GONE);
		}
		patient_info.setText(cfInfo.getUsername() + ","+ cfInfo.getType_desc());
		// The date comes from the argument record, not from the fetched report, and is formatted
		// as yyyy-MM-dd.
		time.setText(DateUtil.showDate("yyyy-MM-dd",info.getCreatetime()));
		dept.setText(cfInfo.getDeptname());
		hospital.setText(cfInfo.getHospitaname());
		report.setText(cfInfo.getReport());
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_write:
			Bundle bundle = new Bundle();
			// Only the consultation id goes to WriteReportActivity in the bundle.
			bundle.putInt("consultationid", info.getConsultationid());
			ActivityJump.jumpforResultActivity(getActivity(),
					WriteReportActivity.class, bundle, 1);
			break;

		default:
			break;
		}
	}
}
