/*
 * Logs a user in through the "/register" path, then loads the user's groups, friends and profile
 * in parallel before reporting success. login sends account, password and user type with command
 * 10003. On a good reply it reads userId and chcode, opens the local database named by userId, and
 * stores check code, id and account name through inherited setters. It then keeps the caller's
 * listener in field l and starts three threads. Each thread fetches one kind of data, writes it to
 * its local table, and calls jump whether the fetch succeeded or not. jump reports login success
 * with userId once all three have called it.
 */
package com.obtenex.patient.login;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.db.DBGroupMembers;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMUserMsg;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.GroupMemberInfo;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.friendMana.FriendManaUtil;
import com.obtenex.patient.group.GroupUtil;
import com.obtenex.patient.usermana.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Web工具 登录
 */
public class LoginUtil extends Web implements ILoginUtil{
	private static final String url = "/register";

	public LoginUtil() {
		super(url);
	}
	/**
	 * Set from the login reply and read later by jump, which passes it to the caller as the result
	 * object.
	 */
	private int userId;
	// 登陆
	private static final int cmd = 10003;
	private DBMUserMsg dbmUserMsg;
	private IDatabaseManager.IDBMGroup dbmgroup;
	private DBGroupMembers dbGroupMembers;
	private IDatabaseManager.IDBMFriends dbmFriends;
	private OnResultListener l;
	/**
	 * 登陆
	 * 
	 * @param account
	 * @param password
	 * @param l
	 */
	public void login(String account, String password, OnResultListener l) {
		// The counter is reset before each login so the calls jump counted for an earlier login do
		// not count toward this one.
		sum = 0;
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("password", password);
		param.put("userType", Common.ZHUANGJIA);
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String chcode;
				if (state != 0||body==null) {	
					System.out.println("登录失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				JSONObject object=JSON.parseObject(body);
				userId=object.getIntValue("userId");
				chcode=object.getString("chcode");
			    //创建数据库
	            DatabaseManager.init(YLApplication.getContext(),userId+"");
	            //设置CheckCode、UserID、用户名
	            setCheckCode(chcode);
	            // Must come before the threads start, because each runnable reads the id back
	            // through getgUserID().
	            setUserID(userId);
	            setUserName(account);
	            // Kept in a field because jump takes no arguments; it is assigned before the
	            // threads start so that their callbacks can reach it.
	            LoginUtil.this.l = l;
	            //获取群数据
	            new  Thread(groupsRunnable).start();
	         	//获取好友数据
                new Thread(friendsRunnable).start();
                //获取个人信息
                new Thread(infoRunnable).start(); 
			}
		});	
	}
	 /**
	  * Fetches the friend list for the current user, passing Common.ZHUANGJIA and 1, and stores a
	  * non-empty result in the friends table.
	  */
	 Runnable friendsRunnable = new Runnable(){
		 @Override
		 public void run() {
			 //获取数据库操作对象
			 dbmFriends=DatabaseManager.queryInterface(DBMFriends.class,IDatabaseManager.IDType.ID_FRIENDS_DBM);
			 FriendManaUtil fu= new FriendManaUtil();
			 //获取用户所有好友信息
				fu.getAllFriendByGroup( getgUserID(), Common.ZHUANGJIA, 1, new OnResultListener() {
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							List<FriendInfo> list=( List<FriendInfo>) obj;
							System.out.println("jin");
                           if(list!=null&&list.size()>0){System.out.println("jinlaiwww");
								//插入数据库
								dbmFriends.insertList(list);}
						}
						// Called on failure as well, so a failed friend load still counts toward
						// the three and does not block the login callback.
						jump();
					}
				});		
		 }};
//获取群数据
  private Runnable groupsRunnable = new Runnable(){
	  @Override
	  public void run() {
	  //获取数据库操作对象
	  dbmgroup=DatabaseManager.queryInterface(IDatabaseManager.IDBMGroup.class,IDatabaseManager.IDType.ID_GROUP_SHUJ);
	  // Both handles are obtained on this worker thread, after login has already run
	  // DatabaseManager.init for this user.
	  dbGroupMembers=DatabaseManager.queryInterface(DBGroupMembers.class,IDatabaseManager.IDType.ID_GROUP_CY);
	  GroupUtil gu= new GroupUtil();
	  //获取用户所有群组
		gu.getAllGroup( getgUserID(), new OnResultListener() {	
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					 List<GroupInfo> list=( List<GroupInfo>) obj;
					if(list!=null){
					   //插入数据库
						dbmgroup.inserList(list);
					  
					 // Flattens every group's members into GroupMemberInfo rows tagged with that
					 // group's id. For example, two groups with 3 and 4 members give 7 rows in one
					 // batch insert. Each group's getMembers() is dereferenced, so it must be
					 // non-null.
					 List<GroupMemberInfo> list_m= new ArrayList<GroupMemberInfo>();
					  for (int i = 0; i <list.size();i++) {
						  for (int j = 0; j <list.get(i).getMembers().size(); j++) {
							  GroupMemberInfo me= new GroupMemberInfo();
							  me.setGroupId(list.get(i).getGroupId());
							  me.setHeadPortrait(list.get(i).getMembers().get(j).getHeadPortrait());
							  me.setRemark(list.get(i).getMembers().get(j).getRemark());
							  me.setSex(list.get(i).getMembers().get(j).getSex());
							  me.setUserId(list.get(i).getMembers().get(j).getUserId());
							  me.setUserName(list.get(i).getMembers().get(j).getUserName());
							  list_m.add(me);
						}} 
					  //把群成员添加到本地库
					 dbGroupMembers.inserList(list_m);
					}}
				 // Sits outside the success branch, so it runs once per group fetch whatever the
				 // outcome.
				 jump();
			}});	 }};
//个人信息
	 private Runnable infoRunnable=new Runnable() {
		 @Override
		 public void run() {
			//获取数据库操作对象
			dbmUserMsg=DatabaseManager.queryInterface(DBMUserMsg.class,IDatabaseManager.IDType.ID_USER_MSG);
			UserInfoUtil ui= new UserInfoUtil();
			 /**
			  * 个人信息
			  */
			 ui.getProfessionalInfo(getgUserID(), new OnResultListener() {
				 @Override
				 public void onResult(boolean isSuccess, int errorCode, Object obj) {
				       if (isSuccess) {
				    	 //个人信息对象
				    	 ProfessionInfo info = (ProfessionInfo) obj;
				    	 // The server's username replaces the account name that login stored
				    	 // earlier through setUserName.
				    	 if(info!=null) {
				    	  //保存入数据库
				          dbmUserMsg.insert(info);
				    	  //设置头像
				    	  setHeadPortrait(info.getHeadportrait());
				    	  //设置用户名
				    	  setUserName(info.getUsername());
				    	  //设置个人信息对象
				    	  setInfo(info);
				    	 }
				       }
				       // Third of the three completion signals; the order in which the threads
				       // reach jump does not matter.
				       jump();
				 }});	}};
                 //判断是否完成三次请求，完成则回调登录结果
				 private int sum=0;
              /**
               * Each of the three loads calls this once; the third call fires the login callback
               * with success and the userId. login sets sum back to 0, and the loads run on
               * several threads, so it is synchronized.
               */
              private synchronized void jump(){
      			// With l null the count still rises but nothing is reported. Only the exact value
      			// 3 fires the callback, so at most one callback fires per login.
      			sum++;
      			 if(sum==3&&l != null){System.out.println("-------jump");
      				 l.onResult(true, 0, userId);
      			}   		 
              }
}
