/*
 * Client for contacts and friend groups on the "/contacts" path. Each method packs its arguments
 * into a WebParam, sends it through the inherited query with its own command constant, and reports
 * through an OnResultListener. Four calls return data: the group list, the friends in a group, a
 * new group id and pending applications. These need state 0 and a non-null body, and they parse
 * named JSON keys with fastjson. The other calls treat state 0 alone as success and hand back a
 * fixed message string. On failure the listener receives false, the state and the server message,
 * after a line printed to standard output.
 */
package com.obtenex.patient.friendMana;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.ApplyFriend;
import com.obtenex.patient.bean.FriendGroupInfo;
import com.obtenex.patient.bean.FriendInfo;

import java.util.List;

public class FriendManaUtil extends Web implements IFriendManaUtil {
	private static final String	url="/contacts";
	/**
	 * Each of the twelve constants is used by exactly one method as the cmd argument of query.
	 */
	private static final int friend_group_cmd = 100001; //查询好友分组
	private static final int group_detail_cmd = 100002; //获取分组下所有好友
	private static final int add_group_cmd = 100003;	//新建好友分组
	private static final int operate_cmd = 100004;		//删除、修改好友分组
	private static final int add_friend_cmd = 100005;	//添加好友
	private static final int delete_cmd = 100006;		//删除好友分组
	private static final int update_cmd = 100007;		//修改好友分组
	private static final int apply_friend_cmd = 100008; //添加好友-发送好友申请
	private static final int check_friend_cmd = 100009; //查看好友申请列表
	
	private static final int handle_friend_cmd=1000010; //处理好友申请
	private static final int delete_apply_cmd=1000011; //删除好友申请
	private static final int add_remark_cmd=1000012;//添加、修改备注信息
	
	 public FriendManaUtil() {
		super(url);
	}
	@Override
	public void getFriendGroup(long userId, final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		query(friend_group_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FriendGroupInfo> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// Groups come back under "GROUPLIST" as an array string, mapped to
					// FriendGroupInfo beans.
					String l=json.getString("GROUPLIST");
					 list=JSON.parseArray(l, FriendGroupInfo.class);
					 if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("获取好友分组失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
		
	}
	@Override
	public void getAllFriendByGroup(int userId, int userType, int groupId,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		// userType travels with groupId so the server can tell which kind of user owns the group.
		param.put("groupId", groupId);
		query(group_detail_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<FriendInfo> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// Friends come back under "FRIENDLIST" and are mapped to FriendInfo beans.
					String l=json.getString("FRIENDLIST");
					 list=JSON.parseArray(l, FriendInfo.class);
					 if (listener!=null) {
							listener.onResult(true, state, list);
						}
				}else {
					System.out.println("获取分组下所有好友失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void addFriendGroup(long userId, int groupType, String groupName,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("groupType", groupType);
		param.put("groupName", groupName);
		query(add_group_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// getIntValue returns 0 when GROUPID is missing, so a caller cannot tell a
					// missing id from id 0.
					int groupId=json.getIntValue("GROUPID");
					if (listener!=null) {
						listener.onResult(true, state, groupId);
					}
				}else {
					System.out.println("新建好友分组失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});

	}
	@Override
	public void OperateFriendGroup(int userId, int groupId, int type,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("groupId", groupId);
		// The type value is forwarded without checks; delete and modify share this single command.
		param.put("type", type);
		query(operate_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Status-only reply. Unlike the data queries above, a null body does not matter
				// here, because state 0 by itself yields success.
				if (state==0) {
					String s="删除、修改好友分组成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("删除、修改好友分组失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void addFriend(int userId, int userType, int objectiveId,
			int objectiveType, int groupId, final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("objectiveId", objectiveId);
		param.put("objectiveType", objectiveType);
		param.put("groupId", groupId);
		// dGroupType is fixed at 0 on every addFriend call; callers cannot choose it, and
		// sendFriendApply sends no such key.
		param.put("dGroupType", 0);
		query(add_friend_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// The fixed success text becomes the result object passed to the listener, so
				// callers should rely on the boolean, not parse the text.
				if (state==0) {
					String s="添加好友成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("添加好友失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void deleteFriendGrouping(int userId, int groupId, int friendId,
			final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("groupId", groupId);
		// Both the group and the friend are named, so the request targets one friend inside one
		// group.
		param.put("friendId", friendId);
		query(delete_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0) {
					String s="删除成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("删除失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void modifyFriendGrouping(int userId, long oldGroupId,
			long newGroupId, final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("oldGroupId", oldGroupId);
		// No friendId is sent, unlike deleteFriendGrouping, so the request names only the user and
		// the two group ids.
		param.put("newGroupId", newGroupId);
		query(update_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0) {
					String s="修改成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("修改失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void sendFriendApply(int userId, int userType, int objectiveId,
			int objectiveType, int groupId, String memo,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		param.put("userType", userType);
		param.put("objectiveId", objectiveId);
		param.put("objectiveType", objectiveType);
		param.put("groupId", groupId);
		// The memo travels with the application, while the direct addFriend path sends groupId but
		// no memo.
		param.put("memo", memo);
		query(apply_friend_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0) {
					String s="添加好友-发送好友申请成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("添加好友-发送好友申请失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void CheckApplyFriendList(int userId,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("userId", userId);
		query(check_friend_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<ApplyFriend> list=null;
				if (state==0&&body!=null) {
					JSONObject json=JSON.parseObject(body);
					// Pending applications come back under "ADDFRIENDLIST" and are mapped to
					// ApplyFriend beans.
					String l=json.getString("ADDFRIENDLIST");
					list=JSON.parseArray(l, ApplyFriend.class);
					if (listener!=null) {
						listener.onResult(true, state, list);
					}
				}else {
					System.out.println("查看好友申请列表失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void HandlerApplyFriend(long recordId, int userId, int groupId,
			int opreateStatus, String rej_memo,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		param.put("recordId", recordId);
		param.put("userId", userId);
		param.put("groupId", groupId);
		param.put("opreateStatus", opreateStatus);
		// rej_memo is sent whatever opreateStatus holds; this method never inspects the status, so
		// acceptance versus rejection is left to the values the caller passes.
		param.put("rej_memo", rej_memo);
		query(handle_friend_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0) {
					String s="处理好友申请成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("处理好友申请失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void removeApplyFriend(long RECORDID,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		// The key is upper case, unlike most requests in this class, and must keep that exact
		// spelling when edited.
		param.put("RECORDID", RECORDID);
		query(delete_apply_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state==0) {
					String s="删除好友验证申请成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("删除好友验证申请失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}
	@Override
	public void addRemark(int USER_ID, int TO_ID, String CONTENT,final OnResultListener listener) {
		IWebKVParam param=new WebParam();
		// All three keys here are upper case as well, so renaming the parameters to camel case
		// must not change the key strings.
		param.put("USER_ID", USER_ID);
		param.put("TO_ID", TO_ID);
		param.put("CONTENT", CONTENT);
		query(add_remark_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// State 0 alone signals success; the same call serves both adding and changing a
				// remark.
				if (state==0) {
					String s="添加、修改备注信息成功";
					if (listener!=null) {
						listener.onResult(true, state, s);
					}
				}else {
					System.out.println("添加、修改备注信息失败");
					if (listener!=null) {
						listener.onResult(false, state, msg);
					}
				}
			}
		});
	}

}
