/*
 * A video player view that draws MediaPlayer output on a TextureView, with an overlay panel
 * holding play/pause, a read-only progress bar and time labels. Preparation needs three things:
 * the player, created in onFinishInflate; a surface, from onSurfaceTextureAvailable; and a
 * non-empty source, from setSource. Each of these calls prepareMediaPlayer, so whichever comes
 * last starts prepareAsync. onPrepared marks the player ready, after which play/pause starts or
 * stops a one-second progress loop on progressHandler. onCompletion and release stop that loop,
 * and close taps reach the host activity through PlayerCloseListener.
 */
package com.nordavel.yuenr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordavel.yuenr.R;

import java.io.IOException;

import unnamed.HttpLogger;
import unnamed.StringUtils;
import unnamed.ToastHelper;
import unnamed.ViewHelper;

public class LiveVideoPlayer extends FrameLayout
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Wraps the TextureView's SurfaceTexture; it is created when the texture becomes available and
     * released when the texture is destroyed or on release().
     */
    private Surface surface;
    private String source;
    private boolean surfaceAvailable;
    /**
     * True from onPrepared until reset or release; prepareMediaPlayer does nothing while it is
     * set.
     */
    private boolean prepared;

    private View playerPanel;
    private ImageView playPauseButton;
    private SeekBar progressBar;
    private TextView currentPositionView;
    private TextView durationView;

    /**
     * Created only in onFinishInflate, so a player built in code rather than inflated from XML
     * keeps this null and its control methods do nothing; release() sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    private TextureView textureView;

    /**
     * Bound to the main looper so its ticks may touch views. Message 1 reads the position, updates
     * the label and the bar, and schedules itself again one second later until removeMessages(1)
     * ends the loop.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int total = mediaPlayer.getDuration();
                    // Percent of the duration, less one. Example: 30000 ms of 60000 ms gives 49.
                    // When the duration is 0 or less the bar shows 0.
                    int progress = total > 0 ? currentPosition * 100 / total - 1 : 0;
                    currentPositionView.setText(StringUtils.generatePlayerTime(currentPosition));
                    progressBar.setProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    public LiveVideoPlayer(Context context) {
        super(context);
        initViews();
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setSource(String source) {
        // reset returns the player to the idle state that setDataSource needs, and it also clears
        // prepared.
        if (mediaPlayer != null) {
            stop();
            reset();
        }
        this.source = source;
        // Preparation starts here only if the surface is already available; otherwise
        // onSurfaceTextureAvailable starts it later.
        if (mediaPlayer != null) {
            prepareMediaPlayer();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            // MediaPlayer.stop throws IllegalStateException in states such as idle; any throwable
            // is swallowed so stop can be called at any time.
            try {
                mediaPlayer.stop();
            } catch (Throwable ignore) {
            }
        }
    }

    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            prepared = false;
        }
    }

    public void release() {
        // Pending progress ticks are removed first so none of them runs against the released
        // player.
        prepared = false;
        progressHandler.removeMessages(1);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Throwable ignore) {
            }
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
        }
    }

    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    /**
     * Any state that is not playing counts as paused here, including prepared but never started,
     * and completed.
     */
    public boolean isPaused() {
        return mediaPlayer != null && !mediaPlayer.isPlaying();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        View rootView = inflate(getContext(), R.layout.live_video_player, this);
        textureView = (TextureView) ViewHelper.findViewById(rootView, R.id.texture);
        textureView.setOnClickListener(this);
        textureView.setSurfaceTextureListener(this);

        playerPanel = ViewHelper.findViewById(rootView, R.id.player_panel);
        ViewHelper.findViewById(rootView, R.id.close).setOnClickListener(this);
        playPauseButton = (ImageView) ViewHelper.findViewById(rootView, R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = (SeekBar) ViewHelper.findViewById(rootView, R.id.progress);
        // The bar is read-only: its range is a percentage and it takes no user input.
        progressBar.setMax(100);
        progressBar.setEnabled(false);
        currentPositionView = (TextView) ViewHelper.findViewById(rootView, R.id.current_position);
        durationView = (TextView) ViewHelper.findViewById(rootView, R.id.duration);
    }

    private void prepareMediaPlayer() {
        // The prepared check keeps setDataSource from running on a player that already has a
        // source. An IOException is passed to onError and then onCompletion, as the player would.
        if (surfaceAvailable && !StringUtils.isEmpty(source) && mediaPlayer != null && !prepared) {
            try {
                // The surface is set before the data source. prepareAsync returns at once and
                // reports back through onPrepared or onError.
                mediaPlayer.setSurface(surface);
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                if (!onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)) {
                    onCompletion(mediaPlayer);
                }
            }
        }
    }

    // Scales and centers the video inside the texture view, keeping its aspect ratio
    private void adjustVideoTransform(int videoWidth, int videoHeight) {
        int containerWidth = textureView.getWidth();
        int containerHeight = textureView.getHeight();
        int finalWidth;
        int finalHeight;
        // percentage is the video's height over its width. If the container is taller than the
        // video at full width, the width fills and the height shrinks; otherwise the height fills.
        // Example: a 1920x1080 video in a 1080x1920 view gives 0.5625, a 1080x607 picture and a
        // 656 px top offset.
        double percentage = videoHeight / (double) videoWidth;
        if (containerHeight > (int) (containerWidth * percentage)) {
            finalWidth = containerWidth;
            finalHeight = (int) (percentage * containerWidth);
        } else {
            finalWidth = (int) (containerHeight / percentage);
            finalHeight = containerHeight;
        }
        int xoff = (containerWidth - finalWidth) / 2;
        int yoff = (containerHeight - finalHeight) / 2;
        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // A TextureView stretches its content to fill the view, so scaling each axis by final size
        // over container size restores the aspect ratio before the offset centers the picture.
        matrix.setScale((float) finalWidth / containerWidth, (float) finalHeight / containerHeight);
        matrix.postTranslate(xoff, yoff);
        textureView.setTransform(matrix);
    }

// Start of MediaPlayer.OnXXXListener methods
// ----------------------------------------------------------------------------------------------------

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        HttpLogger.i("onCompletion");
        // With source cleared, prepareMediaPlayer does nothing until setSource supplies a new one.
        source = null;
        progressBar.setProgress(0);
        currentPositionView.setText(StringUtils.generatePlayerTime(0));
        playPauseButton.setImageResource(R.drawable.media_play_btn_selector);
        progressHandler.removeMessages(1);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        HttpLogger.i("onError what = " + what);
        // Returning false makes MediaPlayer follow with onCompletion, which resets the controls.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        HttpLogger.i("onPrepared");
        // Playback does not start here: the play/pause icon is set back to play, and the user
        // starts playback with that button.
        prepared = true;
        progressBar.setProgress(0);
        currentPositionView.setText(StringUtils.generatePlayerTime(0));
        durationView.setText(StringUtils.generatePlayerTime(mp.getDuration()));
        playPauseButton.setImageResource(R.drawable.media_play_btn_selector);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        HttpLogger.i("Video size changed: width = " + width + ", height = " + height);
        adjustVideoTransform(width, height);
    }

// End of MediaPlayer.OnXXXListener methods
// ----------------------------------------------------------------------------------------------------

// Start of TextureView.SurfaceTextureListener methods
// ----------------------------------------------------------------------------------------------------

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        HttpLogger.i("Surface texture available: width = " + width + ", height = " + height);
        surfaceAvailable = true;
        this.surface = new Surface(surface);
        // A surface can come back after being destroyed, and a prepared player just gets the new
        // surface instead of being prepared again.
        if (prepared) {
            mediaPlayer.setSurface(this.surface);
        } else {
            prepareMediaPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        HttpLogger.i("Surface texture changed: width = " + width + ", height = " + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        HttpLogger.i("Surface texture destroyed");
        surfaceAvailable = false;
        if (this.surface != null) {
            if (mediaPlayer != null) {
                // The player is detached before the surface is released, so it does not render
                // into a released surface.
                mediaPlayer.setSurface(null);
            }
            this.surface.release();
        }
        this.surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

// End of TextureView.SurfaceTextureListener methods
// ----------------------------------------------------------------------------------------------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor, where no MediaPlayer is created.
        if (!isInEditMode()) {
            setKeepScreenOn(true);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            // Runs here in case a surface and a source are already present.
            prepareMediaPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the progress loop so no tick updates a detached view; the player itself is not
        // released here.
        progressHandler.removeMessages(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                if (getContext() instanceof PlayerCloseListener) {
                    ((PlayerCloseListener) getContext()).closePlayer();
                }
                break;
            case R.id.play_pause:
                // Play/pause only acts after onPrepared, and the progress loop starts and stops
                // together with playback from this button.
                if (isPrepared()) {
                    if (isPlaying()) {
                        pause();
                        progressHandler.removeMessages(1);
                        playPauseButton.setImageResource(R.drawable.media_play_btn_selector);
                    } else {
                        start();
                        progressHandler.sendEmptyMessage(1);
                        playPauseButton.setImageResource(R.drawable.media_pause_btn_selector);
                    }
                } else {
                    ToastHelper.showToast("video is not prepared");
                }
                break;
            case R.id.texture:
                // Tapping the video toggles the control panel; INVISIBLE keeps the panel's space
                // in the layout.
                if (playerPanel.isShown()) {
                    playerPanel.setVisibility(View.INVISIBLE);
                } else {
                    playerPanel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public interface PlayerCloseListener {

        void closePlayer();

    }

}
