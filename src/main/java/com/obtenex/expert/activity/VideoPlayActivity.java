/*
 * Plays the video whose address arrives in the launching Intent, full screen, and closes itself on
 * every exit path. onCreate needs a network connection and a non-null address. It then wraps the
 * inflated video layout in a black, centred LinearLayout, attaches a MediaController and starts
 * playback. A self-reposting Runnable keeps the exit button visible only while the controller bar
 * shows. A playback error, the end of the video, a double tap or the exit button each call
 * finish(). The position is saved with a two-second rewind and sought back to on restore.
 */
package com.obtenex.expert.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obtenex.expert.R;
import com.obtenex.expert.web.util.Web;

/**
 * 播放视频
 */
public class VideoPlayActivity extends Activity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {
	public static final String KEY_URL = "view_url";
	private static final String KEY_PLAY_POSITON = "paly_position";
	private static final String TAG = "VideoPlayActivity";
	/**
	 * Rewind in milliseconds applied to the saved position, so a restored video replays the last
	 * moments before the interruption.
	 */
	private static final int PLAY_RETURN = 2000;

	private static final String TOAST_ERROR_URL = "Paly url is null, please check parameter:"
			+ KEY_URL;
	private static final String TOAST_ERROR_PLAY = "Paly error, please check url exist!";

	private VideoView videoView;
	private ProgressDialog progressDialog;
	private ImageView edit_fllscrren;
	private LinearLayout llMain;
	private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT);
	private static String urlorPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!Web.isNetworkConnected(this)){
			Toast.makeText(this, "请检查网络连接", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			urlorPath = getIntent().getExtras().getString(KEY_URL);
			System.out.println(urlorPath);
			// 恢复时从保存的状态中取回播放地址
			if (urlorPath == null && savedInstanceState != null) {
				urlorPath = savedInstanceState.getString(KEY_URL);
			}
			if (urlorPath == null) {
				Toast.makeText(getApplicationContext(), TOAST_ERROR_URL,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The theme is switched before setContentView further down, because a theme set
				// after the content exists does not restyle it.
				setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
				llMain = new LinearLayout(this);
				// onTouchEvent calls gd without a null check, so gd must be assigned in this
				// branch before the layout is shown.
				gd = new GestureDetector(this, new LearnGestureListener());
				llMain.setGravity(Gravity.CENTER);
				llMain.setOrientation(LinearLayout.VERTICAL);
				llMain.setBackgroundColor(Color.BLACK);
				params.gravity = Gravity.CENTER;
				View view = LayoutInflater.from(this).inflate(
						R.layout.activity_videoview, null);
				videoView = (VideoView) view.findViewById(R.id.video);
				videoView.requestFocus();
				// 设置监听
				videoView.setOnPreparedListener(this);
				videoView.setOnErrorListener(this);
				videoView.setOnCompletionListener(this);
				// mc has to exist before run is first posted below, since run calls mc.isShowing()
				// on its first pass.
				mc = new MediaController(this);
				mc.setAnchorView(videoView);
				mc.setKeepScreenOn(true);

				videoView.setMediaController(mc);
				edit_fllscrren = (ImageView) view
						.findViewById(R.id.edit_fllscrren);
				// 显示退出界面
				edit_fllscrren.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}

				});
				// A zero delay queues run for the UI thread's next message-loop pass, and run
				// reposts itself the same way, so the check repeats for as long as the view is
				// attached.
				edit_fllscrren.postDelayed(run, 0);
				llMain.addView(view, params);
				setContentView(llMain);
				videoView.setVideoURI(Uri.parse(urlorPath));
				videoView.start();
				initDialog();
			}
		}
		
	}

	private MediaController mc;

	// 退出按钮随控制条一起显示或隐藏
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			if (!mc.isShowing()) {
				edit_fllscrren.setVisibility(View.GONE);
			} else {
				edit_fllscrren.setVisibility(View.VISIBLE);
			}
			edit_fllscrren.postDelayed(run, 0);
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int palyPosition = videoView.getCurrentPosition();
		// 恢复时回退2秒
		if (palyPosition > PLAY_RETURN) {
			// Example: a position of 10500 ms is saved as 8500. A position of 1500 or exactly 2000
			// ms is saved unchanged, because only values above PLAY_RETURN are reduced, so the
			// result never drops below zero.
			palyPosition -= PLAY_RETURN;
		}
		outState.putInt(KEY_PLAY_POSITON, palyPosition);
		outState.putString(KEY_URL, urlorPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Called after onCreate has built videoView. Seeking to the saved, rewound position
		// resumes close to where playback stopped.
		videoView.seekTo(savedInstanceState.getInt(KEY_PLAY_POSITON));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	/**
	 * Any playback error shows a toast and closes the player. Returning true marks the error as
	 * handled, so MediaPlayer does not go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError:" + urlorPath);
		Toast.makeText(this, TOAST_ERROR_PLAY, Toast.LENGTH_SHORT).show();
		finish();
		return true;
	}

	private void initDialog() {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	GestureDetector gd;

	/**
	 * Only touches that no child view consumes reach this method. They are handed to gd, whose
	 * listener reacts to double and single taps.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/**
	 * A double tap closes the player. A single tap flips the exit button between GONE and VISIBLE,
	 * and run then sets it again from the controller state on its next pass.
	 */
	public class LearnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			System.out.println("######doubleclick");
			finish();
			return true;
		}

		// 单点
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (edit_fllscrren.getVisibility() == View.GONE) {
				edit_fllscrren.setVisibility(View.VISIBLE);
			} else if (edit_fllscrren.getVisibility() == View.VISIBLE) {
				edit_fllscrren.setVisibility(View.GONE);
			}
			return true;
		}
	}
}
