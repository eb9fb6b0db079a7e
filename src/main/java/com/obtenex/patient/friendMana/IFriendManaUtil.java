package com.obtenex.patient.friendMana;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Friend and friend-group operations; results arrive asynchronously through the listener, which
 * may be null.
 */
public interface IFriendManaUtil {

	/**
	 * 查询好友分组
	 * @param userId 查询的对象
	 */
	void getFriendGroup(long userId,final OnResultListener listener);

	/**
	 * 查询分组下所有好友
	 * @param userId 查询的用户
	 * @param userType 用户类型
	 * @param groupId 分组id
	 */
	void getAllFriendByGroup(int userId,int userType,int groupId,final OnResultListener listener);
	
	/**
	 * 新建好友分组
	 * @param userId 查询用户的id
	 * @param groupType 分组类型
	 * @param groupName 分组的名字
	 * 返回 int GROUPID
	 */
	void addFriendGroup( long userId,int groupType,String groupName,final OnResultListener listener);
	
	/**
	 * 操作分组
	 * @param userId 查询用户的id
	 * @param groupId 要操作的分组
	 * @param type 操作类型，删除或修改
	 */
	void OperateFriendGroup(int userId,int groupId,int type, final OnResultListener listener);
	
	/**
	 * 添加好友
	 * @param userId 添加者id
	 * @param userType 添加者类型
	 * @param objectiveId 被添加者id
	 * @param objectiveType 被添加者类型
	 * @param groupId  建立好友时的分组id
	 */
	void addFriend(int userId,int userType,int objectiveId,int objectiveType,int groupId,final OnResultListener listener);
	
	/**
	 * 删除好友分组
	 * @param userId 用户id
	 */
	void deleteFriendGrouping(int userId,int groupId,int friendId,final OnResultListener listener);
	
	/**
	 * 修改分组
	 * @param userId 执行操作的用户
	 * @param oldGroupId 原分组的id
	 * @param newGroupId 想要修改的新的分组id
	 */
	void modifyFriendGrouping(int userId,long oldGroupId,long newGroupId,final OnResultListener listener);
	
	/**
	 * 添加好友-发送 好友申请
	 * @param userId 执行操作的用户id
	 * @param userType 其类型
	 * @param objectiveId 目标用户id
	 * @param objectiveType 其类型
	 * @param groupId 建立好友关系时的分组id
	 * @param memo 请求信息
	 */
	void sendFriendApply(int userId,int userType,int objectiveId,int objectiveType,int groupId,String memo,final OnResultListener listener);
	/**
	 * 查看好友申请列表
	 * @param userId 执行操作的用户id
	 */
	void CheckApplyFriendList(int userId,final OnResultListener listener);
	/**
	 * 处理好友申请
	 * @param recordId 记录id
	 * @param userId 用户id
	 * @param groupId 分组id
	 * @param opreateStatus 操作状态
	 * @param rej_memo 拒绝原因
	 */
	void HandlerApplyFriend(long recordId,int userId,int groupId,int opreateStatus,String rej_memo,final OnResultListener listener);
	/**
	 * 删除好友申请
	 * @param RECORDID 记录id
	 */
	void removeApplyFriend(long RECORDID,final OnResultListener listener);
	/**
	 * 添加/修改备注信息
	 * @param USER_ID 发起人id
	 * @param TO_ID 被修改人id
	 * @param CONTENT 备注内容
	 */
	void addRemark(int USER_ID,int TO_ID,String CONTENT,final OnResultListener listener);
}
