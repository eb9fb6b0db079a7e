/*
 * Shows the "About us" screen under a title bar whose back arrow and "我的" label both close the
 * activity. The installed version name is read from the package manager and shown as "V" plus that
 * name. Tapping the email row hands the displayed address to a mail chooser. A centred
 * confirmation dialog can be built by showMyDialog, and its cancel button is routed through the
 * same onClick switch.
 */
package com.obtenex.expert.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtenex.expert.R;

public class AboutActivity extends BaseTitleActivity implements View.OnClickListener{
    private Dialog mdialog;
    private TextView email;
    private TextView version;
    private TextView title_name, left_tv;
    private ImageView back;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_img);
        left_tv = (TextView) findViewById(R.id.left_tv);
        title_name = (TextView) findViewById(R.id.title_name);
        left_tv.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        left_tv.setText("我的");
        left_tv.setTextColor(getResources().getColor(R.color.fanhui));
        title_name.setText("关于我们");
        back.setOnClickListener(this);
        left_tv.setOnClickListener(this);
        findViewById(R.id.ll_email).setOnClickListener(this);
        email = (TextView) findViewById(R.id.email);
        version = (TextView) findViewById(R.id.version);
        // Looks up this app's own package, so NameNotFoundException is not expected; if it is
        // thrown, the version label keeps its layout text.
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
            String versionName = pi.versionName;
            version.setText("V"+versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
       switch(v.getId()){
           case R.id.left_tv:
           case R.id.title_img:
               finish();
               break;
           case R.id.ll_email:
               // The address comes from the visible TextView text, so changing the layout text
               // changes the mail recipient; a "mailto:" URI with ACTION_SENDTO limits the chooser
               // to email apps.
               String adder = email.getText().toString();
               Uri uri = Uri.parse("mailto:"+adder);
               Intent intent =new Intent(Intent.ACTION_SENDTO, uri);
               startActivity(Intent.createChooser(intent,"请选择邮件类应用"));
               break;
           // This id exists only inside the dialog inflated by showMyDialog, which assigns mdialog
           // before those buttons can be clicked.
           case R.id.quxiao:
               mdialog.dismiss();
               break;
       }
    }
    /**
     * Inflates dialog_determine with msg as its text, wires both buttons to this activity, then
     * sizes the window full width and content height, centred, and closable by touching outside.
     */
    private void showMyDialog(final String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_determine, null);
        view.findViewById(R.id.queding).setOnClickListener(this);
        view.findViewById(R.id.quxiao).setOnClickListener(this);
        TextView msgtxt=(TextView) view.findViewById(R.id.msg);
        msgtxt.setText(msg);
        mdialog= new Dialog(this, R.style.transparentFrameWindowStyle);
        mdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mdialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.width= ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        // The attributes are pushed back to the window only after width, height and gravity are
        // set, so the layout change takes effect together.
        mdialog.onWindowAttributesChanged(wl);
        mdialog.setCanceledOnTouchOutside(true);
        mdialog.show();
    }
}
