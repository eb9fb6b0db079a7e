package com.obtenex.patient.group;

import com.obtenex.expert.web.util.OnResultListener;

/**
 * Web接口  群化操作
 */
public interface IGroupUtil {
	// 创建群
		public void  getCreateGroup( long userId,  String friendIds,OnResultListener l);
	// 修改群名称
		public void updateGroupName(long userId, long groupId, String groupName, OnResultListener l);
		// 群用户添加
		public void getAddGroupUser(long groupId, String toIds,long userId,OnResultListener l);
		// 群用户删除
		public void  getDeleteGroupUser(long groupId, String dstIds,long userId,OnResultListener l);
		// 群用户退出：解散群
		public void getdissolvedGroup(long groupId, long userId,OnResultListener l);
		//根据用户Id和群Id获取 群信息
		public void getGroupInfo(int userId, int groupId,OnResultListener l);
		//获取用户所有群
		public void getAllGroup(int userId, OnResultListener l);
}
