/*
 * startCapture starts a thread that opens the microphone with the minimum buffer size and reads in
 * a loop until stopRequested is set. Each read is handed to the listener as a new array.
 * stopCapture sets the flag and waits for the thread. exit also drops the listener.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads 44.1 kHz mono 16-bit PCM from the microphone on its own thread and hands each buffer to
 * the listener.
 */
public class AudioFrameCapture {

    public interface OnAudioFrameCapturedListener {
        void onAudioFrameCaptured(byte[] audioData);
    }

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private OnAudioFrameCapturedListener listener;
    private Thread captureThread;
    /**
     * volatile so the capture loop sees a stop set from another thread.
     */
    private volatile boolean stopRequested;

    public void setOnAudioFrameCapturedListener(OnAudioFrameCapturedListener listener) {
        this.listener = listener;
    }

    public void startCapture() {
        // A second start while a capture thread exists is ignored.
        if (captureThread != null) {
            return;
        }
        stopRequested = false;
        captureThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL,
                        ENCODING, bufferSize);
                // If the recorder fails to initialise, the thread ends quietly. captureThread
                // stays set until stopCapture clears it.
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    return;
                }
                record.startRecording();
                byte[] buffer = new byte[bufferSize];
                while (!stopRequested) {
                    int read = record.read(buffer, 0, buffer.length);
                    // Read once into a local, so exit() nulling the field between the check and
                    // the call cannot cause a null call.
                    OnAudioFrameCapturedListener l = listener;
                    if (read > 0 && l != null) {
                        // The read buffer is reused, so each frame gets its own copy of just the
                        // bytes read.
                        byte[] frame = new byte[read];
                        System.arraycopy(buffer, 0, frame, 0, read);
                        l.onAudioFrameCaptured(frame);
                    }
                }
                record.stop();
                record.release();
            }
        });
        captureThread.start();
    }

    public void stopCapture() {
        if (captureThread == null) {
            return;
        }
        stopRequested = true;
        try {
            // Waits at most one second. A thread still running stops and releases the recorder on
            // its own once the loop sees the flag.
            captureThread.join(1000);
        } catch (InterruptedException e) {
        }
        // Cleared so that startCapture can start a new thread.
        captureThread = null;
    }

    public void exit() {
        stopCapture();
        // The listener is dropped only after the thread has been told to stop.
        listener = null;
    }
}
