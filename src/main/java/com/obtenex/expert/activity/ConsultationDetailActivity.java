/*
 * Hosts one consultation's details in four tabs: patient, medical history, medical records and
 * report. Each tab is a fresh fragment given the same ConsultationPro under "info" and swapped
 * into the fg_consu container. The "type" extra chooses the first tab shown: report for 4, patient
 * for 3. changeTop keeps the tab highlight and the position field in step. Back, from the title
 * bar or the hardware key, finishes with result 98 and the consultationid received from a child
 * screen.
 */
package com.obtenex.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.fragment.MeHistoryFragment;
import com.obtenex.expert.fragment.MedicalFragment;
import com.obtenex.expert.fragment.PatientFragment;
import com.obtenex.expert.fragment.ReportFragment;
import com.obtenex.patient.bean.ConsultationPro;

public class ConsultationDetailActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentManager fm;
	private FragmentTransaction trans;
	/**
	 * 会诊信息
	 */
	private ConsultationPro info;
	/**
	 * 顶部按钮
	 */
	private ImageView[] iv;
	/**
	 * 顶部切换
	 */
	private int position = 0;
	private ImageView back;

	private PatientFragment pf;
	private MeHistoryFragment mf;
	private MedicalFragment mcf;
	private ReportFragment rf;
	private int type;

	private TextView title_name, left_tv;
	//获取会诊id
	private int consultationid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consudeta);
		info = (ConsultationPro) this.getIntent().getExtras()
				.getSerializable("info");
		type = this.getIntent().getExtras().getInt("type");
		initView();
	}

	private void initView() {
		iv = new ImageView[4];
		back = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		iv[0] = (ImageView) findViewById(R.id.iv_1);
		iv[1] = (ImageView) findViewById(R.id.iv_2);
		iv[2] = (ImageView) findViewById(R.id.iv_3);
		iv[3] = (ImageView) findViewById(R.id.iv_4);
		iv[0].setOnClickListener(this);
		iv[1].setOnClickListener(this);
		iv[2].setOnClickListener(this);
		iv[3].setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		left_tv.setVisibility(View.VISIBLE);
		left_tv.setText("返回");
		title_name.setText("会诊详情");
		back.setOnClickListener(this);
		left_tv.setOnClickListener(this);
		// Highlights the patient tab first, so for a type other than 3 or 4 the patient tab is
		// selected while the container stays empty.
		changeTop(0);
		fm = getSupportFragmentManager();
		trans = fm.beginTransaction();
		if (type == 4) {
			rf = new ReportFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			rf.setArguments(bundle);
			trans.replace(R.id.fg_consu, rf);
			trans.commit();
			// The report tab replaces the default highlight, setting position to 3 so its icon
			// ignores further taps.
			changeTop(3);
		} else if (type == 3) {
			pf = new PatientFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			pf.setArguments(bundle);
			trans.replace(R.id.fg_consu, pf);
			trans.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// A committed transaction cannot be reused, so each click starts a new one; the back cases
		// below never commit it.
		trans = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.iv_1:
			// The position guard skips rebuilding when the tapped tab is already shown, e.g.
			// tapping iv_1 while position is 0 does nothing.
			if (position != 0) {
				pf = new PatientFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				pf.setArguments(bundle);
				trans.replace(R.id.fg_consu, pf);
				trans.commit();
				changeTop(0);
			}
			break;
		case R.id.iv_2:
			if (position != 1) {
				mf = new MeHistoryFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				mf.setArguments(bundle);
				trans.replace(R.id.fg_consu, mf);
				trans.commit();
				changeTop(1);
			}
			break;
		case R.id.iv_3:
			if (position != 2) {
				mcf = new MedicalFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				mcf.setArguments(bundle);
				trans.replace(R.id.fg_consu, mcf);
				trans.commit();
				changeTop(2);
			}
			break;
		case R.id.iv_4:
			if (position != 3) {
				rf = new ReportFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				rf.setArguments(bundle);
				trans.replace(R.id.fg_consu, rf);
				trans.commit();
				changeTop(3);
			}
			break;
		case R.id.left_tv:
		case R.id.title_img:
			Intent intent = new Intent(ConsultationDetailActivity.this,
					MainActivity.class);
			intent.putExtra("consultationid", consultationid);
			// Result code 98 with the consultationid extra is what the caller receives; the
			// hardware back path in onKeyDown sends the same result.
			setResult(98, intent);
			finish();
			break;
		}
	}

	/**
	 * 顶部切换
	 * 
	 * @param i
	 */
	private void changeTop(int i) {
		for (int j = 0; j < iv.length; j++) {
			if (j == i) {
				iv[j].setSelected(true);
				position = i;
			} else {
				iv[j].setSelected(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 1:
				// Only request code 1 updates the id, and only when the returned Intent is
				// non-null.
				consultationid = data.getExtras().getInt("consultationid");
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts on the first back press only, so holding the key does not send
		// the result more than once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent= new Intent(ConsultationDetailActivity.this, MainActivity.class);
			intent.putExtra("consultationid", consultationid);
			setResult(98,intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
