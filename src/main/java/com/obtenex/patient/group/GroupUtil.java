/*
 * Wraps seven group operations as asynchronous requests under the "/group" path: create, rename,
 * add members, remove members, quit or dissolve, fetch one group, and fetch all of a user's
 * groups. Each method puts its arguments into a WebParam key/value map and sends it through the
 * inherited query with its own fixed command code. An anonymous response listener then turns the
 * reply into one OnResultListener.onResult call. A nonzero state logs a line to stdout and reports
 * false with the server message. On success the result object depends on the call: an int group
 * id, a fixed success text, a GroupInfo, or a List<GroupInfo>. A null listener drops the result.
 */
package com.obtenex.patient.group;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.web.util.CustomRequest;
import com.obtenex.expert.web.util.IWebKVParam;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.web.util.WebParam;
import com.obtenex.patient.bean.GroupInfo;

import java.util.List;

/**
 *  Web工具 群操作
 *
 */
public class GroupUtil extends Web implements IGroupUtil{
	/**
	 * Passed to the Web constructor, so every command of this class goes to the same path and is
	 * told apart only by its command code.
	 */
	private static final String url = "/group";

	public GroupUtil() {
		super(url);
	}
	// 创建群
	private static final int create_group_cmd = 110001;
	// 修改群名称
	private static final int update_groupname_cmd = 110002;
	// 群用户添加
	private static final int add_group_user_cmd = 110003;
	// 群用户删除
	private static final int del_groups_cmd = 110004;
	// 群用户退出：解散群
	private static final int dissolved_friends_cmd = 110005;
	// 获取群信息
	private static final int group_info_cmd = 110006;
	// 获取用户所有群
	private static final int all_group_cmd = 110007;
	/**
	 * 创建群，返回创建后的群ID
	 * 
	 * @param userId
	 * @param friendIds
	 * @param l
	 */
	public void getCreateGroup(long userId, String friendIds,OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);//用户ＩＤ
		param.put("friendIds",friendIds);//群用户
		query(create_group_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				int groupId;
				// The body is parsed below, so a null body counts as failure even when state is 0.
				if (state != 0||body==null) {
					System.out.println("创建群失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				    JSONObject  gp=JSON.parseObject(body);
				    // fastjson's getIntValue gives 0 when "GROUPID" is absent, so a reply without
				    // it still reports success with id 0. For example, the body {"GROUPID":12}
				    // ends in onResult(true, 0, 12), with the int boxed as the Object argument.
				    groupId=gp.getIntValue("GROUPID");
				     if (l != null)
						 l.onResult(true, state, groupId);
			}
		});
	}
	/**
	 * 根据id和群ID修改群名称
	 * 
	 * @param userId
	 * @param groupId
	 * @param groupName
	 * @param l
	 *            回调：只推送修改结果
	 */
	public void updateGroupName(long userId, long groupId, String groupName, OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("groupId", groupId);
		param.put("groupName", groupName);
		query(update_groupname_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// The body is never read here, so only state decides the outcome and a null body
				// is accepted.
				if (state != 0) {
					System.out.println("修改群名称失败");
					if (l != null){
						l.onResult(false, state, msg);}
					return;
				}
				// Success hands back this fixed text rather than the server's msg; the delete, add
				// and quit handlers follow the same pattern.
				String st="修改群名称成功";
				if (l != null)
					l.onResult(true, state, st);
			}
		});
	}
	/**
	 * 根据id和群成员添加
	 * 
	 * @param groupId
	 * @param toIds
	 * @param userId
	 * @param l
	 *            回调：只推送修改结果
	 */
	public void getAddGroupUser(long groupId, String toIds,long userId, OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("groupId", groupId);
		param.put("toIds", toIds);
		param.put("userId", userId);
		query(add_group_user_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("群用户添加失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				String st="群用户添加成功";
				 if (l != null)
					 l.onResult(true, state, st);
			}
		});
	}

	/**
	 * 群用户删除
	 * 
	 * @param groupId
	 * @param dstIds
	 * @param userId
	 * @param l
	 *            回调：只推送修改结果
	 */
	public void getDeleteGroupUser(long groupId, String dstIds,long userId,
			OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("groupId", groupId);
		param.put("dstIds", dstIds);
		param.put("userId", userId);
		query(del_groups_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("群用户删除失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				String st="群用户删除成功";
				 if (l != null)
					 l.onResult(true, state, st);
			}
		});
	}
	/**
	 * 群用户退出：解散群
	 * 
	 * @param groupId
	 * @param userId
	 * @param l
	 *            回调：只推送修改结果
	 */
	public void getdissolvedGroup(long groupId, long userId,
			OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("groupId", groupId);
		param.put("userId", userId);
	
		query(dissolved_friends_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("群用户退出失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				String st="群用户退出成功";
				 if (l != null)
					 l.onResult(true, state, st);
			}
		});
	}
	/**
	 *  根据用户Id和群Id获取 群信息
	 * @param userId
	 * @param groupId
	 * @param l
	 */
	public void getGroupInfo(int userId, int groupId,
		        OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("groupId", groupId);
	
		query(group_info_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				 GroupInfo groupInfo;
				// The body is required because the group has to be read out of it.
				if (state != 0||body==null) {
					System.out.println("获取群数据失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}	
				// The body is a wrapper object: getString returns the nested "GROUPINFO" object as
				// JSON text, which is then parsed into GroupInfo. If the key is missing, st is
				// null, parseObject yields null, and success is still reported, with a null group.
				String st=JSON.parseObject(body).getString("GROUPINFO");
				groupInfo=JSON.parseObject(st, GroupInfo.class);
				 if (l != null)
					 l.onResult(true, state, groupInfo);
			}
		});
	}
	/**
	 * 获取用户所有的群
	 * @param userId
	 * @param l
	 */
	public void getAllGroup(int userId, OnResultListener l) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
	
		query(all_group_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				List<GroupInfo> list;
				if (state != 0||body==null) {
					System.out.println("获取用户所有群失败");
					 if (l != null)
					      l.onResult(false, state, msg);
					 return;
				}
				// Same wrapper pattern as getGroupInfo, but with the "GROUPLIST" array. If it is
				// missing, parseArray returns null and the listener gets success with a null list,
				// which callers such as LoginUtil check for.
				String st=JSON.parseObject(body).getString("GROUPLIST");
				list=JSON.parseArray(st, GroupInfo.class);
				 if (l != null)
					 l.onResult(true, state, list);
			}
		});
	
	}
}
