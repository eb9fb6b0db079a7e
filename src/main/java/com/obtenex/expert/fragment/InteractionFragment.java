/*
 * Shows the user's chat sessions and keeps the unread badge up to date. Each refresh reads every
 * stored last-message row into the shared list. It then deletes stale rows from both the store and
 * the list, adds up the unread counts, passes the total to MainActivity.setDrop, and shows either
 * the list or the empty view. A refresh runs on every resume and whenever the chat manager fires
 * its session-refresh callback. That listener is registered when the view is created and cleared
 * when the view is destroyed.
 */
package com.obtenex.expert.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.db.IChatManager;
import com.obtenex.expert.R;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.adapter.CareCommunicateAdapter;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DBMLastMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.Sessions;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends Fragment implements AdapterView.OnItemClickListener, IChatManager.OnSetSessionRefreshListener{
	private ListView listv;
	private CareCommunicateAdapter mAdapter;
	private TextView title_name;
	/**
	 * Shared between initdata and onItemClick: a clicked position indexes this list directly, so
	 * it must hold the rows in the same order the adapter shows them.
	 */
	private List<Sessions> list = new ArrayList<Sessions>();
	private IDatabaseManager.IDBMLastMessage DBlastMessage;
	private IDatabaseManager.IDBMChatMessage DBchatMessage;
	private IDatabaseManager.IDBMGroupChatMessage DBgroupChatMessage;
	private IChatManager ichatmanager;
	private IDatabaseManager.IDBMFriends friends;
	private FriendInfo friendinfo;
	private LinearLayout noList;
	/**
	 * Total unread count across all listed sessions; reset to zero on each refresh before it is
	 * summed again.
	 */
	private int dropCount;
	private IDatabaseManager.IDBMGroup idbmgroup;
	private GroupInfo groupInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carecommunicate_fragnemt, null);
		listv = (ListView) view.findViewById(R.id.listv);
		title_name = (TextView) view.findViewById(R.id.title_name);
		// The database interfaces and the chat manager are looked up once per view creation and
		// reused by every later refresh and click.
		DBlastMessage = DatabaseManager.queryInterface(
				DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		DBchatMessage = DatabaseManager.queryInterface(
				DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		DBgroupChatMessage = DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		ichatmanager = ChatManager.getInstance();
		friends = DatabaseManager.queryInterface(
				DBMFriends.class, IDatabaseManager.IDType.ID_FRIENDS_DBM);
		idbmgroup = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_SHUJ);
		noList = (LinearLayout) view.findViewById(R.id.noList);
		listv.setOnItemClickListener(this);
		title_name.setText("互动");
		// From now on, session changes reported by the chat manager call onSetSessionRefresh,
		// which rebuilds the list; onDestroyView removes this registration again.
		ichatmanager.SetSessionRefreshListener(this);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		initdata();

	}

	private void initdata() {

		// Cleared first so that after the refill the list holds only what queryAll puts into it on
		// this pass.
		list.clear();
		DBlastMessage.queryAll(list);
		for (int i = 0; i < list.size(); i++) {
			// A row with userId 0 and no user name is removed from both the store and the list.
			// The i-- makes the loop recheck the same index: with [A,B,C], removing B at i=1 moves
			// C to index 1, and i-- followed by i++ brings the loop back to 1.
			if(list.get(i).getUserId() == 0 && list.get(i).getUserName() == null){
				DBlastMessage.delete(list.get(i).getUserId());
				list.remove(i);
				i--;
			}
		}
		for (int i = 0; i < list.size(); i++) {
			// Second pass: a private session (type 0) whose user has no friend record is deleted
			// by userId. Group sessions are kept whether or not such a record exists.
			FriendInfo f = friends.queryFriendId(list.get(i).getUserId());
			if ((f == null)
					&& list.get(i).getSessiontype() == 0 ){

				DBlastMessage.delete(list.get(i).getUserId());
				list.remove(i);
				i--;
			}
		}

		dropCount = 0;
		
		// Private sessions count unread messages per user id and group sessions per group id. For
		// example, 3 unread in one private chat and 2 in one group gives dropCount 5. Any other
		// session type adds nothing.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getSessiontype() == 0){
				dropCount = dropCount + DBchatMessage.getUnreadMsgCount(list.get(i).getUserId());
			}else if(list.get(i).getSessiontype() == 1){
				dropCount = dropCount + DBgroupChatMessage.getUnreadMsgCount(list.get(i).getGroupid());
			}
		}
		System.out.println("dropCount"+dropCount);
		MainActivity.setDrop(dropCount);
		// An empty list hides the ListView and shows the noList placeholder; otherwise the
		// reverse.
		if (list.size() == 0) {
			listv.setVisibility(View.GONE);
			noList.setVisibility(View.VISIBLE);
		} else {
			listv.setVisibility(View.VISIBLE);
			noList.setVisibility(View.GONE);
			// A new adapter is built over the shared list on every non-empty refresh.
			mAdapter = new CareCommunicateAdapter(getActivity(), list);
			listv.setAdapter(mAdapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// userType carries the session type to ChatActivity. For a private session userId and
		// userName come from the row. For a group, userId holds the group id and userName the
		// group name, or "" if the group is not found. Any other type sends only userType.
		Intent inten = new Intent(getActivity(), ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userType", list.get(position).getSessiontype());
		if(list.get(position).getSessiontype() == 0){
			bundle.putInt("userId", list.get(position).getUserId());
			bundle.putString("userName", list.get(position).getUserName());
		}else if(list.get(position).getSessiontype() == 1){
			bundle.putInt("userId", list.get(position).getGroupid());
			groupInfo = idbmgroup.queryById(list.get(position).getGroupid());
			if(groupInfo!=null){
				bundle.putString("userName", groupInfo.getGroupName());
			}else{
				bundle.putString("userName", "");
			}
		}
		inten.putExtras(bundle);
		startActivity(inten);
	}

	@Override
	public void onSetSessionRefresh() {
		// Rebuilds the whole list from the store, the same way onResume does.
		initdata();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图销毁后不再接收会话刷新
		ichatmanager.SetSessionRefreshListener(null);
	}

}
