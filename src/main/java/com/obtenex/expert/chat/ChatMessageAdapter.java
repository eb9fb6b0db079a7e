/*
 * Binds a list of ChatMessage objects to rows of one chat-list layout, where each row has a
 * received (left) half and a sent (right) half and only one is shown. getView inflates or reuses a
 * row and caches its child views in a ViewHolder. displayView then picks the half from the message
 * direction. The display method sets the time tag, the avatar and, for sent messages, the send
 * status, calls initLeftHolder or initRightHolder to reset visibility and backgrounds for the
 * message type, and then fills in the content and click handlers. Voice clips from every row share
 * one MediaPlayer and the animation field, and stopPlayer and releasePlayer stop that player from
 * outside.
 */
package com.obtenex.expert.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obtenex.expert.R;
import com.obtenex.expert.activity.VideoPlayActivity;
import com.obtenex.expert.activity.ViewPagerActivity;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.DBGroupMembers;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.imagemanager.AudioFileManager;
import com.obtenex.expert.imagemanager.IAudioFileManager;
import com.obtenex.expert.imagemanager.IImageFileManager;
import com.obtenex.expert.imagemanager.ImageFileManager;
import com.obtenex.expert.util.BitmapUtil;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.util.EmotionUtil;
import com.obtenex.expert.util.PathUtil;
import com.obtenex.expert.util.SimpleOnFileDownLoaderListener;
import com.obtenex.expert.view.ChatPopupWindow;
import com.obtenex.expert.view.CircleImageView;
import com.obtenex.expert.view.VideoImageView;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.GroupMemberInfo;
import com.obtenex.patient.bean.ProfessionInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * NewApi is suppressed for calls such as View.setBackground(null) in displayLeftContent, which
 * need a newer API level than the project minimum may allow.
 */
@SuppressLint("NewApi")
public class ChatMessageAdapter extends BaseAdapter {
	private static final String TAG = "ChatMessageAdapter";
	/**
	 * Direction values compared with msg.getDirecTion() in displayView; any other value is only
	 * logged, so a reused row keeps showing its previous message.
	 */
	public static final int DIR_SEND = 10;
	public static final int DIR_RECE = 11;
	/**
	 * Status values read by showSendStatus, which matches only SEND_SUCCESS, SEND_FAIL and
	 * STATUS_SENDING; for other statuses it empties the status area but leaves its visibility
	 * unchanged.
	 */
	public static final int SEND_SUCCESS = 1;
	public static final int SEND_FAIL = 2;
	public static final int READ = 3;
	public static final int UNREAD = 4;
	public static final int RECEIVE_FAIL = 5;
	public static final int STATUS_SENDING = 24;

	/**
	 * Type codes compared with msg.getMsgtype(). MSG_TYPE_NULL and MSG_TYPE_TIXING are handled
	 * only for received messages, and MSG_TYPE_SYSTEM is handled by neither side, so such rows
	 * keep the child visibility left by earlier use.
	 */
	public static final byte MSG_TYPE_NULL = 7;
	public static final byte MSG_TYPE_TEXT = 0;
	public static final byte MSG_TYPE_IMAGE = 1;
	public static final byte MSG_TYPE_AUDIO = 2;
	public static final byte MSG_TYPE_VIDEO = 3;
	public static final byte MSG_TYPE_GIF = 4;
	public static final byte MSG_TYPE_CARD = 5;
	public static final byte MSG_TYPE_SYSTEM = 6;
	public static final byte MSG_TYPE_TIXING = 9;
	public static final byte MSG_TYPE_LOCATION = 8;

	/**
	 * Swapped in for the last four characters of a video path to build its thumbnail path, e.g.
	 * "/v/clip.mp4" becomes "/v/clip_s.jpg".
	 */
	public static final String THUMB_SUFFIX = "_s";
	private int userType;

	/**
	 * Kept as ChatActivity rather than Context because the constructor reads its WindowManager and
	 * the click handlers start activities from it.
	 */
	private ChatActivity context;
	private List<ChatMessage> chatList;
	private LayoutInflater mInflater;
	/**
	 * One player for the whole adapter, so at most one clip plays at a time across all rows.
	 */
	private MediaPlayer player = new MediaPlayer();
	public static int maxVolume;

	private IImageFileManager man;
	private IAudioFileManager audioManager;

	private AudioManager am;

	private IDatabaseManager.IDBMGroup dbmgroup;
	private IDatabaseManager.IDBMFriends dbmFriends;
	private DBGroupMembers dbGroupMembers;
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms. A time tag is shown above a message only when it was created
	 * more than this long after the message before it.
	 */
	private static final long MAX_NO_CHAT_TIME = 1000 * 60 * 30;
	/**
	 * Screen size in pixels, read once in the constructor. w sizes image, video and left-audio
	 * views to w/3 wide by w/3*4/3 high; with integer division, w = 1000 gives 333 by 444.
	 */
	private int w, h;
	/**
	 * Drawable of the row that playVoice last started; shared by all rows so that a later tap or
	 * stopPlayer can stop that row's animation.
	 */
	private AnimationDrawable animation;

	/**
	 * The list is stored as given, not copied, so addItem and updateItem change the caller's list
	 * as well.
	 */
	public ChatMessageAdapter(ChatActivity context, List<ChatMessage> chatList) {
		this.context = context;
		this.chatList = chatList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		man = ImageFileManager.getInstance();
		audioManager = AudioFileManager.getInterface();
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		dbmgroup = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_SHUJ);
		dbmFriends = DatabaseManager.queryInterface(DBMFriends.class,
				IDatabaseManager.IDType.ID_FRIENDS_DBM);

		dbGroupMembers = DatabaseManager
				.queryInterface(DBGroupMembers.class,
						IDatabaseManager.IDType.ID_GROUP_CY);
		h = context.getWindowManager().getDefaultDisplay().getHeight();
		w = context.getWindowManager().getDefaultDisplay().getWidth();

	}

	/**
	 * Appends at the end, so the new row's time tag is worked out against the message that was
	 * last before it.
	 */
	public void addItem(ChatMessage item) {
		chatList.add(item);
		notifyDataSetChanged();
	}
	/**
	 * Only redraws; for callers that changed messages in place, e.g. a status set by the retry tap
	 * in showSendStatus.
	 */
	public void updateItem() {
		notifyDataSetChanged();
	}
	/**
	 * Searches from the end of the list and replaces only the first message, counting from the
	 * end, whose getId() equals the given one by ==. If nothing matches, the list is left as is
	 * and no redraw is requested.
	 */
	public void updateItem(ChatMessage item) {
		System.out.println("------------sadfdfds");
		for (int i = chatList.size() - 1; i >= 0; i--) {
			if (chatList.get(i).getId() == item.getId()) {
				chatList.set(i, item);
				notifyDataSetChanged();
				break;
			}

		}
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	/**
	 * The position serves as the id, so ids are not stable when messages are inserted before
	 * others.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse: inflate one and look up its
		// children once; reused rows get them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_chat_list, null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.chatLeft = (RelativeLayout) convertView
					.findViewById(R.id.chatLeft);
			holder.hvLeftHead = (CircleImageView) convertView
					.findViewById(R.id.hvLeftHead);
			holder.leftBubble = (LinearLayout) convertView
					.findViewById(R.id.leftBubble);
			holder.tvLeftContent = (TextView) convertView
					.findViewById(R.id.leftContent);
			holder.ivLeftContent = (ImageView) convertView
					.findViewById(R.id.ivLeftImage);
			holder.livVideoLeft = (VideoImageView) convertView
					.findViewById(R.id.livVideoLeft);
			holder.tvLeftLocation = (TextView) convertView
					.findViewById(R.id.tvLeftLocation);

			holder.chatRight = (RelativeLayout) convertView
					.findViewById(R.id.chatRight);
			holder.hvRightHead = (CircleImageView) convertView
					.findViewById(R.id.hvRightHead);
			holder.rightBubble = (LinearLayout) convertView
					.findViewById(R.id.rightBubble);
			holder.tvRightContent = (TextView) convertView
					.findViewById(R.id.rightContent);
			holder.ivRightContent = (ImageView) convertView
					.findViewById(R.id.ivRightImage);
			holder.livVideoRight = (VideoImageView) convertView
					.findViewById(R.id.livVideoRight);
			holder.tvRightLocation = (TextView) convertView
					.findViewById(R.id.tvRightLocation);
			holder.llSendStatus = (LinearLayout) convertView.findViewById(R.id.llSendStatus);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every call rebinds the whole row, because a reused row still carries the visibility,
		// images and listeners of the message it showed before.
		displayView(holder, position);
		return convertView;
	}

	/**
	 * Both null checks mean a missing holder or message leaves the row untouched.
	 */
	private void displayView(ViewHolder holder, int position) {
		if (holder != null) {
			ChatMessage msg = chatList.get(position);
			if (msg != null) {
				int direction = msg.getDirecTion();
				switch (direction) {
				case DIR_SEND:
					displayRightContent(holder, position);
					break;
				case DIR_RECE:
					displayLeftContent(holder, position);
					break;
				default:
					Log.e(TAG, "direction error!!");
					break;
				}
			}
		}

	}

	/**
	 * Hides the left half and resets the right half's children for the given type: each handled
	 * case sets the visibility of all four content views and, except the GIF and location cases,
	 * the bubble background. Unhandled types leave them as they were.
	 */
	private void initRightHolder(ViewHolder holder, int type) {
		holder.chatLeft.setVisibility(View.GONE);
		holder.chatRight.setVisibility(View.VISIBLE);
		// 复用的行不留上一条语音的点击
		holder.rightBubble.setOnClickListener(null);
		switch (type) {

		case MSG_TYPE_TEXT:
			holder.tvRightContent.setVisibility(View.VISIBLE);
			holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_GIF:
			holder.rightBubble.setBackgroundColor(Color.TRANSPARENT);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_IMAGE:
			holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.VISIBLE);
			holder.ivRightContent.setBackgroundColor(Color.TRANSPARENT);
			// Fixed 3:4 box from the screen width; for w = 1080 this is 360 by 480 pixels.
			LayoutParams paramsImage = new LayoutParams(w / 3, w / 3 * 4 / 3);
			holder.ivRightContent.setLayoutParams(paramsImage);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_LOCATION:
			holder.rightBubble.setBackgroundColor(Color.TRANSPARENT);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.VISIBLE);
			break;
		case MSG_TYPE_VIDEO:
			holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.tvRightContent.setVisibility(View.GONE);
			LayoutParams paramsVideo = new LayoutParams(w / 3, w / 3 * 4 / 3);
			holder.livVideoRight.setLayoutParams(paramsVideo);
			holder.livVideoRight.setVisibility(View.VISIBLE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_AUDIO:
			holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.VISIBLE);
			// Sent voice icons wrap their content, unlike received ones, which take the w/3 image
			// box.
			holder.ivRightContent
					.setLayoutParams(new LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// A fresh animation drawable is set, then stopped and put back on frame 0, so a reused
			// row never shows a mid-animation frame.
			holder.ivRightContent.setImageResource(R.anim.voice_right);
			AnimationDrawable animation = (AnimationDrawable) holder.ivRightContent
					.getDrawable();
			animation.stop();
			animation.selectDrawable(0);
			holder.tvRightContent.setVisibility(View.VISIBLE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		// A card keeps the bubble background but hides every content view, so nothing is bound
		// inside it here.
		case MSG_TYPE_CARD:
			holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Mirror of initRightHolder for received messages. It also makes the avatar and bubble visible
	 * again, since MSG_TYPE_TIXING hides the avatar and MSG_TYPE_NULL hides the bubble on whatever
	 * row they use.
	 */
	private void initLeftHolder(ViewHolder holder, int type) {
		holder.chatLeft.setVisibility(View.VISIBLE);
		holder.chatRight.setVisibility(View.GONE);
		// 复用的行重新显示头像和气泡, 不留上一条语音的点击
		holder.hvLeftHead.setVisibility(View.VISIBLE);
		holder.leftBubble.setVisibility(View.VISIBLE);
		holder.leftBubble.setOnClickListener(null);
		switch (type) {
		case MSG_TYPE_TEXT:
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_IMAGE:
			holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.VISIBLE);
			holder.ivLeftContent.setBackgroundColor(Color.TRANSPARENT);
			LayoutParams paramsImage = new LayoutParams(w / 3, w / 3 * 4 / 3);
			holder.ivLeftContent.setLayoutParams(paramsImage);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_LOCATION:
			holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.VISIBLE);
			break;
		case MSG_TYPE_VIDEO:
			holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.VISIBLE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_AUDIO:
			holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.VISIBLE);
			holder.ivLeftContent.setImageResource(R.anim.voice_left);
			AnimationDrawable animation = (AnimationDrawable) holder.ivLeftContent
					.getDrawable();
			animation.stop();
			animation.selectDrawable(0);
			holder.ivLeftContent.setLayoutParams(new LayoutParams(w / 3, w / 3
					* 4 / 3));
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		case MSG_TYPE_GIF:
			holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		// Unlike the other cases this one does not set the bubble background, so the card keeps
		// the background left by the row's previous type.
		case MSG_TYPE_CARD:
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Order per sent row: time tag, own avatar, send status, view reset for the type, then content
	 * and listeners.
	 */
	private void displayRightContent(final ViewHolder holder, int position) {
		final ChatMessage msg = chatList.get(position);
		long currTime = msg.getCreateDate();
		// On the first row lastTime stays 0, so the difference is the full creation time and the
		// tag is shown for any timestamp over 30 minutes past the epoch.
		long lastTime = 0;
		if (position > 0) {
			lastTime = chatList.get(position - 1).getCreateDate();
		}
		// Strictly greater: a gap of 10:00:00 to 10:31:00 is 1,860,000 ms and shows the tag, while
		// exactly 30 minutes hides it.
		if (currTime - lastTime > MAX_NO_CHAT_TIME) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(DateUtil.showDate(
					"yyyy-MM-dd HH:mm:ss", currTime));
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		// Web.getInfo() must not return null here. The profile's own head portrait is used when
		// present, otherwise Web.getHeadPortrait().
		ProfessionInfo user = Web.getInfo();
		if(user.getHeadportrait() != null){
			YLApplication.imageLoader.displayImage(user.getHeadportrait(), holder.hvRightHead,YLApplication.options);
		}else{
			YLApplication.imageLoader.displayImage(Web.getHeadPortrait(), holder.hvRightHead,YLApplication.options);
			System.out.println("jinle2");
		}
		showSendStatus(holder, msg);
		initRightHolder(holder, msg.getMsgtype());
		switch (msg.getMsgtype()) {

		case MSG_TYPE_TEXT:
			String content = msg.getContent();
			SpannableString ss = EmotionUtil.getEmotionString(context,content);
			holder.tvRightContent.setText(ss);
			holder.tvRightContent
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							ChatPopupWindow.createPopupWindow(context, arg0,
									"复制", msg);
							return false;
						}
					});
			break;
		case MSG_TYPE_IMAGE:
			final String imagethumb = msg.getContent();
			// 加载完成时只画到仍显示这条消息的行
			holder.ivRightContent.setTag(imagethumb);
			if (imagethumb != null) {
				// The image is fetched with the shared loader rather than displayed directly, so
				// the callback can check the row tag. Start, failure and cancel all show the
				// placeholder picture.
				YLApplication.imageLoader.loadImage(imagethumb, YLApplication.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.ivRightContent.setImageResource(R.drawable.picture);
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						holder.ivRightContent.setImageResource(R.drawable.picture);
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						if (imageUri.equals(holder.ivRightContent.getTag())) {
							holder.ivRightContent.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.ivRightContent.setImageResource(R.drawable.picture);
						
					}

					
				});
			} else {
				String tempContent = msg.getContent();
				if (tempContent != null) {
					Bitmap bmp = BitmapFactory.decodeFile(createThumbnail(
							tempContent, MSG_TYPE_IMAGE));
					holder.ivRightContent.setImageBitmap(bmp);
				}
			}
			// Opens the pager over every image in the conversation, not just this one.
			holder.ivRightContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewPagerActivity.class);
					int index = 0;
					List<String> list = new ArrayList<String>();
					// Walks the whole list in display order, collecting image contents and noting
					// where this message's id falls. E.g. images at positions 2, 5 and 9 with the
					// tapped one at 5 give a list of three and index 1; no match leaves index 0.
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getMsgtype() == MSG_TYPE_IMAGE) {
							list.add(chatList.get(i).getContent());
							if (chatList.get(i).getMessageID() == (msg
									.getMessageID())) {
								index = list.size() - 1;
							}
						}
					}
					String[] url = new String[list.size()];
					list.toArray(url);
					intent.putExtra("key_url", url);
					intent.putExtra("key_postion", index);
					// Marks the pager's URLs as local paths when the message has no content.
					if (imagethumb == null) {
						intent.putExtra("key_islocal", true);
					}
					context.startActivity(intent);
				}
			});
			break;
		case MSG_TYPE_AUDIO:
			// Duration followed by an apostrophe and trailing spaces, which widen the text view
			// and so the bubble.
			holder.tvRightContent.setText(msg.getTimeLen()
					+ "'         ");
			// Sent clips play from msg.getContent() directly; nothing is downloaded for them.
			holder.rightBubble.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(msg.getContent(), holder.ivRightContent);
				}
			});
			break;
		case MSG_TYPE_VIDEO:
			// The thumbnail path assumes a four-character extension such as ".mp4"; a path shorter
			// than four characters makes substring throw.
			String videoPath = msg.getContent();
			if (videoPath != null) {
				System.out.println("\ufffd\u0575\ufffd\ufffd\ufffd\u01b5\ufffd\u013c\ufffd1,thumb:" + videoPath);
				// the thumbnail sits next to the video: "<name>_s.jpg"
				String strThumb = videoPath.substring(0,
						videoPath.length() - 4)
						+ THUMB_SUFFIX + ".jpg";
				System.out.println("\ufffd\u0575\ufffd\ufffd\ufffd\u01b5\ufffd\u013c\ufffd2,thumb:" + strThumb);
				// The thumbnail is downloaded into the video folder. Progress and failure both
				// show the empty_photo placeholder, and only success sets the picture and the
				// duration badge.
				man.download(strThumb,
						PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
						new SimpleOnFileDownLoaderListener() {
							@Override
							public void onDownloadSuccess(String localSavePath) {
								Bitmap bmp = BitmapFactory
										.decodeFile(localSavePath);
								holder.livVideoRight.setImageBitmap(bmp);
								holder.livVideoRight.setDuration(msg
										.getTimeLen());
							}

							@Override
							public void onLoading(long total, long current) {
								super.onLoading(total, current);
								Bitmap icon = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.empty_photo);
								holder.livVideoRight.setImageBitmap(icon);
							}

							@Override
							public void onFailure(Exception e) {
								super.onFailure(e);
								Bitmap icon = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.empty_photo);
								holder.livVideoRight.setImageBitmap(icon);
							}
						});

				// Playback receives the video content itself, not the thumbnail path.
				holder.livVideoRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VideoPlayActivity.class);
						intent.putExtra("view_url", msg.getContent());
						context.startActivity(intent);
					}
				});
			}
			break;
		// Location and card messages get no content here beyond what initRightHolder set.
		case MSG_TYPE_LOCATION:
			break;
		case MSG_TYPE_CARD:
			break;
		}
	}

	/**
	 * Builds a thumbnail for an image or a 200x200 micro video thumbnail, writes it as a JPEG
	 * named by the current time in milliseconds, and returns that path. Any other type, a failed
	 * decode or a failed save returns null.
	 */
	private String createThumbnail(String path, byte msgType) {
		Bitmap thrumBmp = null;
		String filepath = null;
		if (msgType == MSG_TYPE_IMAGE) {
			thrumBmp = BitmapUtil.createImageThumbnail(path);
		} else if (msgType == MSG_TYPE_VIDEO) {
			thrumBmp = BitmapUtil.getVideoThumbnail(path, 200, 200,
					MediaStore.Images.Thumbnails.MICRO_KIND);
		}
		if (thrumBmp == null) {
			filepath = null;
		} else {
			filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD
					+ "/temp"
					+ System.currentTimeMillis() + ".jpg";
			if (!BitmapUtil.saveBitmap2file(thrumBmp, filepath)) {
				filepath = null;
			} else if (!thrumBmp.isRecycled()) {
				thrumBmp.recycle();
			}
		}
		return filepath;
	}

	private void showSendStatus(ViewHolder rHolder, final ChatMessage msg) {
		// Old status views are removed first because the row may be reused; otherwise icons and
		// spinners would pile up.
		rHolder.llSendStatus.removeAllViews();
		switch (msg.getStatus()) {
		case SEND_SUCCESS:
			rHolder.llSendStatus.setVisibility(View.GONE);
			break;
		case SEND_FAIL:
			rHolder.llSendStatus.setVisibility(View.VISIBLE);
			rHolder.llSendStatus.setClickable(true);
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.bg_count);
			// The tap only changes the status on the message object. The row shows the spinner at
			// the next redraw, e.g. after updateItem().
			rHolder.llSendStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					msg.setStatus(STATUS_SENDING);
				}
			});
			rHolder.llSendStatus.addView(iv);
			break;
		case STATUS_SENDING:
			rHolder.llSendStatus.setVisibility(View.VISIBLE);
			rHolder.llSendStatus.setClickable(false);
			ProgressBar pb = new ProgressBar(context);
			// 40 by 40 in raw pixels, as LayoutParams takes pixels, not dp.
			pb.setLayoutParams(new LayoutParams(40, 40));
			rHolder.llSendStatus.addView(pb);
			break;
		}
	}

	/**
	 * Order per received row: time tag, sender avatar, view reset for the type, then content and
	 * listeners. The time-tag rule matches displayRightContent.
	 */
	private void displayLeftContent(final ViewHolder holder, int position) {
		final ChatMessage msg = chatList.get(position);
		if (holder == null || msg == null) {
			return;
		}
		long currTime = msg.getCreateDate();
		long lastTime = 0;
		if (position > 0) {
			lastTime = chatList.get(position - 1).getCreateDate();
		}
		if (currTime - lastTime > MAX_NO_CHAT_TIME) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(DateUtil.showDate(
					"yyyy-MM-dd HH:mm:ss", currTime));
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}
		

		// Chat type 0 looks the sender up among friends, and that lookup must return a friend,
		// since f is used without a check. Chat type 1 looks up a group member by destination and
		// source ids; any other type leaves the previous avatar on the row.
		if (msg.getChatType() == 0) {
			System.out.println("msg.getSourceUid()" + msg.getSourceUid());
			FriendInfo f = dbmFriends.queryFriendId(msg.getSourceUid());
			
			YLApplication.imageLoader.displayImage(f.getHeadportrait(), holder.hvLeftHead,YLApplication.options);
		} else if (msg.getChatType() == 1) {
			GroupMemberInfo info = dbGroupMembers.getGroupMembers(msg.getDestUid(), msg.getSourceUid());

			System.out.println("msg" + msg.getDestUid());
			// No member record: the background is cleared and the bundled default portrait is
			// shown instead of a loaded one.
			if (info == null) {
				holder.hvLeftHead.setBackground(null);
				holder.hvLeftHead.setImageResource(R.drawable.test_touxiang);
			} else {
				YLApplication.imageLoader.displayImage(info.getHeadPortrait(), holder.hvLeftHead,YLApplication.options);
			}
		}


		initLeftHolder(holder, msg.getMsgtype());
		switch (msg.getMsgtype()) {

		case MSG_TYPE_TEXT:

			System.out.println("----------------left");
			String content = msg.getContent();
			SpannableString ss = EmotionUtil.getEmotionString(context,content);
			holder.tvLeftContent.setText(ss);

			
			
			holder.tvLeftContent
					.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View arg0) {
							ChatPopupWindow.createPopupWindow(context, arg0,
									"复制", msg);
							return false;
						}
					});
			break;
		case MSG_TYPE_IMAGE:
			// 加载完成时只画到仍显示这条消息的行
			holder.ivLeftContent.setTag(msg.getContent());
			if (msg.getContent() != null) {
				
				// Same tag-checked loading as for sent images; with null content no load starts,
				// and the tag is set to null.
				YLApplication.imageLoader.loadImage(msg.getContent(), YLApplication.options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.ivLeftContent.setImageResource(R.drawable.picture);
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
						holder.ivLeftContent.setImageResource(R.drawable.picture);
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						if (imageUri.equals(holder.ivLeftContent.getTag())) {
							holder.ivLeftContent.setImageBitmap(loadedImage);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						holder.ivLeftContent.setImageResource(R.drawable.picture);
						
					}

					
				});
			}
			// Same gallery launch as for sent images, but key_islocal is never set for received
			// ones.
			holder.ivLeftContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ViewPagerActivity.class);
					int index = 0;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getMsgtype() == MSG_TYPE_IMAGE) {
							list.add(chatList.get(i).getContent());
							if (chatList.get(i).getMessageID() == (msg
									.getMessageID())) {
								index = list.size() - 1;
							}
						}
					}
					String[] url = new String[list.size()];
					list.toArray(url);
					intent.putExtra("key_url", url);
					intent.putExtra("key_postion", index);
					context.startActivity(intent);
				}
			});
			break;

		case MSG_TYPE_AUDIO:
			// The clip is downloaded into the audio folder. Whenever onDownloadSuccess runs, it
			// points the bubble at the local copy.
			audioManager.download(msg.getContent(),
					PathUtil.FRIENDS_AUDIO_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {
						@Override
						public void onDownloadSuccess(final String localSavePath) {
							holder.tvLeftContent.setText("      " + msg.getTimeLen() + "'");
							holder.leftBubble.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											playVoice(localSavePath, holder.ivLeftContent);
										}
									});
						}
					});
			// Set right after starting the download, so a tap can play the remote content even
			// before a local copy exists; leading spaces place the duration toward the right of
			// the bubble.
			holder.tvLeftContent.setText("      " + msg.getTimeLen()+ "'");
			holder.leftBubble.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(msg.getContent(), holder.ivLeftContent);
				}
			});
			break;

		case MSG_TYPE_VIDEO:
			String videoPath = msg.getContent();
			// Thumbnail lookup, placeholders and click handling match the sent-video case, using
			// the left-side views.
			if (videoPath != null) {
				System.out.println("\ufffd\u0575\ufffd\ufffd\ufffd\u01b5\ufffd\u013c\ufffd1,thumb:" + videoPath);
				// the thumbnail sits next to the video: "<name>_s.jpg"
				String strThumb = videoPath.substring(0,
						videoPath.length() - 4)
						+ THUMB_SUFFIX + ".jpg";
				System.out.println("\ufffd\u0575\ufffd\ufffd\ufffd\u01b5\ufffd\u013c\ufffd2,thumb:" + strThumb);
				man.download(strThumb,
						PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
						new SimpleOnFileDownLoaderListener() {
							@Override
							public void onDownloadSuccess(String localSavePath) {
								Bitmap bmp = BitmapFactory
										.decodeFile(localSavePath);
								holder.livVideoLeft.setImageBitmap(bmp);
								holder.livVideoLeft.setDuration(msg
										.getTimeLen());
							}

							@Override
							public void onLoading(long total, long current) {
								super.onLoading(total, current);
								Bitmap icon = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.empty_photo);
								holder.livVideoLeft.setImageBitmap(icon);
							}

							@Override
							public void onFailure(Exception e) {
								super.onFailure(e);
								Bitmap icon = BitmapFactory.decodeResource(
										context.getResources(),
										R.drawable.empty_photo);
								holder.livVideoLeft.setImageBitmap(icon);
							}
						});

				holder.livVideoLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VideoPlayActivity.class);
						intent.putExtra("view_url", msg.getContent());
						context.startActivity(intent);
					}
				});
			}
			break;

		case MSG_TYPE_LOCATION:
			break;

		case MSG_TYPE_CARD:
			break;
		// The bubble is made transparent, and the content picks a drawable field by name: content
		// "12" looks up R.drawable.g12. A missing field or unparsable value is only printed.
		case MSG_TYPE_GIF:
			holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
			try {
				if (msg.getContent() != null) {
					Field field = R.drawable.class.getDeclaredField("g"
							+ msg.getContent());
					Integer.parseInt(field.get(null).toString());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		// Only the bubble is hidden; the avatar and time tag stay as set above.
		case MSG_TYPE_NULL:
			holder.leftBubble.setVisibility(View.GONE);
			break;

		case MSG_TYPE_TIXING:
			// The content replaces the time tag text and all content views plus the avatar are
			// hidden, so only the tag line remains visible.
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(msg.getContent());
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.hvLeftHead.setVisibility(View.GONE);

			break;
		}
	}


	/**
	 * Acts as a toggle. If any voice is playing, it is stopped, even when another row was tapped.
	 * Otherwise the player is reset and plays path. The animation field then takes the tapped
	 * row's drawable, so the playing row's animation is the one stopped later. The player is
	 * prepared off the calling thread and starts once ready; any error is only printed.
	 */
	private void playVoice(String path, ImageView view) {
		try {
			// After a clip ends, the completion listener has stopped the player, so isPlaying() is
			// false and the next tap starts playback.
			if (player.isPlaying()) {
				player.stop();
				animation.stop();
			} else {
				// reset() brings the player back to the idle state, which setDataSource requires
				// after a previous stop or completion.
				player.reset();
				animation = (AnimationDrawable) view.getDrawable();
				// Audio is routed through the music stream, whose current volume is also read for
				// the player volume.
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(path);
				player.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC),
						am.getStreamVolume(AudioManager.STREAM_MUSIC));
				player.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						player.start();
						animation.start();
					}
				});
				// Preparing asynchronously keeps the calling thread from blocking while the source
				// loads; start and the animation wait for onPrepared.
				player.prepareAsync();
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The finished row's icon goes back to its first frame, and the player is
						// stopped so its state matches a tap-to-stop.
						animation.stop();
						animation.selectDrawable(0);
						player.stop();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops playback and puts the last started row's icon back on frame 0. animation is null until
	 * playVoice has run once, hence the check.
	 */
	public void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			if (animation != null) {
				animation.stop();
				animation.selectDrawable(0);
			}
		}
	}

	/**
	 * Only stops playback; unlike stopPlayer it leaves the row's animation as it is.
	 */
	public void releasePlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
	}

	/**
	 * Per-row cache of both halves' child views, stored as the row's tag so findViewById runs only
	 * when the row is inflated.
	 */
	class ViewHolder {
		private TextView tvTag;
		private LinearLayout llSendStatus;
		private RelativeLayout chatLeft;
		private CircleImageView hvLeftHead;
		private LinearLayout leftBubble;
		private TextView tvLeftContent;
		private ImageView ivLeftContent;
		private TextView tvLeftLocation;
		private VideoImageView livVideoLeft;
		private RelativeLayout chatRight;
		private CircleImageView hvRightHead;
		private LinearLayout rightBubble;
		private TextView tvRightContent;
		private ImageView ivRightContent;
		private TextView tvRightLocation;
		private VideoImageView livVideoRight;
	}

}
