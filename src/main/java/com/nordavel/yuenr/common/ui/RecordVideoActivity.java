/*
 * Records an MP4 video from the device camera into external storage and returns the scanned media
 * URI to the caller. The camera previews onto the VideoView's surface once that surface is
 * created; starting a recording builds a MediaRecorder around that camera and surface. Stopping
 * releases both the recorder and the camera, so each later preview reopens the camera. After a
 * successful stop the user is asked whether to send, and sending runs a media scan and finishes
 * with the resulting URI. A screen wake lock is held while the activity is in the foreground, and
 * pausing stops any recording in progress.
 */
package com.nordavel.yuenr.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.VideoView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DialogHelper;
import unnamed.ToastHelper;

public class RecordVideoActivity extends BaseViewActivity implements MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener, SurfaceHolder.Callback, View.OnClickListener {

	private VideoView preview;

	private ImageView startButton;

	private ImageView stopButton;

	private Button switchButton;

	private Chronometer timer;

	private MediaRecorder recorder;

	private Camera camera;

	private SurfaceHolder surfaceHolder;

	private PowerManager.WakeLock wakeLock;

	/**
	 * Recording size, 480 by 480 until choosePreviewParameters picks from the camera's supported
	 * preview sizes.
	 */
	private int previewWidth = 480;

	private int previewHeight = 480;

	/**
	 * Camera id passed to Camera.open, either 0 or 1, toggled by switchCamera; 1 also selects the
	 * 270-degree orientation hint in initRecorder.
	 */
	private int cameraFacing = 0;

	/**
	 * -1 means no rate was chosen, and initRecorder then leaves the recorder's frame rate unset.
	 */
	private int frameRate = -1;

	private boolean recording = false;

	/**
	 * Set by onPause so onResume knows to reset the UI and reopen the camera; it is false on the
	 * first resume, when surfaceCreated opens the camera instead.
	 */
	private boolean paused = false;

	/**
	 * Passed to setMaxDuration; the default 0 disables the limit.
	 */
	private int maxDuration = 0;

	/**
	 * Set when a recorder is prepared and cleared when stop fails, so null means there is no
	 * usable file to send.
	 */
	private String outputPath;

	/**
	 * Created on the first send and reused; it is disconnected after each scan.
	 */
	MediaScannerConnection mediaScanner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxDuration = getIntent().getIntExtra("video_record_max_duration", 0);
		showTitleWithBack(getString(R.string.record_video), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		inflateContent(R.layout.activity_record);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is released in onPause; onResume takes a new one only after that release, so
		// the first resume does not acquire twice.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Record");
		wakeLock.acquire();
		initViews();
	}


	private void initViews() {
		switchButton = (Button) findViewById(R.id.switch_btn);
		switchButton.setOnClickListener(this);
		switchButton.setVisibility(View.VISIBLE);
		preview = (VideoView) findViewById(R.id.videoview);
		startButton = (ImageView) findViewById(R.id.recorder_start);
		stopButton = (ImageView) findViewById(R.id.recorder_stop);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		surfaceHolder = preview.getHolder();
		surfaceHolder.addCallback(this);
		// The push-buffer type is set for camera preview; newer platform versions set it
		// automatically and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		timer = (Chronometer) findViewById(R.id.chronometer);
	}

	/**
	 * Releases the recorder before the camera, since the recorder was handed the unlocked camera.
	 */
	public void back() {
		releaseRecorder();// 先释放MediaRecorder
		releaseCamera();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Record");
			wakeLock.acquire();
		}
		// After a pause, stopRecording has released recorder and camera, so the UI returns to
		// idle, the timer resets, and the camera is reopened with its preview restarted.
		if (paused) {
			recording = false;
			paused = false;
			stopRecording();
			switchButton.setVisibility(View.VISIBLE);
			timer.stop();
			timer.setBase(SystemClock.elapsedRealtime());
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			if (camera == null) {
				openCamera();
			}
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				choosePreviewParameters();
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is set before stopping so the next onResume reopens the camera that
		// stopRecording releases.
		paused = true;
		stopRecording();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Opens camera id cameraFacing, locks it and sets portrait display orientation; on any failure
	 * it shows a toast, finishes the activity and returns false, so callers must not use the
	 * camera after a false result.
	 */
	private boolean openCamera() {
		try{
		if (cameraFacing == 0) {
			camera = Camera.open(0); // attempt to get a Camera instance
		} else {
			camera = Camera.open(1); // attempt to get a Camera instance
		}
			camera.getParameters();

			camera.lock();
		surfaceHolder = preview.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		camera.setDisplayOrientation(90);
		}
		catch (Exception e)
		{
			ToastHelper.showToast(R.string.open_camera_fail);
			RecordVideoActivity.this.finish();
			return false;
		}
		return true;
	}

	/**
	 * Picks the frame rate and size later given to the recorder; it does not apply them to the
	 * camera's preview. A null camera finishes the activity.
	 */
	private void choosePreviewParameters() {
		if (camera == null) {
			RecordVideoActivity.this.finish();
		} else {
			List<Integer> supportedPreviewFrameRates = camera.getParameters().getSupportedPreviewFrameRates();
			if (supportedPreviewFrameRates != null && supportedPreviewFrameRates.size() > 0) {
				Collections.sort(supportedPreviewFrameRates);
				boolean support15 = false;
				for (int i = 0; i < supportedPreviewFrameRates.size(); i++) {
					int fps = supportedPreviewFrameRates.get(i);
					if (fps == 15) {
						support15 = true;
					}
				}
				// 15 fps is preferred; otherwise the lowest rate is used after the ascending sort,
				// for example [30, 24] gives 24.
				if (support15) {
					frameRate = 15;
				} else {
					frameRate = supportedPreviewFrameRates.get(0);
				}
			}
			List<Camera.Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
			if (supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
				// Sizes are ordered by height, then width, so the middle element taken below is a
				// mid-range resolution.
				Collections.sort(supportedPreviewSizes, new Comparator<Camera.Size>() {
					@Override
					public int compare(Camera.Size lhs, Camera.Size rhs) {
						if (lhs.height != rhs.height) {
							return lhs.height - rhs.height;
						} else {
							return lhs.width - rhs.width;
						}
					}
				});

				boolean existSizeHS = false;
				for (int i = 0; i < supportedPreviewSizes.size(); i++) {
					Camera.Size size = supportedPreviewSizes.get(i);
					if (size != null) {
						// 640 by 480 is used only when the camera offers it exactly.
						if (size.width == 640 && size.height == 480) {
							previewWidth = size.width;
							previewHeight = size.height;
							existSizeHS = true;
							break;
						}
					}
				}

				if (!existSizeHS) {
					// Otherwise the middle entry is used: with 5 sizes, index 5 / 2 = 2.
					int index = supportedPreviewSizes.size() / 2;
					if (index >= supportedPreviewSizes.size()) {
						index = supportedPreviewSizes.size() - 1;
					}
					Camera.Size size = supportedPreviewSizes.get(index);
					previewWidth = size.width;
					previewHeight = size.height;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_btn:
			switchCamera();
			break;
		case R.id.recorder_start:
			// The UI switches to recording mode only if the recorder started; on failure
			// startRecording has already restored the preview.
			if (startRecording()) {
				ToastHelper.showToast(R.string.camera_start);
				 switchButton.setVisibility(View.INVISIBLE);
				startButton.setVisibility(View.INVISIBLE);
				stopButton.setVisibility(View.VISIBLE);
				timer.setBase(SystemClock.elapsedRealtime());
				timer.start();
				recording = true;
			}
			break;
		case R.id.recorder_stop:
			stopRecording();
			switchButton.setVisibility(View.VISIBLE);
			timer.stop();
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			recording = false;
			// A null path means stop failed or nothing was prepared; since stopRecording released
			// the camera, surfaceCreated reopens it and restarts the preview.
			if (outputPath == null) {
				surfaceCreated(surfaceHolder);
				break;
			}
			// The left (cancel) button reopens the camera and restarts the preview for another
			// take; the right (ok) button sends the recorded file.
			DialogHelper.showDoubleButtonDialog(RecordVideoActivity.this, getString(R.string.whether_to_send), getString(R.string.cancel), getString(R.string.ok), new DialogHelper.DoubleButtonListener() {
				@Override
				public void onLeftButtonClick() {
					if (camera == null) {
						openCamera();
					}
					try {
						camera.setPreviewDisplay(surfaceHolder);
						camera.startPreview();
						choosePreviewParameters();
					} catch (Exception e) {
						ToastHelper.showToast(R.string.open_camera_fail);
					}
				}

				@Override
				public void onRightButtonClick() {
					sendVideo();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The latest holder is kept because initRecorder hands its surface to the recorder.
		surfaceHolder = holder;
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera may be null here because stopRecording and onPause release it; a failed open
		// has already finished the activity.
		if (camera == null) {
			if (!openCamera()){
				ToastHelper.showToast(R.string.open_camera_fail);
				return;
			}
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			choosePreviewParameters();
		} catch (Exception e) {
			ToastHelper.showToast(R.string.open_camera_fail);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Builds the recorder only when none exists, so each recording after stopRecording gets a
	 * fresh recorder and output path.
	 */
	public boolean startRecording() {
		if (recorder == null) {
			if (!initRecorder()) {
				return false;
			}
		}
		// Listeners are attached before start so max-duration and error events reach onInfo and
		// onError.
		recorder.setOnInfoListener(this);
		recorder.setOnErrorListener(this);
		try {
			recorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
			// A failed start frees the recorder and gives the camera back to preview so the user
			// can try again.
			releaseUnstartedRecorder();
			return false;
		}
		return true;
	}

	private boolean initRecorder() {
		if (camera == null) {
			if (!openCamera()) {
				ToastHelper.showToast(R.string.open_camera_fail);
				return false;
			}
		}
			preview.setVisibility(View.VISIBLE);
			// The camera must stop previewing and be unlocked before the recorder can take it with
			// setCamera.
			camera.stopPreview();
			recorder = new MediaRecorder();
			camera.unlock();
			recorder.setCamera(camera);
			// MediaRecorder needs this order: sources, then output format, then encoders and
			// encoding settings, then output file, then prepare.
			recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			if (cameraFacing == 1) {
				// The hint rotates the stored video to match the portrait display: 270 for camera
				// id 1, 90 otherwise.
				recorder.setOrientationHint(270);
			} else {
				recorder.setOrientationHint(90);
			}
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setVideoSize(previewWidth, previewHeight);
			// 1024 * 384 = 393,216 bits per second.
			recorder.setVideoEncodingBitRate(1024 * 384);
			if (frameRate != -1) {
				recorder.setVideoFrameRate(frameRate);
			}

			// A timestamp in the name gives each recording its own file.
			outputPath = YYApplication.getInstance().externalRootPath + "yuenr_record_video_" + System.currentTimeMillis() + ".mp4";
			recorder.setOutputFile(outputPath);
			recorder.setMaxDuration(maxDuration);
			recorder.setPreviewDisplay(surfaceHolder.getSurface());

			try {
				recorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				releaseUnstartedRecorder();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				releaseUnstartedRecorder();
				return false;
			}
		return true;
	}

	public void stopRecording() {
		if (recorder != null) {
			// Listeners are cleared first so no info or error callback fires during teardown.
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.setPreviewDisplay(null);
			try {
				// stop throws when no valid data was recorded, for example when stopped right
				// after starting; the path is then cleared so no send dialog appears.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
				outputPath = null;
			}
		}
		releaseRecorder();// 先释放MediaRecorder
		// The camera is released after every stop, so the next preview must reopen it.
		if (camera != null) {
			camera.stopPreview();
			releaseCamera();
		}
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * Used when prepare or start fails: the recorder is freed and the camera relocked from it so
	 * preview can run again.
	 */
	private void releaseUnstartedRecorder() {
		releaseRecorder();
		try {
			camera.lock();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void releaseCamera() {
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		} catch (Exception e) {

		}
	}

	@SuppressLint("NewApi")
	public void switchCamera() {
		if (camera == null) {
			return;
		}
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras < 2) {
			return;
		}

		switchButton.setEnabled(false);
		// 释放当前camera
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		 try {
		switch (cameraFacing) {
		case 0:
			camera = Camera.open(1); // attempt to get a Camera instance
			cameraFacing = 1;
			break;
		case 1:
			camera = Camera.open(0); // attempt to get a Camera instance
			cameraFacing = 0;
			break;
		}
			camera.lock();
			 camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(preview.getHolder());
			camera.startPreview();
			// The new camera's supported rates and sizes replace the old ones before the next
			// recording.
			choosePreviewParameters();
		} catch (Exception e) {
			// If opening or previewing fails, the new camera is released and camera stays null.
			if (camera != null) {
				camera.release();
			}
			camera = null;
			ToastHelper.showToast(R.string.open_camera_fail);
		}

		switchButton.setEnabled(true);
	}

	/**
	 * Does nothing without an output path. The scan callback is not bound to the main thread, so
	 * the result and finish are posted with runOnUiThread; the loading text stays up until then.
	 */
	public void sendVideo() {
		if (!TextUtils.isEmpty(outputPath)) {
			if (mediaScanner == null) {
				mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
					@Override
					public void onScanCompleted(String path, final Uri uri) {
						mediaScanner.disconnect();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoading();
								Intent intent = new Intent();
								// The caller receives the content URI from the scan under the uri
								// extra.
								intent.putExtra("uri", uri);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						});
					}

					@Override
					public void onMediaScannerConnected() {
						// Scanning starts only once the connection is up.
						mediaScanner.scanFile(outputPath, "video/*");
					}
				});
			}
			showTextLoading(R.string.processing);
			mediaScanner.connect();
		}
	}


	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Reaching the maximum duration resets the UI as for a manual stop.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecording();
			switchButton.setVisibility(View.VISIBLE);
			timer.stop();
			startButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			timer.stop();
			// Sending is offered only after a successful stop; the dialog cannot be cancelled by
			// tapping outside, and its cancel button just closes it.
			if (outputPath != null) {
				new AlertDialog.Builder(this).setMessage(R.string.whether_to_send).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendVideo();
					}
				}).setNegativeButton(R.string.cancel, null).setCancelable(false).show();
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Any recorder error ends the take and returns the UI to idle without offering to send.
		stopRecording();
		switchButton.setVisibility(View.VISIBLE);
		timer.stop();
		startButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.INVISIBLE);
		recording = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both releases do nothing when onPause already freed the camera and wake lock, since each
		// checks for null first.
		releaseCamera();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same teardown path as the title's back button.
		back();
	}
}
