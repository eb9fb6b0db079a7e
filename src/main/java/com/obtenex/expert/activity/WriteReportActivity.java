/*
 * Collects the text of a consultation report and submits it for the consultation whose id arrives
 * in the launching intent. onCreate reads that id, and initView then binds the title bar and input
 * views and routes their clicks to onClick. Tapping the back icon or the left text closes the
 * screen. Tapping the complete area checks the text, shows a progress dialog and sends the report
 * with the current user's id. A successful send returns result code 99 with the id and closes; a
 * failed one only dismisses the dialog.
 */
package com.obtenex.expert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.expert.R;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.consultation.ConsultationUtil;

import java.io.UnsupportedEncodingException;

public class WriteReportActivity extends BaseTitleActivity implements View.OnClickListener{
	private TextView title_name,left;
	private ImageView back; 
	private EditText et_write;
	private LinearLayout ll_complete;
	private int consultationid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write);
		// The intent must carry extras; if the key is missing, getInt returns 0.
		consultationid=getIntent().getExtras().getInt("consultationid");
		initView();
	}
	private void initView() {
		left=(TextView)findViewById(R.id.left_tv);
		title_name=(TextView)findViewById(R.id.title_name);
		back=(ImageView)findViewById(R.id.title_img);
		et_write=(EditText)findViewById(R.id.ed_write);
		ll_complete=(LinearLayout)findViewById(R.id.ll_complete);
		back.setVisibility(View.VISIBLE);
		left.setVisibility(View.VISIBLE);
		left.setText("返回");
		title_name.setText("填写会诊报告");
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		et_write.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		byte[] bytes=null;
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.ll_complete:
			// An empty report only shows a toast, and nothing is sent.
			if(TextUtils.isEmpty(et_write.getText().toString())){
				Toast.makeText(this, "报告内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}		
			
			try {
				bytes=et_write.getText().toString().getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		// The limit counts UTF-8 bytes, not characters: 400 Chinese characters at 3 bytes each
		// make 1200 bytes and are refused, while 1000 ASCII letters pass.
		if(bytes.length>1024){
				Toast.makeText(this, "会诊报告过长", Toast.LENGTH_SHORT).show();
				break;
			}
			CustomProgressDialog.startProgressDialog(this);
			String report=et_write.getText().toString();
			
			new ConsultationUtil().sendConsuReport(consultationid, Web.getgUserID(), report,new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorcode, Object obj) {
					CustomProgressDialog.stopProgressDialog();
					if(isSuccess){
						Toast.makeText(WriteReportActivity.this, "填写报告内容成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						intent.putExtra("consultationid", consultationid);
						setResult(99,intent);
						finish();
					}
					
				}
			});
			break;	
	}
}
}
