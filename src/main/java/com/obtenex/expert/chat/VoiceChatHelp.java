/*
 * A process-wide singleton that owns at most one MediaRecorder at a time. startVoice records
 * AMR-NB from the microphone to a path. stopVoice ends the recording and notifies the listener,
 * while cancelVoice ends it and deletes the file. getAmplitude polls the live recorder, and
 * getDuration reads a media file's length in whole seconds.
 */
package com.obtenex.expert.chat;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音 (AMR) 与读取媒体时长
 */
public class VoiceChatHelp {

	public interface OnVoiceRecorderStopListener {
		void onVoiceRecorderStop();
	}

	private static VoiceChatHelp instance;
	private MediaRecorder recorder;
	private OnVoiceRecorderStopListener listener;

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized VoiceChatHelp getInstance() {
		if (instance == null) {
			instance = new VoiceChatHelp();
		}
		return instance;
	}

	public void setOnVoiceRecorderStopListener(OnVoiceRecorderStopListener listener) {
		this.listener = listener;
	}

	public void startVoice(String path) {
		// 上次取消的录音仍占着录音机时先释放
		if (recorder != null) {
			recorder.release();
		}
		try {
			// If any setup step throws, recorder is set to null, so later stop, cancel and
			// amplitude calls act as if nothing were recording.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder = null;
		}
	}

	public void stopVoice() {
		// The listener is notified even when no recording was active.
		release();
		if (listener != null) {
			listener.onVoiceRecorderStop();
		}
	}

	/** 取消录音: 停止并释放录音机, 删除其文件, 不通知发送 */
	public void cancelVoice(String path) {
		// The file is deleted only if a recorder was active.
		if (release()) {
			new File(path).delete();
		}
	}

	/** 停止并释放录音机; 没有在录音时返回 false */
	private boolean release() {
		if (recorder == null) {
			return false;
		}
		try {
			// stop throws if no audio has been captured yet. That exception is swallowed so the
			// release and the null reset still happen.
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		return true;
	}

	public int getAmplitude() {
		return recorder == null ? 0 : recorder.getMaxAmplitude();
	}

	/** 媒体文件时长, 秒 */
	public long getDuration(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The metadata is in milliseconds and integer division truncates, so 2999 ms gives 2.
			// Missing metadata or an unreadable path gives 0.
			return ms == null ? 0 : Long.parseLong(ms) / 1000;
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
