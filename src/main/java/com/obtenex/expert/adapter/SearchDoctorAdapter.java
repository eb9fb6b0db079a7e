/*
 * Shows doctor search results with avatar, name and an add-or-added button. Tapping add on any
 * user other than yourself saves the target id and status view in shared fields, then opens a
 * dialog for a verification message. Confirming checks that the message fits in 64 UTF-8 bytes,
 * then starts a progress dialog and a background thread that sends the friend application through
 * FriendManaUtil. The callback stops the progress dialog and shows a success or failure toast.
 */
package com.obtenex.expert.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.XCRoundRectImageView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.SeProfessionInfo;
import com.obtenex.patient.friendMana.FriendManaUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SearchDoctorAdapter extends BaseAdapter {
	private List<SeProfessionInfo> list;
	private Context context;
	private Dialog dia;
	/**
	 * Verification text taken from the dialog on confirm and sent with the application.
	 */
	private String memo;
	private TextView textv;// 点击 该textv 加载 对话框
	/**
	 * Target user id from the last tapped row, read when the thread runs.
	 */
	private int objectiveId;
	private EditText et;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			FriendManaUtil fu = new FriendManaUtil();
			// Sends the current user id, Common.ZHUANGJIA as both user types, the target id, a
			// literal 1 and the message.
			fu.sendFriendApply(Web.getgUserID(), Common.ZHUANGJIA, objectiveId, Common.ZHUANGJIA, 1, memo, new OnResultListener() {
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					CustomProgressDialog.stopProgressDialog();
					if (isSuccess) {
						// No row is changed on success; the tapped button keeps its "添加" label and
						// the list item keeps its isfriend value.
						Toast.makeText(context, "申请成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "申请失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	public SearchDoctorAdapter(Context context, List<SeProfessionInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_search, null);
			holder.imagev = (XCRoundRectImageView) convertView.findViewById(R.id.imagev);
			holder.x_name = (TextView) convertView.findViewById(R.id.x_name);
			holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示 头像问题
		YLApplication.imageLoader.displayImage(list.get(position).getHeadportrait(), holder.imagev,
				YLApplication.options);
		holder.x_name.setText(list.get(position).getUsername());
		// isfriend 1 shows a plain, non-clickable "已添加"; any other value shows a bordered,
		// clickable "添加".
		if (list.get(position).getIsfriend() == 1) {
			holder.zhuangtai.setText("已添加");
			holder.zhuangtai.setBackground(null);
			holder.zhuangtai.setClickable(false);
		} else {
			holder.zhuangtai.setText("添加");
			holder.zhuangtai.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textviewbiankuang));
			holder.zhuangtai.setClickable(true);
			final TextView s = holder.zhuangtai;
			// The listener is attached only in this branch, so only rows that are not yet friends
			// get one bound here.
			holder.zhuangtai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Your own account is refused with a toast and no dialog opens.
					if (Web.getgUserID() == list.get(position).getUserId()){
						Toast.makeText(context, "自己不能添加自己为好友", Toast.LENGTH_SHORT).show();
					}else{
						// Saves the row's view and target id before the dialog opens, because the
						// thread reads objectiveId.
						textv = s;
						objectiveId = list.get(position).getUserId();
						showDialogPick();
					}
					

				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		XCRoundRectImageView imagev;
		TextView x_name;
		TextView zhuangtai;
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			}
		};
	};

	// 添加 弹框
	private void showDialogPick() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_prompt, null);
		// 标题
		TextView tv = (TextView) v.findViewById(R.id.title);
		// Unlike the prompts in NewFriendAdapter, this field stays editable so the user can type a
		// verification message.
		et = (EditText) v.findViewById(R.id.text_pu);
		v.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		v.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				memo = et.getText().toString();
				byte[] byd = null;
				try {
					// The limit counts UTF-8 bytes, not characters: 21 Chinese characters at 3
					// bytes each give 63 bytes and pass, while 22 give 66 and are refused.
					byd = memo.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (byd.length > 64) {
					// A message that is too long keeps the dialog open, so the user can shorten it
					// and confirm again.
					Toast.makeText(context, "验证信息过长", Toast.LENGTH_SHORT).show();
				} else {
					// The progress dialog is stopped by the request callback; the dialog closes
					// without waiting for the result.
					CustomProgressDialog.startProgressDialog(context);
					new Thread(runnable).start();
					dia.dismiss();
				}

			}
		});
		tv.setText("添加好友");
		// dia is replaced each time, so the cancel button dismisses the most recently created
		// dialog.
		dia = new Dialog(context, R.style.transparentFrameWindowStyle);
		dia.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		int width = display.getWidth();
		// The dialog is the display width minus 160 pixels, centered horizontally.
		wl.width = width - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

}
