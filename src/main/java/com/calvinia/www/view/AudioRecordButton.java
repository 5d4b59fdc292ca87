/*
 * Records from the microphone for as long as the button is held: a down touch starts an AMR-NB
 * MediaRecorder writing a new file in the cache directory and swaps the label, an up touch stops
 * it and reports the length in seconds and the path to the listener, and a cancelled touch deletes
 * the file instead. The recorder field links the steps: start() sets it only once recording runs,
 * and finish() does nothing while it is null.
 */
package com.calvinia.www.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * 按住录音的按钮：按下开始录音（存到应用缓存目录），松开结束并回调录音时长和文件路径
 */
public class AudioRecordButton extends Button {

	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private CharSequence normalText;
	private AudioFinishRecorderListener listener;

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			finish(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(false);
			break;
		}
		super.onTouchEvent(event);
		// Always claiming the event keeps the up or cancel coming to this view, so the recorder
		// gets stopped.
		return true;
	}

	private void start() {
		File file = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".amr");
		filePath = file.getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is dropped before startTime and the label are set, so the
			// coming finish() returns at once.
			recorder.release();
			recorder = null;
			return;
		}
		startTime = SystemClock.uptimeMillis();
		normalText = getText();
		setText("松开 结束");
	}

	/** keep: false drops the recording (the touch was cancelled) */
	private void finish(boolean keep) {
		if (recorder == null) {
			return;
		}
		setText(normalText);
		// Measured before stop(); a hold of 2,300 ms gives 2.3f.
		float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded, e.g. on a very short press.
			keep = false;
		}
		recorder.release();
		recorder = null;
		if (!keep) {
			new File(filePath).delete();
		} else if (listener != null) {
			listener.onFinished(seconds, filePath);
		}
	}
}
