/*
 * Records mono 16-bit PCM at 44100 Hz from the microphone on a background thread and hands each
 * read buffer to an AudioEncodeTask, which is given the target MP3 file. start() builds the
 * AudioRecord and encode task, then the capture loop runs while recording is true. stop() only
 * clears that flag; the loop then releases the AudioRecord and posts message 1 to the encoder's
 * handler. pause() and goOn() toggle a flag shared by the loop and the encode task. Volume is the
 * RMS of each read, reported against a fixed maximum of 2000.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.czt.mp3recorder.PCMFormat;
import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class Mp3Recorder {
    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT;

    private AudioRecord audioRecord = null;
    private int bufferSize;
    private short[] buffer;
    /**
     * Volatile because the caller's thread writes these flags while the capture thread reads them.
     */
    private volatile boolean recording = false;
    private volatile boolean paused = false;
    private int volume;
    private File mp3File;
    private AudioEncodeTask encodeTask;

    public Mp3Recorder(File mp3File) {
        this.mp3File = mp3File;
    }

    public void start(final VolumeListener volumeListener) throws IOException {
        if (recording) return;
        initRecorder();
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            audioRecord.release();
            audioRecord = null;
            Message.obtain(encodeTask.getHandler(), 1).sendToTarget();
            throw e;
        }
        // Set before the capture thread starts, so a second start() call is ignored.
        recording = true;
        new Thread() {
            @Override
            public void run() {
                //设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (recording) {
                    if (!paused) {
                        // Reads up to bufferSize samples into the one reused buffer; only a
                        // positive count is encoded and measured.
                        int readSize = audioRecord.read(buffer, 0, bufferSize);
                        if (readSize > 0) {
                            encodeTask.addTask(buffer, readSize);
                            computeVolume(buffer, readSize);
                            if (volumeListener != null) {
                                volumeListener.onVolumeChanged(volume, 2000);
                            }
                        }
                    }
                }
                // Cleanup runs on the capture thread after the loop exits, so stop() returns
                // before the AudioRecord is released.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                Message.obtain(encodeTask.getHandler(), 1).sendToTarget();
            }
        }.start();
    }

    /**
     * Root mean square of the samples: for 3 and -4 the squares sum to 25, divided by 2 gives
     * 12.5, and the root truncates to 3. A squared short stays at most 2^30, so the int product
     * cannot overflow.
     */
    private void computeVolume(short[] audioData, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; ++i) {
            sum += audioData[i] * audioData[i];    // 求平方
        }
        // Guards against dividing by zero; on an empty read the previous volume is kept.
        if (readSize > 0) {
            double amplitude = sum / readSize;
            volume = (int) Math.sqrt(amplitude);
        }
    }

    public int getVolume() {
        return volume;
    }

    public int getMaxVolume() {
        // Matches the maximum passed to the listener in the capture loop.
        return 2000;
    }

    public void stop() {
        recording = false;
    }

    /**
     * Requires a prior start(), since encodeTask is created in initRecorder.
     */
    public void pause () {
        paused = true;
        encodeTask.paused = true;
    }

    public void goOn () {
        paused = false;
        encodeTask.paused = false;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Rounds the minimum buffer up to a whole number of 160-frame blocks: with 2 bytes per frame,
     * 3528 bytes gives 1764 frames, 1764 % 160 = 4, adding 156 gives 1920 frames, so 3840 bytes.
     */
    private void initRecorder() throws IOException {
        bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat());
        //round up to a multiple of 160 frames
        int bytesPerFrame = pcmFormat.getBytesPerFrame();
        int frameSize = bufferSize / bytesPerFrame;
        if (frameSize % 160 != 0) {
            frameSize += (160 - frameSize % 160);
            bufferSize = frameSize * bytesPerFrame;
        }

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, pcmFormat.getAudioFormat(), bufferSize);
        buffer = new short[bufferSize];
        // The encoder library is initialised before the encode task is created and started.
        LameUtil.init(44100, 1, 44100, 32, 7);
        encodeTask = new AudioEncodeTask(mp3File, bufferSize);
        encodeTask.start();
        // Position updates every 160 frames are delivered to encodeTask on its own handler,
        // matching the 160-frame buffer rounding.
        audioRecord.setRecordPositionUpdateListener(encodeTask, encodeTask.getHandler());
        audioRecord.setPositionNotificationPeriod(160);
    }

    /**
     * Invoked on the capture thread, not on the caller's thread.
     */
    public interface VolumeListener {
        void onVolumeChanged(int volume, int maxVolume);
    }
}
