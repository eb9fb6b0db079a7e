/*
 * Logs the user in with an account and password and remembers both in the "userInfo" shared
 * preferences. initView pre-fills the fields from those preferences. A login click validates the
 * fields, then a worker thread sends the account and an MD5 password hash through LoginUtil. On
 * success it saves the account, the hash and Web's user id, then opens MainActivity. Because the
 * saved password is the hash, the pre-filled field holds the hash, and the worker sends it
 * unchanged rather than hashing it again.
 */
package com.obtenex.expert.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.uns.util.MD5;
import com.obtenex.expert.R;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.ClearEditText;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.login.LoginUtil;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener {

    private ClearEditText user_name;
    private ClearEditText user_password;
    private ImageView login;
    private TextView forget_password;
    private TextView register;
    /**
     * Re-read on every click, and read later by run on the worker thread.
     */
    private String account;
    private String password;

    /**
     * Holds "account", the MD5 password hash under "password", and "userId".
     */
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        user_name = (ClearEditText) findViewById(R.id.name);
        user_password = (ClearEditText) findViewById(R.id.password);
        login = (ImageView) findViewById(R.id.login);
        forget_password = (TextView) findViewById(R.id.forget_password);
        register = (TextView) findViewById(R.id.register);
        hintSize();
        login.setOnClickListener(this);
        forget_password.setOnClickListener(this);
        register.setOnClickListener(this);

        // A missing key yields null, which leaves the field empty.
        user_name.setText(sp.getString("account",null ));
        user_password.setText(sp.getString("password", null));
        System.out.println("----------userInfo--"+Web.getgUserID());
        // Focus goes to the password field whenever an account is pre-filled.
        if (TextUtils.isEmpty(user_name.getText().toString())) {
            user_name.requestFocus();
        }else{
            user_password.requestFocus();
        }

    }

    /**
     * Hints are set as spanned text so the 20dip size span applies to the hint across its whole
     * length.
     */
    private void hintSize() {
        SpannableString ss = new SpannableString("请输入手机号");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        user_name.setHint(new SpannedString(ss));
        SpannableString sp = new SpannableString("密码");
        AbsoluteSizeSpan spp = new AbsoluteSizeSpan(20, true);
        sp.setSpan(spp, 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        user_password.setHint(new SpannedString(sp));
    }

    @Override
    public void onClick(View v) {
        // All spaces are removed, for example "138 0013 8000" becomes "13800138000"; the password
        // is kept exactly as typed.
        account = user_name.getText().toString().replace(" ","");
        password = user_password.getText().toString();
        switch (v.getId()) {
            case R.id.login:
                // Empty input is reported by replacing the field's hint instead of showing a
                // toast.
                if (TextUtils.isEmpty(account.trim())) {
                    SpannableString ss = new SpannableString("手机号或者健康号不能为空");
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    user_name.setHint(new SpannedString(ss));
                } else if (TextUtils.isEmpty(password.trim())) {
                    SpannableString ss = new SpannableString("密码不能为空");
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
                    ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    user_password.setHint(new SpannedString(ss));
                } else {
                    CustomProgressDialog.startProgressDialog(this);
                    new Thread(run).start();
                }
                break;
            case R.id.forget_password:
                ActivityJump.jumpActivity(this, ResetPasswordActivity.class);
                break;

        }
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            LoginUtil loginUtil = new LoginUtil();
            // 输入框里仍是保存的 MD5 时直接使用
            final String md5 = password.equals(sp.getString("password", null)) ? password : MD5.MD52String(password);
            // With no saved password the stored value is null, so equals is false and the typed
            // text is hashed; any edit to a pre-filled hash also makes it be hashed.
            loginUtil.login(account, md5, new OnResultListener() {
                @Override
                public void onResult(boolean iSuccess, int errorCode, Object obj) {
                    CustomProgressDialog.stopProgressDialog();
                    System.out.println("1111111111111----------");
                    if (iSuccess) {
                        //存入
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("account", account);
                        editor.putString("password", md5);
                        // Web.getgUserID() is read after login succeeded and is saved next to the
                        // credentials.
                        editor.putInt("userId", Web.getgUserID());
                        //提交保存数据
                        editor.commit();
                        ActivityJump.jumpActivity(LoginActivity.this, MainActivity.class);
                        // The login screen finishes, so back navigation from MainActivity does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, (String) obj, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
}
