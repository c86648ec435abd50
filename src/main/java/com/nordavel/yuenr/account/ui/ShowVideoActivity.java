/*
 * Plays the video named by the video_uri extra onto a SurfaceView. A MediaPlayer is created when
 * the surface is created and released when the surface is destroyed. Without a play extra, the
 * title bar gets a button wired to VideoPlayListener; with one, it shows only a title.
 */
package com.nordavel.yuenr.account.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordavel.yuenr.R;
import com.nordavel.yuenr.ui.base.BaseViewActivity;

import unnamed.VideoPlayListener;

/**
 * 账号模块 - 视频播放
 */
public class ShowVideoActivity extends BaseViewActivity implements SurfaceHolder.Callback
{
	private SurfaceHolder surfaceHolder;
	private SurfaceView videoSurface;
	private String videoUri;
	private MediaPlayer mediaPlayer;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("play") == null)
		{
			showTitleWithButton(getString(R.string.guid_video),
					getString(R.string.lets_experience),
					new VideoPlayListener(this));
		}
		else
		{
			setTitleText(getString(R.string.play_video));
		}
		inflateContent(R.layout.activity_show_video);
		videoUri = getIntent().getStringExtra("video_uri");
		final boolean deleteFlag = getIntent().getBooleanExtra("delete_flag", false);
		// A true delete_flag disables the right title button; when the extra is absent the button
		// stays enabled.
		setRightButtonEnabled(!deleteFlag);
		initSurface();
	}

	private void initSurface()
	{
		videoSurface = (SurfaceView) findViewById(R.id.video_surface_view);
		// This places the surface above the window it belongs to.
		videoSurface.setZOrderOnTop(true);
		surfaceHolder = videoSurface.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Playback waits for the surface to exist, because setDisplay needs its holder.
	 */
	@Override public void surfaceCreated(SurfaceHolder holder)
	{
		startPlayback(videoUri);
	}

	@Override public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height)
	{

	}

	@Override public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Each surface creation builds a new player, so releasing here leaves at most one player
		// for each surface lifetime.
		if (mediaPlayer != null)
		{
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	/**
	 * prepare() runs synchronously before start(). An exception from setting the source, preparing
	 * or starting is only printed, and playback does not begin.
	 */
	private void startPlayback(String videoUri)
	{
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		try
		{
			mediaPlayer.setDataSource(videoUri);
			mediaPlayer.prepare();
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
