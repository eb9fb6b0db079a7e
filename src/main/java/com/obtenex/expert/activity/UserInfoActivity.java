/*
 * Fills a read-only profile screen from the ProfessionInfo returned by Web.getInfo(), and turns
 * the title bar image into a back button that closes the screen.
 */
package com.obtenex.expert.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ProfessionInfo;

/**
 * 个人资料: 登录专家自己的信息
 */
public class UserInfoActivity extends BaseTitleActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		ImageView back = (ImageView) findViewById(R.id.title_img);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.title_name)).setText("个人资料");
		// The info is read once, here; the fields below are not refreshed if it changes later. Sex
		// code 1 shows 男 and any other value shows 女. The birthday is formatted as yyyy-MM-dd.
		ProfessionInfo info = Web.getInfo();
		((TextView) findViewById(R.id.userName)).setText(info.getUsername());
		((TextView) findViewById(R.id.sex)).setText(info.getSex() == 1 ? "男" : "女");
		((TextView) findViewById(R.id.birthday)).setText(DateUtil.showDate("yyyy-MM-dd", info.getBirthday()));
		((TextView) findViewById(R.id.dept)).setText(info.getDeptname());
		((TextView) findViewById(R.id.jobtitle)).setText(info.getJobtitle());
	}

	@Override
	public void onClick(View v) {
		// The back image is the only view that uses this listener, so any click here closes the
		// screen.
		finish();
	}
}
