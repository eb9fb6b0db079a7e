/*
 * Shows one medical record read-only: the date, the report text and a grid of its attached images.
 * The record arrives as a Serializable extra under "meInfo" and fills both the views and the grid
 * adapter. Tapping an image collects every attachment path and opens the full-screen pager at the
 * tapped position.
 */
package com.obtenex.expert.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.adapter.AddImgAdapter;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.view.NoScrollGridView;
import com.obtenex.patient.bean.MedicalRecordDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历详情
 */
public class AddMedicaRecordsActivity extends BaseTitleActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ImageView back;
    private TextView title_name, left_tv, time;
    private LinearLayout ll_time;
    private TextView right_tv;
    private long cuur, shij;
    private EditText report;
    private NoScrollGridView gridview;
    private AddImgAdapter adapter;
    private int mPosition = 0;
    private String fileName, filePath;
    private MedicalRecordDetail meInfo;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtreatment);
        // Requires the launching Intent to carry extras with a MedicalRecordDetail under "meInfo";
        // without extras getExtras() returns null and this line throws.
        meInfo = (MedicalRecordDetail) this.getIntent().getExtras().getSerializable("meInfo");
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_img);
        title_name = (TextView) findViewById(R.id.title_name);
        left_tv = (TextView) findViewById(R.id.left_tv);
        time = (TextView) findViewById(R.id.time);
        right_tv = (TextView) findViewById(R.id.right_tv);
        report = (EditText) findViewById(R.id.report);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        gridview = (NoScrollGridView) findViewById(R.id.imgs);
        back.setVisibility(View.VISIBLE);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setText("返回");
        title_name.setText("病历详情");
        // A transparent selector stops the grid from drawing its default highlight over tapped
        // thumbnails.
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setOnItemClickListener(this);
        // The creation time is formatted to day precision only, e.g. a record created in the
        // afternoon still shows just its "yyyy-MM-dd" date.
        time.setText(DateUtil.showDate("yyyy-MM-dd", meInfo.getCreateTime()));
        report.setText(meInfo.getContent());
        //图片显示部分
        adapter = new AddImgAdapter(this, meInfo.getFileList());
        gridview.setAdapter(adapter);
        back.setOnClickListener(this);
        left_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
            case R.id.left_tv:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent=new Intent(this,ViewPagerActivity.class);
        List<String> list=new ArrayList<String>();
        for (int i=0;i<meInfo.getFileList().size();i++){
            list.add(meInfo.getFileList().get(i).getFilePath());
        }
        String[] url = new String[list.size()];
        list.toArray(url);
        intent.putExtra("key_url", url);
        intent.putExtra("key_postion", arg2);
        startActivity(intent);
    }
}
