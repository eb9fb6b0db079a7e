package com.obtenex.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtenex.db.IChatManager;
import com.obtenex.expert.R;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.SettingActivity;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DBMLastMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.ActivityJump;
import com.obtenex.patient.bean.Sessions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ConsultationFragment extends Fragment implements View.OnClickListener, IChatManager.OnSetSessionRefreshListener {

	private FragmentManager fm;
	private FragmentTransaction trans;
	private ImageView[] top_text;
	private NewsFragment news_fragment;
	private HistoryFragment re_fragment;
	private int position = 0;
	private IDatabaseManager.IDBMLastMessage DBlastMessage;
	private IDatabaseManager.IDBMChatMessage DBchatMessage;
	private IDatabaseManager.IDBMGroupChatMessage DBgroupChatMessage;
	private List<Sessions> list = new ArrayList<Sessions>();
	private int dropCount;
	private View view;
	private IChatManager ichatmanager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_new_consu, null);
		top_text = new ImageView[2];
		top_text[0] = (ImageView) view.findViewById(R.id.news);
		top_text[1] = (ImageView) view.findViewById(R.id.recovery);
		top_text[0].setOnClickListener(this);
		top_text[1].setOnClickListener(this);
		DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		DBchatMessage = DatabaseManager.queryInterface(DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		DBgroupChatMessage = DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		view.findViewById(R.id.setting).setOnClickListener(this);
		changeTop(0);
		fm = getChildFragmentManager();
		ichatmanager = ChatManager.getInstance();
		ichatmanager.SetSessionRefreshListener(this);
		initdata();
		trans = fm.beginTransaction();
		news_fragment = new NewsFragment();
		trans.replace(R.id.ch_fragment, news_fragment);
		trans.commit();
		return view;
	}

	private void initdata() {
		list.clear();
		DBlastMessage.queryAll(list);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getUserId() == 0 && list.get(i).getUserName() == null) {
				DBlastMessage.delete(list.get(i).getUserId());
				list.remove(i);
				i--;
			}
		}
		dropCount = 0;
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).getSessiontype() == 0) {
				dropCount += DBchatMessage.getUnreadMsgCount(list.get(j).getUserId());
			} else if (list.get(j).getSessiontype() == 1) {
				dropCount += DBgroupChatMessage.getUnreadMsgCount(list.get(j).getGroupid());
			}
		}
		System.out.println("dropCount" + dropCount);
		MainActivity.setDrop(dropCount);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// reset the support library's child fragment manager so a reattach starts with a fresh one
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onClick(View v) {
		trans = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.setting:
			ActivityJump.jumpActivity(getActivity(), SettingActivity.class);
			break;
		case R.id.news:
			if (position != 0) {
				trans.replace(R.id.ch_fragment, news_fragment);
				trans.commit();
				changeTop(0);
			}
			break;
		case R.id.recovery:
			if (position != 1) {
				re_fragment = new HistoryFragment();
				trans.replace(R.id.ch_fragment, re_fragment);
				trans.commit();
				changeTop(1);
			}
			break;
		}
	}

	private void changeTop(int i) {
		for (int j = 0; j < top_text.length; j++) {
			if (j == i) {
				top_text[j].setSelected(true);
				position = i;
			} else {
				top_text[j].setSelected(false);
			}
		}
	}

	@Override
	public void onSetSessionRefresh() {
		initdata();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁后不再接收会话刷新
		ichatmanager.SetSessionRefreshListener(null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (news_fragment == null) {
				news_fragment = new NewsFragment();
			}
			news_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		case 2:
			if (re_fragment == null) {
				re_fragment = new HistoryFragment();
			}
			re_fragment.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
}
