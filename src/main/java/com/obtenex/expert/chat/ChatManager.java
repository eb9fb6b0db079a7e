/*
 * Receives incoming chat messages and sends outgoing ones for one-to-one chats (type 0) and group
 * chats (type 1), storing each message locally and keeping a last-message session row per
 * conversation. getInstance returns the single instance and looks up the database handles again on
 * each call. setId records which conversation is open: incoming messages for it are marked read
 * and passed to the chat listener, while others are stored unread and trigger a session-list
 * refresh. Outgoing text goes straight to SendMsg; image, audio and video first pass through
 * UpLoadTask, which checks the local file, uploads it, replaces the content with the returned URL
 * and then sends. Results go to the listener given to sendChatMessage, and a successful send is
 * saved again with the server's id and time.
 */
package com.obtenex.expert.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.rensabex.ndk.OnResponseListener;
import com.obtenex.db.IChatManager;
import com.obtenex.db.SendMsg;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.DBMGroup;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.imagemanager.AudioFileManager;
import com.obtenex.expert.imagemanager.IAudioFileManager;
import com.obtenex.expert.imagemanager.IImageFileManager;
import com.obtenex.expert.imagemanager.IVideoFileManager;
import com.obtenex.expert.imagemanager.ImageFileManager;
import com.obtenex.expert.imagemanager.VideoFileManager;
import com.obtenex.expert.util.BitmapUtil;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.util.CustomProgressDialog;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.util.PathUtil;
import com.obtenex.expert.util.SimpleOnFileUploaderListener;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.Sessions;
import com.obtenex.patient.bean.TaskInfo;
import com.obtenex.patient.group.GroupUtil;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ChatManager implements IChatManager {
	private static final String TAG = "ChatManager";
	private static IChatManager instance;
	/**
	 * The open conversation as last set by setId: chatType is 0 for one-to-one or 1 for group, and
	 * destId is the friend or group id. destId starts at -1 until setId is called.
	 */
	private int chatType;
	private int destId = -1;
	private String destName;
	/**
	 * These handles are static and are refreshed on every getInstance call; the other methods rely
	 * on getInstance having run first so that they are set.
	 */
	private static IDatabaseManager.IDBMChatMessage chatMsgDBM;
	private static IDatabaseManager.IDBMGroupChatMessage groupchatmessage;
	private static IDatabaseManager.IDBMFriends friedsDBM;
	private OnReceivedChatMsgListener onReceivedChatMsgListener;
	private OnGetRemind onGetRemindListener;
	private OnSendChatMessageListener onSendChatMessageListener;
	/**
	 * Set through SetSessionRefreshListener and called when a session row changes without the open
	 * chat taking the message.
	 */
	private OnSetSessionRefreshListener onSaveLastChatMsgListener;// 通知刷新
	private OnUpdateShareListener updatesharelistener;
	
	private static IDatabaseManager.IDBMLastMessage lastmessage;
	private static IDatabaseManager.IDBMGroup idbmgroup;
	
	/**
	 * Fetched once in the constructor; every outgoing message passes through its sendMsg with a
	 * response callback.
	 */
	private SendMsg sendMsg;
	private ChatFriend friends;
	private GroupInfo groupInfo;
	/**
	 * Runs on its own thread and fetches the group it was made for. On success the group is stored
	 * and the session list is asked to refresh.
	 */
	private Runnable runnable(final int groupId) {
		return new Runnable() {
        @Override
        public void run() {
					new GroupUtil().getGroupInfo(Web.getgUserID(), groupId,
										new OnResultListener() {
											@Override
											public void onResult(boolean isSuccess, int errorCode,
																								Object obj) {
												CustomProgressDialog.stopProgressDialog();
												if (isSuccess) {
													GroupInfo gr = (GroupInfo) obj;
													idbmgroup.inser(gr);
													if (onSaveLastChatMsgListener != null) {
														onSaveLastChatMsgListener
																.onSetSessionRefresh();
													}
												}
											}
										});
        }
    };
	}
	private ChatManager() {
		sendMsg = SendMsg.getInstance();
	}
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized IChatManager getInstance() {
		if (instance == null) {

			instance = new ChatManager();
		}
		chatMsgDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID);
		friedsDBM = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID);
		groupchatmessage = DatabaseManager
				.queryInterface(IDatabaseManager.IDBMGroupChatMessage.class,
						IDatabaseManager.IDBMGroupChatMessage.ID);
		lastmessage = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMLastMessage.class, IDatabaseManager.IDBMLastMessage.ID);
		idbmgroup = DatabaseManager.queryInterface(DBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_SHUJ);
		return instance;
	}

	/**
	 * Called when a chat screen opens; receiveChatMessage compares each incoming message against
	 * these three values.
	 */
	@Override
	public void setId(int destid, int type, String destName) {
		// 接收消息时确定消息是否当前聊天对话页面人发送的
		this.chatType = type;
		this.destId = destid;
		this.destName = destName;
	}

	@Override
	public void receiveChatMessage(final ChatMessage msg) {
		// The server can echo the user's own messages back; they are dropped here, as are messages
		// without content.
		if (msg.getSourceUid() == Web.getgUserID()) {
			return;
		}
		if (chatMsgDBM == null) {
			return;
		}
		if (msg.getContent() == null) {
			return;
		}

		// When sound is enabled, an empty notification plays the default sound and vibration. Its
		// id is a random int in [0, Integer.MAX_VALUE), so each alert is posted as a new
		// notification instead of replacing the previous one.
		if (Common.isSound) {
			NotificationManager mNM = (NotificationManager) YLApplication.getContext().
					getSystemService(Context.NOTIFICATION_SERVICE);
			Notification nt = new Notification();
			nt.defaults |= Notification.DEFAULT_SOUND;// 使用默认声音
			nt.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认振动
			int soundid = (new Random(System.currentTimeMillis()))
					.nextInt(Integer.MAX_VALUE);
			mNM.notify(soundid, nt);
		}
		// Images (1) and videos (3) carry a file reference in their content, so a thumbnail URL is
		// derived from it before the message is stored.
		if (msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_IMAGE || msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_VIDEO) {
			String thumb = FileOperation.getThumbUrl(msg.getContent());
			msg.setThumb(thumb);
		}
		msg.setDirecTion(ChatMessageAdapter.DIR_RECE);
		// The session row takes the sender's data here; for one-to-one chats the name and avatar
		// are replaced by the stored friend record when one exists.
		Sessions ss = new Sessions();

		ss.setUserId(msg.getSourceUid());
		ss.setUerType(msg.getSrctype());
		ss.setMsgId(msg.getMessageID());
		ss.setMsgType(msg.getMsgtype());
		ss.setContent(msg.getContent());
		ss.setCreateTime(msg.getCreateDate());
		ss.setUserName(msg.getUserName());
		ss.setSessiontype(msg.getChatType());
		FriendInfo friend = friedsDBM.queryFriendId(msg.getSourceUid());
		// A message counts as belonging to the open screen in two cases. The first is a one-to-one
		// message from the open friend while a one-to-one chat is open. The second is a message
		// addressed to the open destination with the same type, for example destUid 42 and
		// destType 1 after setId(42, 1, ...).
		if ((msg.getChatType() == 0 && chatType == 0 && msg.getSourceUid() == destId)
				|| (msg.getDestUid() == destId && msg.getDestType() == chatType)) {
			// isread 1 marks the message read because the user is viewing it; the unread branch
			// below uses 2.
			msg.setIsread(1);
			if (msg.getChatType() == 0) {
				if (friend != null) {
					ss.setHeadPortrait(friend.getHeadportrait());
					ss.setUserName(friend.getUserName());
				}
				ss.setUserId(msg.getSourceUid());
				ss.setGroupid(0);
				// When the insert returns -88 (already stored), handling stops here. No session row is
				// written and the chat listener is not called.
				if (chatMsgDBM.inser(msg) == -88) {
					return;
				}
			} else if (msg.getChatType() == 1) {
				// For group messages the session keys on the group id (the message's destUid), and
				// the sender stays as userId.
				ss.setUserId(msg.getSourceUid());
				ss.setGroupid(msg.getDestUid());
				if (groupchatmessage.inser(msg) == -88) {
					return;
				}
			}
			// The session row is written only after the message insert succeeds, and the open chat
			// is then handed the message directly.
			lastmessage.inser(ss);
			if (onReceivedChatMsgListener != null) {
				onReceivedChatMsgListener.onReceivedChatMsg(msg);
			}
		} else {
			// Messages for other conversations are stored unread. This branch does not check the
			// -88 insert result, so the session row is written either way.
			msg.setIsread(2);
			if (msg.getChatType() == 0) {
				if (friend != null) {
					ss.setHeadPortrait(friend.getHeadportrait());
					ss.setUserName(friend.getUserName());
				}
				ss.setUserId(msg.getSourceUid());
				ss.setGroupid(0);
				chatMsgDBM.inser(msg);
				lastmessage.inser(ss);
				if (onSaveLastChatMsgListener != null) {
					System.out.println("---------调用");
					onSaveLastChatMsgListener.onSetSessionRefresh();
				}
			}

			else if (msg.getChatType() == 1) {
				ss.setUserId(msg.getSourceUid());
				System.out.println("msg.getDestUid()" + msg.getDestUid());
				ss.setGroupid(msg.getDestUid());
				groupchatmessage.inser(msg);
				lastmessage.inser(ss);
				// When the group is not yet in the local table, its details are fetched on a new
				// thread and the refresh happens after they are stored; otherwise the session list
				// refreshes at once.
				groupInfo = idbmgroup.queryById(msg.getDestUid());
				if (groupInfo == null) {
					new Thread(runnable(msg.getDestUid())).start();
				} else {
					if (onSaveLastChatMsgListener != null) {
						System.out.println("---------调用");
						onSaveLastChatMsgListener.onSetSessionRefresh();
					}
				}
			}
		}
	}

	/**
	 * 对接收到的消息进行通知或保存
	 */
	private void notifySessionIsF(Sessions ss, ChatMessage msg) {
		// The session row is written first. The message itself is inserted last, so the isread
		// value chosen below is the one stored.
		lastmessage.inser(ss);
		if (friends != null) {
			// isread is 1 only when the sender is the friend held in friends; otherwise it is 0
			// and the session list is refreshed instead.
			if (msg.getSourceUid() == friends.getUserId()) {
				// 当前正在与该好友进行会话则通知会话刷新
				msg.setIsread(1);
				if (onReceivedChatMsgListener != null) {
					onReceivedChatMsgListener.onReceivedChatMsg(msg);
				}
			} else {
				msg.setIsread(0);
				if (onSaveLastChatMsgListener != null) {
					onSaveLastChatMsgListener.onSetSessionRefresh();
				}

			}
		} else {
			msg.setIsread(0);
			if (onSaveLastChatMsgListener != null) {
				onSaveLastChatMsgListener.onSetSessionRefresh();
			}

		}
		chatMsgDBM.inser(msg);
	}

	@Override
	public void setOnReceivedChatMsgListener(OnReceivedChatMsgListener listener) {
		this.onReceivedChatMsgListener = listener;

	}
	@Override
	public void setOnUpdateShareListener(OnUpdateShareListener listener) {
		this.updatesharelistener = listener;

	}

	/**
	 * Pages one-to-one history between myid and friendid by maxMsgId and size into msgList;
	 * returns 0 and leaves the list untouched when the database handle is missing.
	 */
	@Override
	public int getChatMessageList(int myid, int friendid, int maxMsgId,
			int size, List<ChatMessage> msgList) {
		if (chatMsgDBM != null) {
			return chatMsgDBM.queryPersonal(myid, friendid, maxMsgId, size,
					msgList);
		} else {
			return 0;
		}
	}

	@Override
	public void sendChatMessage(final ChatMessage msg, boolean isReSend,
			OnSendChatMessageListener listener) {
		// A fresh message is saved before sending so it shows locally right away; a resend skips
		// this so the row is not inserted twice.
		if (!isReSend) {
			saveChatMsg(msg);
		}
		FriendInfo friendinfo = friedsDBM.queryFriendId(msg.getDestUid());
		Sessions ss = new Sessions();
		ss.setUserId(msg.getDestUid());
		ss.setUerType(msg.getDestType());
		ss.setMsgId(msg.getMessageID());
		ss.setMsgType(msg.getMsgtype());
		ss.setContent(msg.getContent());
		ss.setUserName(msg.getUserName());
		// The session time is the local clock; the server time is only applied to the message
		// after the send response arrives.
		ss.setCreateTime(System.currentTimeMillis());
		ss.setSessiontype(chatType);

		// userId was set from destUid above; for one-to-one chats it is replaced by the open
		// destId, and for group chats destId goes into groupid instead.
		if (chatType == 0) {
			ss.setUserId(destId);
		} else if (chatType == 1) {
			ss.setGroupid(destId);
		}

		if (friendinfo != null) {
			ss.setUserName(friendinfo.getUserName());
			ss.setHeadPortrait(friendinfo.getHeadportrait());
			ss.setSex(friendinfo.getSex());
		}
		lastmessage.inser(ss);
		// The listener is held in a shared field, so a second send started before the first
		// completes replaces it, and both results then reach the newer listener.
		onSendChatMessageListener = listener;
		// Types not listed here are saved and recorded in the session but are not sent, and no
		// callback follows.
		switch (msg.getMsgtype()) {
		case ChatMessageAdapter.MSG_TYPE_TEXT:
			sendNormalMsg(msg);
			break;
		case ChatMessageAdapter.MSG_TYPE_IMAGE:
		case ChatMessageAdapter.MSG_TYPE_AUDIO:
		case ChatMessageAdapter.MSG_TYPE_VIDEO:
			// Media messages need external storage; without it failure is reported at once and no
			// upload starts.
			if (!FileOperation.hasSDcard()) {
				onSendChatMessageListener.onSendChatMessage(false, null);
				return;
			}
			// 上传文件
			UpLoadTask task = new UpLoadTask();
			task.execute(msg);
			break;
		}
	}


	/**
	 * 发送普通消息,直接获取回应后返回callback
	 */
	private void sendNormalMsg(final ChatMessage msg) {
		System.out.println("----------------发送");
		System.out.println("msg "+msg.getDestUid());
		sendMsg.sendMsg(new OnResponseListener() {
			@Override
			public void onResponse(int flag, int messageID, int sequence,
					long timeSecond) {
				// flag 0 means the server accepted the message. timeSecond is in seconds and
				// becomes milliseconds, e.g. 5 becomes 5000.
				msg.setStatus(flag == 0 ? ChatMessageAdapter.SEND_SUCCESS : ChatMessageAdapter.SEND_FAIL);
				msg.setMessageID(messageID);
				msg.setCreateDate(timeSecond * 1000);
				saveAndNotify(flag == 0, msg);
			}
		}, msg.getDestUid(), Common.ZHUANGJIA, chatType, msg.getMsgtype(),
				msg.getContent(), msg.getContent().length(), msg.getFileSize(),
				msg.getTimeLen(), 1);
	}

	/**
	 * 存入数据库，并通知ui更新聊天记录
	 */
	private void saveAndNotify(boolean isSendSuc, ChatMessage msg) {
		System.out.println("!!!!!!!!!!!!!"
				+ (isSendSuc ? "发送成功" : "发送失败") + ",msg:" + msg.getContent());
		if (onSendChatMessageListener != null) {
			onSendChatMessageListener.onSendChatMessage(isSendSuc,
					isSendSuc ? msg : null);
		}
		System.out.println(">>>>>>>>>>>>>>saveAndNotify");
		if (isSendSuc) {
			saveChatMsg(msg);
		}
	}

	@Override
	public long saveChatMsg(ChatMessage msg) {
		System.out.println("msg"+msg);
		if (msg == null) {
			return -1;
		}
		long id;
		if (chatType == 0) {
			if (chatMsgDBM.isExist(msg.getId())) {
				chatMsgDBM.update(msg);
				id = msg.getId();
			} else {
				id = chatMsgDBM.inser(msg);
			}
		} else {
			if (groupchatmessage.isExist(msg)) {
				groupchatmessage.update(msg);
				id = msg.getId();
			} else {
				id = groupchatmessage.inser(msg);
			}
		}

		return id;
	}

	/**
	 * doInBackground only checks on a worker thread that the local file exists; onPostExecute then
	 * starts the matching upload on the main thread. msg is set in the former and read in the
	 * latter, which AsyncTask runs in that order.
	 */
	class UpLoadTask extends AsyncTask<ChatMessage, Integer, Boolean> {

		private ChatMessage msg;
		private IImageFileManager imageFileManager = ImageFileManager
				.getInstance();
		private IVideoFileManager videoFileManager = VideoFileManager
				.getInterface();
		private IAudioFileManager audioFileManager = AudioFileManager
				.getInterface();

		public UpLoadTask() {
		}

		@Override
		protected Boolean doInBackground(ChatMessage... params) {
			msg = params[0];
			boolean result = false;
			switch (msg.getMsgtype()) {
			case ChatMessageAdapter.MSG_TYPE_IMAGE:
			case ChatMessageAdapter.MSG_TYPE_VIDEO:
			case ChatMessageAdapter.MSG_TYPE_AUDIO:
				result = sendMultiMediaMsg(msg);
				break;
			default:
				break;
			}
			return result;
		}

		/**
		 * Succeeds only when content is a non-empty path to an existing file; otherwise
		 * onPostExecute reports failure.
		 */
		private boolean sendMultiMediaMsg(ChatMessage msg) {
			boolean result = false;
			if (msg != null) {
				String path = msg.getContent();
				if (path != null && !path.equals("")) {
					File file = new File(path);
					if (file.exists()) {
						result = true;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result && msg != null) {
				switch (msg.getMsgtype()) {
				case ChatMessageAdapter.MSG_TYPE_IMAGE:
					sendImage();
					break;
				case ChatMessageAdapter.MSG_TYPE_VIDEO:
					sendVideo();
					break;
				case ChatMessageAdapter.MSG_TYPE_AUDIO:
					sendAudio();
					break;
				}
			} else {
				onSendChatMessageListener.onSendChatMessage(false, null);
			}
		}

		/**
		 * 
		 * @param msgType
		 *            消息类型
		 */
		private String createThumbnail(String path, byte msgType) {
			Bitmap thrumBmp = null;
			String filepath = null;
			if (msgType == ChatMessageAdapter.MSG_TYPE_IMAGE) {
				thrumBmp = BitmapUtil.createImageThumbnail(path);
			} else if (msgType == ChatMessageAdapter.MSG_TYPE_VIDEO) {
				thrumBmp = BitmapUtil.getVideoThumbnail(path, 200, 200,
						MediaStore.Images.Thumbnails.MICRO_KIND);
			}
			if (thrumBmp == null) {
				Log.e(TAG, "生成图片缩略图失败");
				return null;
			}
			String filename = "THUMB_" + System.currentTimeMillis() + ".jpg";
			filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD + filename;
			if (!BitmapUtil.saveBitmap2file(thrumBmp, filepath)) {
				Log.e(TAG, "保存图片缩略图失败");
				thrumBmp.recycle();
				return null;
			}

			// The bitmap is released once it has been written to the file, or has failed to be.
			if (!thrumBmp.isRecycled()) {
				thrumBmp.recycle();
			}
			return filepath;
		}

		private void sendAudio() {
			String content = msg.getContent();
			// On flag 0 with a URL, the local path in content is replaced by the remote URL, and
			// the URL's length is sent as the content length. A non-zero flag, a null URL, an
			// exception or a missing file each report failure.
			audioFileManager.upload(content, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(int flag, String fileUrl,
						String thumbUrl) {
					if (flag == 0) {
						if (fileUrl == null) {
							Log.e(TAG, "上传失败");
							msg.setStatus(ChatMessageAdapter.SEND_FAIL);
							onSendChatMessageListener.onSendChatMessage(false,
									null);
							return;
						}
					msg.setContent(fileUrl);
					sendMsg.sendMsg(new OnResponseListener() {
						@Override
						public void onResponse(int flag, int messageID,
								int sequence, long timeSecond) {

							msg.setStatus(flag == 0 ? ChatMessageAdapter.SEND_SUCCESS : ChatMessageAdapter.SEND_FAIL);
							msg.setMessageID(messageID);
							msg.setSequence(sequence);
							msg.setCreateDate(timeSecond * 1000);
							saveAndNotify(flag == 0, msg);
						}

					}, msg.getDestUid(), Common.ZHUANGJIA, chatType,
							msg.getMsgtype(), msg.getContent(), msg.getContent()
									.length(), msg.getFileSize(),
							msg.getTimeLen(),
							1);
					} else {
						onSendChatMessageListener.onSendChatMessage(false, null);
					}

				}

				@Override
				public void onFailure(Exception e) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}
			});
		}

		private void sendVideo() {
			String content = msg.getContent();
			// The thumbnail comes only from the server's thumbUrl; no local video thumbnail is
			// made.
			videoFileManager.upload(content, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(int flag, String fileUrl,
						String thumbUrl) {
					if (flag == 0) {
					if (fileUrl == null) {
						Log.e(TAG, "上传失败");
						msg.setStatus(ChatMessageAdapter.SEND_FAIL);
						onSendChatMessageListener.onSendChatMessage(false,
								null);
						return;
					}
					System.out.println("------缩略图路径："+thumbUrl);
					
					msg.setThumb(thumbUrl);
					msg.setContent(fileUrl);

					sendMsg.sendMsg(new OnResponseListener() {
						@Override
						public void onResponse(int flag, int messageID,
								int sequence, long timeSecond) {

							msg.setStatus(flag == 0 ? ChatMessageAdapter.SEND_SUCCESS : ChatMessageAdapter.SEND_FAIL);
							msg.setMessageID(messageID);
							msg.setSequence(sequence);
							msg.setCreateDate(timeSecond * 1000L);
							saveAndNotify(flag == 0, msg);
						}

					}, msg.getDestUid(), Common.ZHUANGJIA, chatType,
							msg.getMsgtype(), msg.getContent(), msg.getContent()
									.length(), msg.getFileSize(),
							msg.getTimeLen(),
							1);
					} else {
						onSendChatMessageListener.onSendChatMessage(false, null);
					}
				}

				@Override
				public void onFailure(Exception e) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					System.out.println("上传：" + current + "/" + count);
				}

			});
		}

		private void sendImage() {
			// content keeps the local path, because msg.setContent later replaces it with the
			// remote URL while the thumbnail is still made from the original file.
			final String content = msg.getContent();
			imageFileManager.upload(content, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(int flag, String fileUrl,
						String thumbUrl) {
					if (flag == 0) {
					if (fileUrl != null) {
						// The local thumbnail is moved and renamed to the server's thumbUrl name
						// under the picture directory. When it cannot be made, the message is
						// still sent with the server's thumbUrl.
						String thumb = createThumbnail(content,
								ChatMessageAdapter.MSG_TYPE_IMAGE);
						if (thumb != null) {
							imageFileManager.moveAndRenameImage(thumb,
									PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
									thumbUrl);
						}
						msg.setThumb(thumbUrl);
						msg.setContent(fileUrl);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int flag, int messageID,
									int sequence, long timeSecond) {
								msg.setStatus(flag == 0 ? ChatMessageAdapter.SEND_SUCCESS : ChatMessageAdapter.SEND_FAIL);
								msg.setMessageID(messageID);
								msg.setSequence(sequence);
								msg.setCreateDate(timeSecond * 1000L);
								saveAndNotify(flag == 0, msg);
							}
						}, msg.getDestUid(), Common.ZHUANGJIA, chatType,
								msg.getMsgtype(), msg.getContent(),
								msg.getContent().length(), msg.getFileSize(),
								msg.getTimeLen(),
								1);
					} else {
						Log.e(TAG, "上传图片失败");
						msg.setStatus(ChatMessageAdapter.SEND_FAIL);
						onSendChatMessageListener.onSendChatMessage(false,
								null);
					}
					} else {
						onSendChatMessageListener.onSendChatMessage(false, null);
					}
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onFailure(Exception e) {
					Log.e(TAG, "上传失败onFailure");
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					System.out.println("上传：" + current + "/" + count);
				}

			});
		}
	}

	/**
	 * The registered listener is also the one the group-info thread in runnable calls after it
	 * stores a fetched group.
	 */
	@Override
	public void SetSessionRefreshListener(
			OnSetSessionRefreshListener onResultListener) {
		this.onSaveLastChatMsgListener = onResultListener;

	}
	

	/**
	 * Forwards the task to the remind listener; when none is registered the task is dropped.
	 */
	@Override
	public void getTask(TaskInfo taskInfo) {
	    System.out.println("jinlai-----ll");
		if (onGetRemindListener != null) {
			System.out.println("jinlai-----");
			onGetRemindListener.OngetRemind(taskInfo);

		}

	}


	@Override
	public void setOngetRemindListener(OnGetRemind onGetRemindListener) {
		this.onGetRemindListener = onGetRemindListener;

	}

}
