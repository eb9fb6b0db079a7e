/*
 * Declares the data-access contracts that DatabaseManager hands out, one nested interface per
 * table area: private chats, group chats, last-message sessions, friends, friend groups, groups,
 * group members, friend applications and user profiles. Each interface carries an ID constant
 * naming the IDType under which DatabaseManager.getInterface returns its implementation, so
 * X.class paired with X.ID selects it. Many query methods fill a list the caller supplies instead
 * of returning a new one.
 */
package com.obtenex.expert.db;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.patient.bean.ApplyFriend;
import com.obtenex.patient.bean.FriendGroupInfo;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.GroupMemberInfo;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.bean.Sessions;

import java.util.List;

public interface IDatabaseManager {

	public interface IDBMChatMessage {
		/**
		 * Interface fields are implicitly public static final; this value must match the case in
		 * getInterface that returns the DBMChatMessage object, or queryInterface returns null.
		 */
		IDType ID = IDType.ID_CHATMESSAGE_DBM;
		void updateMessageStatue();
		
		int inser(ChatMessage chatMessage);
		int getUnreadMsgCount(int userId);
		int getLastId(String expertNum);
		void update(ChatMessage chatMessage);
		
		/**
		 * 查询当前账号和患者通讯数据
		 * @param userId
		 * @param startId
		 * @param pageNum
		 * @param type
		 * @param messages
		 * @return
		 */
		int queryPersonal(int userId, int startId, int pageNum, int type, List<ChatMessage> messages);

		void delete(int status);
		void deleteAll();
		
		/**
		 * Overloaded with isExist(ChatMessage) below; an int or long argument binds to this one, a
		 * ChatMessage object to the other.
		 */
		boolean isExist(long messageId);
		
		boolean isExist(ChatMessage chatMessage);
		
		/**
		 * 查询发送中的消息
		 */
		public void queryOnSendingAll(List<ChatMessage> groupChatMessages);
		
		/**
		 * Rows come back through the caller's chatmessages list rather than a return value, so the
		 * caller creates and owns that list.
		 */
		void queryMessageById(int startId, int endId, int userId, int businessType,List<ChatMessage> chatmessages);
	}

	public interface IDBMLastMessage {
		IDType ID = IDType.ID_LASTMESSAGE_DBM;

		/**
		 * 插入数据
		 * 
		 * @param session
		 */
		int inser(Sessions session);

		/**
		 * 根据id删除数据
		 * 
		 * @param id
		 */
		void delete(int id);

		/**
		 * 
		 * 查询所有数据
		 * 
		 * @param sessions
		 */
		void queryAll(List<Sessions> sessions);

		/**
		 * 
		 * 查询收发人id对应最后一条的msgid
		 * 
		 * @param session
		 * @return
		 */
		Sessions queryMsgId(Sessions session);

		/**
		 * 
		 * 根据收发人Id删除最后一条信息
		 * 
		 * @param sessions
		 */
		void delete(Sessions sessions);

		/**
		 * 添加会话
		 * @param sessions
		 */
		void insertList(List<Sessions> sessions);

	}

	public interface IDBMGroupChatMessage {
		IDType ID = IDType.ID_GROUPCHATMESSAGE_DBM;
		/**
		 * 查询当前登陆用户所属群和医生的聊天记录
		 */
		void queryMessageById(int startId, int endId, int userid, int status,
				List<ChatMessage> chatmessages);
		
		int getLastId(String expertNum);

		int inser(ChatMessage chatMessage);
		int getUnreadMsgCount(int userId);
		void deleteChatRecord(int groupId);
		/**
		 * 判断此条群消息是否已经存在于数据库中
		 * 
		 * @param chatMessage
		 * @return
		 */
		boolean isExist(ChatMessage chatMessage);
		void update(ChatMessage chatMessage);
	}

	public interface IDBMFriends {
		IDType ID = IDType.ID_FRIENDS_DBM;

		void insert(FriendInfo friendInfo);

		void insertList(List<FriendInfo> friendInfos);

		FriendInfo queryFriendId(int xID);

		List<FriendInfo> queryAll();

		void update(int Id, int groupingId);

		void delete(int Id);
	}

	public interface IDBMGroupFriends {
		/**
		 * The ID is ID_GROUP_DBM, not ID_GROUP_SHUJ, which belongs to IDBMGroup below;
		 * getInterface maps ID_GROUP_DBM to the DBMGroupFriends object.
		 */
		IDType ID = IDType.ID_GROUP_DBM;

		void insert(FriendGroupInfo groupInfo);

		void inserts(List<FriendGroupInfo> groupInfos);

		List<FriendGroupInfo> queryFriendGroup();
	}

	public interface IDBMGroup {
		/**
		 * ID_GROUP_SHUJ selects DBMGroup in getInterface; pairing this interface with ID_GROUP_DBM
		 * instead makes the isInstance check fail and returns null.
		 */
		IDType ID = IDType.ID_GROUP_SHUJ;

		void inserList(List<GroupInfo> groupInfos);

		void getGroups(List<GroupInfo> groupInfos);

		void updateGroupName(String groupName, int GroupId);

		void deleteGroup(int GroupId);

		void modifyGroupName(int groupId, String theme);

		void modifyGroupNumber(int groupId, int number);

		void messageDisturb(int groupId, int selectdisturb);

		int inser(GroupInfo groupinfo);

		GroupInfo queryById(int groupId);
	}

	public interface IDBGroupMembers {
		/**
		 * ID_GROUP_CY selects the DBGroupMembers object in getInterface.
		 */
		IDType ID = IDType.ID_GROUP_CY;

		void inserList(List<GroupMemberInfo> groupMemberInfos);
		
		void inser(GroupMemberInfo groupMemberInfo);

		void getGroupsMember(List<GroupMemberInfo> groupMemberInfos, int groupId);
		
		List<GroupMemberInfo> getGroupsMemberInfo(int groupId);
		void deleteGroupMembers(int groupId, int memberUserId);

		void deleteGroup(int groupId);

		GroupMemberInfo getGroupMembers(int groupId, int userId);
		
		GroupMemberInfo queryMember(int groupId, int userId);
	}

	public interface IDBFriendsApply {
		IDType ID = IDType.ID_FRIENDS_APPLY;

		void inser(ApplyFriend applyFriend);
		void inserList(List<ApplyFriend> applyFriendList);

		List<ApplyFriend> query();

		/**
		 * The no-argument form and modifyState(int, int) below are separate overloads; which one
		 * runs depends only on the argument count.
		 */
		void modifyState();

		void modifyOpreatestatus(int id, int newstatus);

		void deleteFriendsApply(int id);

		void modifyState(int id, int operateStatus);

		int queryState();

		ApplyFriend queryById(int id);
	}
	public interface IDBMUserMsg {
		IDType ID = IDType.ID_USER_MSG;

		void insert(ProfessionInfo professioninfo);
		void update(ProfessionInfo professioninfo);
		ProfessionInfo queryPatientInfo(int id);
		/**
		 * The overload is chosen by the static argument type: an int id calls the method above and
		 * a long uid calls this one, so widening an int to long before the call switches methods.
		 */
		ProfessionInfo queryPatientInfo(long uid);
	}
	/**
	 * Nested in an interface, the enum is implicitly public and static; its nine constants match
	 * the nine cases of getInterface one to one, so a new constant also needs a case there and a
	 * DAO built in initSubInterface.
	 */
	enum IDType {ID_CHATMESSAGE_DBM,ID_GROUPCHATMESSAGE_DBM,ID_LASTMESSAGE_DBM,
				 ID_FRIENDS_DBM,ID_GROUP_DBM,ID_GROUP_SHUJ,ID_GROUP_CY,ID_FRIENDS_APPLY,ID_USER_MSG};
}
