/*
 * Startup screen that decides where to send the user, based on credentials saved in the "userInfo"
 * preferences. With both account and password stored, it logs in on a background thread. Success
 * saves the session and opens MainActivity; a timeout or a rejected login opens LoginActivity;
 * error code 524289 rebuilds the session from the local user database and then opens MainActivity.
 * With no account, the intro pager is shown. With an account but no password, it waits one second
 * on a thread and then opens LoginActivity through handler. JPush is notified of each resume and
 * pause.
 */
package com.obtenex.expert.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obtenex.expert.R;
import com.obtenex.expert.adapter.WelAdapter;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.db.DBMUserMsg;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseTitleActivity{
	private DBMUserMsg dbmUserMsg;

	private String account;
	private String password;
	/**
	 * Static, and assigned in onCreate before either thread starts. The login callback in runnable
	 * both reads it and writes to it.
	 */
	public static SharedPreferences sharedPreferences;
	private ViewPager viewpage;
	private Runnable toLoginRunnable = new Runnable() {
		public void run() {
			try {
				// This sleep runs on its own thread, so the one-second wait does not block the UI.
				// The switch to LoginActivity is posted to handler as message 100.
				Thread.sleep(1000);
				handler.sendEmptyMessage(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created along with the activity on the main thread, so message 100 is handled there, where
	 * the activity is started and finish() is called.
	 */
	private Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
	
			default:
				break;
			}
		};
	};
	
	private Runnable runnable = new Runnable() {
		public void run() {
			// login is started from the background thread running runnable. The outcome arrives in
			// onResult as a success flag, an error code and an optional message object.
			new LoginUtil().login(account, password,
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
								if (isSuccess) {
									// Saves the credentials together with the user id and check
									// code now held by Web, so the next launch can log in
									// automatically.
									Editor edit = sharedPreferences.edit();
									edit.putString("account", account);
									edit.putString("password", password);
									edit.putInt("userId", Web.getgUserID());
									edit.putString("mchcode", Web.getChcode());
									edit.commit();
									jump();
								} else {
									//自动登录未连接服务器
									if(errorCode==CustomRequest.STATE_TIMEOUT){
										Toast.makeText(WelcomeActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
										ActivityJump.jumpActivity(WelcomeActivity.this, LoginActivity.class);
										finish();
									}else if(errorCode==524289){//如果本地保存有数据，则跳转至主页
										// Restores the session from local data. The database is
										// opened for the saved userId (0 if none was stored), the
										// saved profile fills Web's info, head portrait and user
										// id, and the saved check code is reused.
										DatabaseManager.init(YLApplication.getContext(), sharedPreferences.getInt("userId", 0)+"");
										dbmUserMsg = DatabaseManager.queryInterface(DBMUserMsg.class, IDType.ID_USER_MSG);
										ProfessionInfo ifo = dbmUserMsg.queryPatientInfo(sharedPreferences.getInt("userId", 0));
										Web.setInfo(ifo);
										Web.setCheckCode(sharedPreferences.getString("mchcode", ""));
										Web.setHeadPortrait(ifo.getHeadportrait());
										Web.setUserID(ifo.getUserId());
										jump();
									}
									else {
										// A null obj means no server message, so a generic
										// wrong-credentials toast is shown; otherwise obj is shown
										// as the message text.
										if (obj == null) {
											Toast.makeText(WelcomeActivity.this,
													"用户名或密码错误", Toast.LENGTH_SHORT)
													.show();
										} else {
											Toast.makeText(WelcomeActivity.this,
													(String) obj,
													Toast.LENGTH_SHORT).show();
										}
										ActivityJump.jumpActivity(WelcomeActivity.this,
												LoginActivity.class);
										finish();
									}

								}
						}
					});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		account = sharedPreferences.getString("account", null);
		password = sharedPreferences.getString("password", null);
		
		viewpage = (ViewPager) findViewById(R.id.viewpage);

		// Auto-login needs both values, and TextUtils.isEmpty treats an empty string as missing,
		// just like null.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {//自动登录
			new Thread(runnable).start();
		} else {//第一次登录
			// No stored account counts as a first launch and shows the intro. An account without a
			// password skips the intro and goes to login after the delay.
			if (TextUtils.isEmpty(account)) {
				viewpage.setVisibility(View.VISIBLE);
				init();
			} else {
				viewpage.setVisibility(View.GONE);
				new Thread(toLoginRunnable).start();
			}
		}
	}

	private void init() {
		viewpage.setFocusable(true);
		viewpage.requestFocus();
		viewpage.setFocusableInTouchMode(true);
		// Only page_1 to page_3 are added to the adapter. The image on page_3 is the way from the
		// intro to LoginActivity.
		List<View> viewpages = new ArrayList<View>();
		View page_1 = getLayoutInflater().inflate(R.layout.wel_page1, null);
		View page_2 = getLayoutInflater().inflate(R.layout.wel_page2, null);
		View page_3 = getLayoutInflater().inflate(R.layout.wel_page3, null);
		View page_4 = getLayoutInflater().inflate(R.layout.wel_page4, null);

		ImageView imv = (ImageView) page_3.findViewById(R.id.iv3);
		imv.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ActivityJump.jumpActivity(WelcomeActivity.this,
						LoginActivity.class);
				finish();
			}
		});
		viewpages.add(page_1);
		viewpages.add(page_2);
		viewpages.add(page_3);

		WelAdapter adapter = new WelAdapter(viewpages);
		viewpage.setAdapter(adapter);
		viewpage.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private int sum = 0;
	/**
	 * sum counts the calls, and only the first starts MainActivity and finishes. For example, a
	 * second success callback raises sum to 2 and does nothing.
	 */
	private void jump() {
		sum++;
		if (sum == 1) {//保证只执行一次跳转
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onResume() {
		// Paired with the JPushInterface.onPause call below, so JPush is told each time this
		// screen enters or leaves the foreground.
		super.onResume();
		JPushInterface.onResume(this);
	}
	/**
	 * onPause(). 参见 JPush API JavaDoc 中对该函数的说明.
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		
	}
}
