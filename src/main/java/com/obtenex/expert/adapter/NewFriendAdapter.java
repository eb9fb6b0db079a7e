/*
 * Lists incoming friend applications, each row showing the applicant's avatar and name, an
 * accept-or-added status button and a delete button. Tapping accept or delete saves that row's
 * record id, position and status view in fields shared by all rows and opens a confirmation
 * dialog. Confirming starts a progress dialog and a background thread that calls FriendManaUtil.
 * Its result callback stops the progress dialog and, on success, posts message 100 (accepted) or
 * 99 (deleted) to the handler. The handler then updates the local friend and application tables
 * and the in-memory list at the saved position, so those fields always describe only the most
 * recent tap.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.expert.R;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.db.DBFriendsApply;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.view.XCRoundRectImageView;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ApplyFriend;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.friendMana.FriendManaUtil;

import java.util.List;

/**
 * 
 * @Description : 新朋友申请适配器
 */
public class NewFriendAdapter extends BaseAdapter {
	/**
	 * The adapter changes this list in place (status set to 1, rows removed), so any caller
	 * holding the same list sees those changes.
	 */
	private List<ApplyFriend> list;
	private Context context;
	private Dialog dia;
	private String rej_memo;
	private TextView textv;// 点击 该textv 加载 对话框
	/**
	 * opreateStatus is set to 1 before the accept thread starts and is passed as the status
	 * argument; pos is the row index the handler reads when a result message arrives.
	 */
	private int opreateStatus, pos;// 操作状态与 ui显示的position
	private int recordId;
	private String name;
	private long deleteRecordId;
	private EditText et;
	/**
	 * Both local database interfaces are looked up once in the constructor and used only by the
	 * handler.
	 */
	private IDatabaseManager.IDBMFriends dbmFriends;
	private IDatabaseManager.IDBFriendsApply idbfriendsapply;//本地数据库
	/**
	 * Reads recordId, opreateStatus and rej_memo when the thread runs, so the confirm button must
	 * set them before starting it.
	 */
	private Runnable acceptRunnable = new Runnable() {

		@Override
		public void run() {
			FriendManaUtil fu = new FriendManaUtil();
			// Passes the applicant's record id, the current user's id, a literal 1, the status and
			// the dialog text.
			fu.HandlerApplyFriend(recordId, Web.getgUserID(), 1, opreateStatus, rej_memo, new OnResultListener() {
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					CustomProgressDialog.stopProgressDialog();
					if (isSuccess) {
						// Success is only posted as a message here; all row, list and database
						// updates happen in the handler's case 100.
						handler.sendEmptyMessage(100);
					} else {
						if (errorCode == -1) {
							// 错误码 -1 也按操作成功处理
							handler.sendEmptyMessage(100);
						} else if (obj == null) {
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						} else {
							// Otherwise obj is cast to String and shown as the message, so a
							// failing callback must supply a String here.
							Toast.makeText(context, (String) obj, Toast.LENGTH_SHORT).show();
						}

					}
				}
			});
		}
	};
	/**
	 * Only success is acted on; on failure the progress dialog stops and the row and local data
	 * stay unchanged.
	 */
	private Runnable deleteRunnable = new Runnable() {

		@Override
		public void run() {
			FriendManaUtil fu = new FriendManaUtil();
			fu.removeApplyFriend(deleteRecordId, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					CustomProgressDialog.stopProgressDialog();
					if (isSuccess) {
						handler.sendEmptyMessage(99);
					} 

				}
			});
		}
	};

	public NewFriendAdapter(Context context, List<ApplyFriend> list) {
		this.list = list;
		this.context = context;
		dbmFriends = DatabaseManager.queryInterface(DBMFriends.class, IDatabaseManager.IDType.ID_FRIENDS_DBM);
		idbfriendsapply = DatabaseManager.queryInterface(DBFriendsApply.class, IDatabaseManager.IDType.ID_FRIENDS_APPLY);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows rather than an exception.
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
		// Row views are recycled: a new view is inflated only when none is passed in, and its
		// child views are cached in a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.itme_newfriend, null);
			holder.imagev = (XCRoundRectImageView) convertView.findViewById(R.id.imagev);
			holder.x_name = (TextView) convertView.findViewById(R.id.x_name);
			holder.zhuangtai = (TextView) convertView.findViewById(R.id.zhuangtai);
			holder.shuangchu = (TextView) convertView.findViewById(R.id.shuangchu);// 删除按钮
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示 头像问题
		YLApplication.imageLoader.displayImage(list.get(position).getHeadprotrait(), holder.imagev,
				YLApplication.options);
		holder.x_name.setText(list.get(position).getOperatename());
		// Status 0 shows a clickable accept button and 1 shows "已添加" with no background; any other
		// value leaves whatever text and background the recycled view last had.
		if (list.get(position).getOpreatestatus() == 0) {
			// 接受
			holder.zhuangtai.setText("接受");
			holder.zhuangtai.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.textviewbiankuang));
			holder.zhuangtai.setClickable(true);
		} else if (list.get(position).getOpreatestatus() == 1) {
			holder.zhuangtai.setText("已添加");
			holder.zhuangtai.setBackground(null);
			holder.zhuangtai.setClickable(false);

		}
		// Captures this row's status view so the click handler can pass it to the handler through
		// textv.
		final TextView s = holder.zhuangtai;
		holder.shuangchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the row's record id and position before the dialog opens; the delete
				// thread and handler case 99 read them later.
				deleteRecordId = list.get(position).getRecordid();
				pos = position;
				showDeleteDialog();

			}
		});
		holder.zhuangtai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textv = s;
				// setOnClickListener makes a view clickable again, cancelling the
				// setClickable(false) above, so this text check is what stops an already-added row
				// from opening the dialog.
				if (!s.getText().toString().equals("已添加")) {
					pos = position;
					name = list.get(position).getOperatename();
					recordId = list.get(position).getRecordid();
					showAcceptDialog();
				}

			}
		});
		return convertView;
	}

	// 接收 弹框
	private void showAcceptDialog() {
		// Builds the accept prompt from item_prompt, using the text field as a read-only message
		// containing the applicant name saved in name.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_prompt, null);
		// 标题
		TextView tv = (TextView) v.findViewById(R.id.title);
		et = (EditText) v.findViewById(R.id.text_pu);
		et.setText("是否接受" + name + "为好友");
		et.setClickable(false);
		et.setFocusable(false);
		Button bt = (Button) v.findViewById(R.id.positiveButton);
		bt.setText("接受");
		v.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// rej_memo receives the prompt text shown in the field, since the field cannot be
				// edited.
				rej_memo = et.getText().toString();
				opreateStatus = 1;
				// The progress dialog is stopped in the accept callback, not here.
				CustomProgressDialog.startProgressDialog(context);
				new Thread(acceptRunnable).start();
				dia.dismiss();
			}
		});
		tv.setText("添加好友");
		// dia is replaced on each show, so both buttons dismiss whichever dialog was created last.
		dia = new Dialog(context, R.style.transparentFrameWindowStyle);
		dia.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		int width = display.getWidth();
		// The dialog is 160 pixels narrower than the display; on a 1080-pixel display it is 920
		// pixels wide.
		wl.width = width - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	// 删除 弹框
	private void showDeleteDialog() {
		// Same layout and window setup as the accept dialog, but confirming starts deleteRunnable
		// with the saved deleteRecordId.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.item_prompt, null);
		// 标题
		TextView tv = (TextView) v.findViewById(R.id.title);
		et = (EditText) v.findViewById(R.id.text_pu);
		et.setText("是否删除好友申请");
		et.setClickable(false);
		et.setFocusable(false);
		Button bt = (Button) v.findViewById(R.id.positiveButton);
		bt.setText("删除");
		v.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rej_memo = et.getText().toString();
				opreateStatus = 1;
				CustomProgressDialog.startProgressDialog(context);
				new Thread(deleteRunnable).start();
				dia.dismiss();
			}
		});
		tv.setText("删除申请");
		dia = new Dialog(context, R.style.transparentFrameWindowStyle);
		dia.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		int width = display.getWidth();
		wl.width = width - 160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}

	class ViewHolder {
		XCRoundRectImageView imagev;
		TextView x_name;
		TextView zhuangtai;
		TextView shuangchu;//删除按钮
	}

	/**
	 * dispatchMessage is overridden, so every message goes to this switch and never reaches
	 * handleMessage or a posted callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// 标记为已添加
				textv.setText("已添加");
				textv.setClickable(false);
				textv.setBackground(null);
				// 保存到本地好友库
				FriendInfo fri = new FriendInfo();
				// Copies the applicant into a local friend record: usertype becomes doctortype and
				// operateid becomes userId.
				fri.setDoctortype(list.get(pos).getUsertype());
				fri.setHeadportrait(list.get(pos).getHeadprotrait());
				fri.setSex(list.get(pos).getSex());
				fri.setUserId(list.get(pos).getOperateid());
				fri.setUserName(list.get(pos).getOperatename());
				dbmFriends.insert(fri);
				//把状态改了
				idbfriendsapply.modifyOpreatestatus(list.get(pos).getRecordid(), 1);
				list.get(pos).setOpreatestatus(1);
				break;
			case 99:
				//更新本地数据
				idbfriendsapply.deleteFriendsApply(list.get(pos).getRecordid());
				list.remove(pos);
				notifyDataSetChanged();
				break;
			}

		};
	};

}
