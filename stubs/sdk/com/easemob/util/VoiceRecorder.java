// Stand-in for the Easemob SDK's voice recorder: records AMR from the microphone into the app's
// files and reports the volume (0-13, as msg.what) to the handler while it records.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	// stopRecoding's answer when nothing was written, as without the microphone permission
	private static final int NO_RECORDING = -1011;

	private final Handler handler;
	private MediaRecorder recorder;
	private File file;
	private long startTime;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	public void startRecording(String dir, String toChatUsername, Context context) throws IOException {
		startTime = System.currentTimeMillis();
		file = new File(context.getFilesDir(), getVoiceFileName(toChatUsername));
		// the recorder writes into it; left empty when nothing is recorded
		file.createNewFile();
		final MediaRecorder current = new MediaRecorder();
		current.setAudioSource(MediaRecorder.AudioSource.MIC);
		current.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		current.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		current.setOutputFile(file.getAbsolutePath());
		current.prepare();
		current.start();
		recorder = current;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (recorder == current) {
						handler.sendEmptyMessage(current.getMaxAmplitude() * 13 / 0x7fff);
						Thread.sleep(100);
					}
				} catch (IllegalStateException | InterruptedException stopped) {
				}
			}
		}).start();
	}

	/** The length in seconds, or NO_RECORDING. */
	public int stopRecoding() {
		MediaRecorder current = recorder;
		recorder = null;
		try {
			current.stop();
		} finally {
			current.release();
		}
		if (!file.exists() || file.length() == 0) {
			return NO_RECORDING;
		}
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	public void discardRecording() {
		if (recorder != null) {
			MediaRecorder current = recorder;
			recorder = null;
			try {
				current.stop();
			} catch (RuntimeException nothingRecorded) {
			}
			current.release();
			file.delete();
		}
	}

	public boolean isRecording() {
		return recorder != null;
	}

	public String getVoiceFilePath() {
		return file.getAbsolutePath();
	}

	public String getVoiceFileName(String toChatUsername) {
		return toChatUsername + startTime + ".amr";
	}
}
