/*
 * Runs the scan loop on the UI thread. It starts a DecodeThread and asks CameraManager to send
 * preview frames to that thread's handler, then reacts to decode_succeeded or decode_failed. A
 * state of PREVIEW, SUCCESS or DONE decides whether auto-focus and frame requests continue.
 * quitSynchronously stops the preview and the decode thread.
 */
package com.nordavel.yuenr.common.decode;

import android.os.Handler;
import android.os.Message;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.common.ui.CaptureActivity;

import unnamed.CameraManager;
import unnamed.DecodeThread;

public final class CaptureActivityHandler extends Handler
{

	CaptureActivity activity = null;
	DecodeThread decodeThread = null;

	private State state;

	enum State
	{
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity)
	{
		this.activity = activity;
		
		decodeThread = new DecodeThread(activity);
		
		decodeThread.start();
		// Starting in SUCCESS lets the restartPreview call below pass its check and send the first
		// frame and focus requests.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		restartPreview();
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
		case R.id.auto_focus:
			// When one auto focus pass finishes, start another.
			if (state == State.PREVIEW)
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			break;

		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			break;

		case R.id.decode_succeeded:
			state = State.SUCCESS;
			activity.handleDecode((String) message.obj);
			break;

		case R.id.restart_preview:
			restartPreview();
			break;
		}
	}

	public void quitSynchronously()
	{
		// Setting DONE first keeps the auto_focus case from requesting another focus pass.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeThread.getHandler().getLooper().quit();
		try
		{
			decodeThread.join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		// Drops messages still queued after the decode thread has stopped, so none is handled
		// after shutdown.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.decode);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreview()
	{
		// Acts only after a success or at start. In PREVIEW a frame request is already out, so a
		// restart request there is ignored.
		if (state == State.SUCCESS)
		{
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}
}
