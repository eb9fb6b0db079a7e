/*
 * Settings screen. It shows the current user's avatar and name, and a sound toggle bound to the
 * static Common.isSound flag. It also links to change password, about, user info and logout. Views
 * are looked up and listeners attached in initView, which onResume calls, so avatar and name are
 * reloaded from Web each time the screen is shown. Logout asks for confirmation, then clears the
 * in-memory user and stored password and calls JNI.loginOutClassRoom. It then opens the login
 * screen and finishes this activity and MainActivity.instance.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.rensabex.ndk.JNI;
import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.view.XCRoundRectImageView;
import com.obtenex.expert.web.util.Web;

public class SettingActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView  title_name, left_tv,user_name;
	private ImageView back;
	private ToggleButton switchsound;
	private RelativeLayout about_us, update_password, quit;
	private XCRoundRectImageView user_head;
	private LinearLayout ll_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on creation, so the shown name and avatar reflect Web's
		// current values when returning from another screen.
		initView();
	}

	// 初始化布局
	private void initView() {
		left_tv = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		back = (ImageView) findViewById(R.id.title_img);

		switchsound = (ToggleButton) findViewById(R.id.switchsound);
		update_password = (RelativeLayout) findViewById(R.id.update_password);
		quit = (RelativeLayout) findViewById(R.id.quit);
		user_head = (XCRoundRectImageView) findViewById(R.id.user_head);
		user_name = (TextView) findViewById(R.id.user_name);
		ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
		about_us = (RelativeLayout) findViewById(R.id.about_us);

		left_tv.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		left_tv.setText("返回");
		title_name.setText("设置");

		left_tv.setOnClickListener(this);
		back.setOnClickListener(this);
		update_password.setOnClickListener(this);
		ll_userinfo.setOnClickListener(this);
		quit.setOnClickListener(this);
		about_us.setOnClickListener(this);

		System.out.println("Common.isSound" + Common.isSound);
		// On the first resume this runs before any listener is attached, so setting the initial
		// state does not write back to the flag.
		switchsound.setChecked(Common.isSound);

		// 加载网络用户数据
		YLApplication.imageLoader.displayImage(Web.getHeadPortrait(),
				user_head, YLApplication.options);
		user_name.setText(Web.getInfo().getUsername());
		
		switchsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Updates only the static in-memory flag; nothing is written to storage here.
				Common.isSound = isChecked;
			}
		});
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			this.finish();
			break;

		case R.id.update_password:
			ActivityJump.jumpActivity(SettingActivity.this,
					UpdatePasswordActivity.class);
			break;

		case R.id.about_us:
			ActivityJump.jumpActivity(SettingActivity.this,
					AboutActivity.class);
			break;

		case R.id.quit:
			dialog();
			break;
			
			
		case R.id.ll_userinfo:
			Intent intent=new Intent(SettingActivity.this, UserInfoActivity.class);
			// Opens the user info screen with type 2.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 退出登陆
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 把所有的数据抹掉
				Web.setUserName(null);
				Web.setUserID(0);
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userInfo", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Putting null removes the password key from the preferences. The account key is
				// left as stored.
				editor.putString("password", null);
				editor.commit();
				// Native logout runs before switching to the login screen.
				JNI.loginOutClassRoom();
				ActivityJump.jumpActivity(SettingActivity.this,
						LoginActivity.class);
				finish();
				// Also closes the main screen held in a static field, so going back does not
				// return to the logged-in screens.
				MainActivity.instance.finish();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
