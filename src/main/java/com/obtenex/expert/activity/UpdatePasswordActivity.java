/*
 * Changes the password of a logged-in account. The stored MD5 hash from "userInfo" is read once in
 * onCreate and compared with the MD5 of the typed old password before any network call. Checks run
 * in this order: phone, old password, new and repeat fields equal, both trimmed to at least 6
 * characters. UpdatePassword then sends MD5 hashes of the old and new passwords. On success the
 * account and new hash replace the stored ones and the screen closes. On failure the server's
 * message is shown and storage is left unchanged.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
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
import com.obtenex.patient.reset.ResetPasswordUtil;

public class UpdatePasswordActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private EditText et_phone, et_password, new_pwd, rep_pwd;
	private TextView title_name, left_tv;
	private ImageView back;
	private String chcode;
	private int time = 60;
	private String old_password;
	private LinearLayout update;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		sp = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		// Read once per creation, with null as the default when no password has been stored.
		old_password = sp.getString("password", null);
		initView();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);

		et_phone = (EditText) findViewById(R.id.phone);
		et_password = (EditText) findViewById(R.id.password);
		new_pwd = (EditText) findViewById(R.id.new_pwd);
		rep_pwd = (EditText) findViewById(R.id.rep_pwd);
		update = (LinearLayout) findViewById(R.id.update);

		back.setVisibility(View.VISIBLE);
		left_tv.setVisibility(View.VISIBLE);
		left_tv.setText("返回");
		title_name.setText("修改密码");

		back.setOnClickListener(this);
		left_tv.setOnClickListener(this);
		update.setOnClickListener(this);

		// Length warnings are attached only to the old-password and repeat fields, not to new_pwd.
		et_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (et_password.getText().toString().length() >= 35) {
					Toast.makeText(UpdatePasswordActivity.this, "字数超出限制",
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

		rep_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (rep_pwd.getText().toString().length() >= 35) {
					Toast.makeText(UpdatePasswordActivity.this, "字数超出限制",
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
		// 修改密码
		case R.id.update:
			if (Checker.checkTelNum(et_phone.getText().toString())) {
				// The old password is trimmed before hashing here, but its untrimmed text is the
				// one hashed for the server below.
				if (!old_password.equals(MD5.MD52String(et_password.getText().toString().trim()))) {
					Toast.makeText(this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
					break;
				}
				// Compares the raw strings, so a trailing space in only one field counts as a
				// mismatch.
				if (!rep_pwd.getText().toString()
						.equals(new_pwd.getText().toString())) {
					Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				// Because the fields were just found equal, both checks give the same answer. For
				// example "abc   " trims to 3 characters and fails.
				if ((rep_pwd.getText().toString().trim().length() >= 6 )&&(new_pwd.getText().toString().trim().length() >= 6)) {
					String account = et_phone.getText().toString();
					String oldPassword = et_password.getText().toString();
					String newPassword = rep_pwd.getText().toString();
					ResetPasswordUtil resetPasswordUtil = new ResetPasswordUtil();
					resetPasswordUtil.UpdatePassword(account, MD5.MD52String(oldPassword), MD5.MD52String(newPassword),
							new OnResultListener() {
								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									// 服务器拒绝时提示其原因, 不保存新密码
									if (!isSuccess) {
										Toast.makeText(UpdatePasswordActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
										return;
									}
									Toast.makeText(UpdatePasswordActivity.this,
											"修改密码成功", Toast.LENGTH_SHORT).show();
									SharedPreferences sharedPreferences = getSharedPreferences(
											"userInfo", Activity.MODE_PRIVATE);
									SharedPreferences.Editor editor = sharedPreferences
											.edit();
									editor.putString("account", et_phone.getText()
											.toString());
									// Stores the hash of the same text that was sent, so the next
									// change's old-password check compares against it.
									editor.putString("password", MD5.MD52String(rep_pwd
											.getText().toString()));
									editor.commit();
									finish();
								}
							});
				} else {
					Toast.makeText(this, "密码长度不能少于6位", Toast.LENGTH_SHORT)
							.show();
				}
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

}
