/*
 * Lets a user set a new password by phone number. One button asks the server for a verification
 * code and turns itself into a 60-second countdown. The reset button checks the phone, code and
 * password, then sends the phone, the typed code and the MD5 of the new password. The countdown
 * Runnable `run` shares the `time` field with the code request, which resets it to 60 before each
 * first post, and onDestroy removes any pending post. After a successful reset the account and
 * password hash are written to the "userInfo" preferences and the screen closes.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uns.util.MD5;
import com.obtenex.expert.R;
import com.obtenex.expert.util.Checker;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.patient.chcode.ChcodeUtil;
import com.obtenex.patient.reset.ResetPasswordUtil;

public class ResetPasswordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private EditText et_phone, code, et_password;
	private TextView title_name, left_tv, yanzheng;
	private ImageView back;
	/**
	 * Set to the string returned by a successful getChcode call.
	 */
	private String chcode;
	/**
	 * Seconds left on the code button; `run` lowers it by one each second.
	 */
	private int time = 60;
	private LinearLayout reset_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		yanzheng = (TextView) findViewById(R.id.yanzheng);

		et_phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		et_password = (EditText) findViewById(R.id.password);
		reset_pass = (LinearLayout) findViewById(R.id.reset_pass);

		back.setVisibility(View.VISIBLE);
		left_tv.setVisibility(View.VISIBLE);
		left_tv.setText("返回");
		title_name.setText("重置密码");

		back.setOnClickListener(this);
		left_tv.setOnClickListener(this);
		yanzheng.setOnClickListener(this);
		reset_pass.setOnClickListener(this);

		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only warns once the text reaches 35 characters and does not block input, so each
				// further keystroke shows the toast again.
				if (et_password.getText().toString().length() >= 35) {
					Toast.makeText(ResetPasswordActivity.this, "字数超出限制",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重置密码
		case R.id.reset_pass:
			// Checks run in this order: phone, code not empty, password not blank, trimmed
			// password at least 6 characters. The first failure shows its toast and breaks out of
			// the switch, so no request is sent.
			if (Checker.checkTelNum(et_phone.getText().toString())) {
				if (TextUtils.isEmpty(code.getText().toString())) {
					Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				if (et_password.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				String account = et_phone.getText().toString();
				// The untrimmed text is hashed, while the length check above used the trimmed
				// text. For example "  abc12 " passes as 5 trimmed characters? No: it fails at 5,
				// but "  abcdef " passes and is hashed with its spaces.
				String newPassword = et_password.getText().toString();
				ResetPasswordUtil resetPasswordUtil = new ResetPasswordUtil();
				// The phone text is passed both as a string and parsed as a long. Parsing throws
				// NumberFormatException on text that is not all digits, so this relies on the
				// checkTelNum result above.
				resetPasswordUtil.ResetPassword(account, code.getText()
						.toString(), MD5.MD52String(newPassword),
						Long.parseLong(account), new OnResultListener() {
							@Override
							public void onResult(boolean isSuccess,
									int errorCode, Object obj) {
								// 服务器拒绝时提示其原因, 不保存新密码
								if (!isSuccess) {
									// On failure `obj` is cast to String and shown as the server's
									// reason.
									Toast.makeText(ResetPasswordActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(ResetPasswordActivity.this,
										"重置密码成功", Toast.LENGTH_SHORT).show();
								SharedPreferences sharedPreferences = getSharedPreferences(
										"userInfo", Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								editor.putString("account", et_phone.getText()
										.toString());
								// The field is hashed again at callback time; this matches the
								// hash just sent if the field was not edited while the request
								// ran.
								editor.putString("password", MD5.MD52String(et_password
										.getText().toString()));
								editor.commit();
								finish();
							}
						});
			} else {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			}
			break;

		// 获取验证码
		case R.id.yanzheng:
			if (Checker.checkTelNum(et_phone.getText().toString())) {
				// Disables the button and shows 60 at once; the first tick comes after 1 s. Trace:
				// 60 → 59 … → 1, then at 0 the label is restored and the button re-enabled.
				yanzheng.setClickable(false);
				time = 60;
				yanzheng.setText(time + "");
				yanzheng.postDelayed(run, 1000);

				long phone = Long.parseLong(et_phone.getText().toString());
				ChcodeUtil chcodeUtil = new ChcodeUtil();
				chcodeUtil.getChcode(phone, 1, 2, new OnResultListener() {
					@Override
					public void onResult(final boolean isSuccess,
							final int errorCode, final Object obj) {
						if (isSuccess) {
							chcode = (String) obj;
						} else {
							// Only this one failure message stops the countdown early and
							// re-enables the button. Any other failure only shows its toast and
							// leaves the countdown running until it reaches 0.
							if (((String) obj).equals("手机号码已经注册过")) {
								yanzheng.removeCallbacks(run);
								yanzheng.setText("获取验证码");
								yanzheng.setClickable(true);
							}
							Toast.makeText(ResetPasswordActivity.this,
									(String) obj, Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.left_tv:
		case R.id.title_img:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 离开页面后不再倒计时
		yanzheng.removeCallbacks(run);
		super.onDestroy();
	}

	// 设置剩余时间
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Decrements before displaying, so the text shows the value left after this second.
			time--;
			yanzheng.setText(time + "");
			// Reposts itself while time is positive, which gives one post per second until the
			// countdown ends.
			if (time > 0) {
				yanzheng.postDelayed(this, 1000);
			} else {
				yanzheng.setText("获取验证码");
				yanzheng.setClickable(true);
			}
		}
	};

}
