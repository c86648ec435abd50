/*
 * A background HandlerThread that turns queued PCM chunks into MP3. addTask queues a copy of each
 * chunk. Each periodic AudioRecord notification encodes one chunk, oldest first. Message 1 on the
 * handler drains the queue, flushes the encoder and closes the file. start() must run before
 * getHandler returns anything other than null.
 */
package unnamed;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Encodes the PCM chunks that Mp3Recorder hands over into its MP3 file, on its own thread.
 * Message 1 on its handler encodes what is left, closes the file and ends the thread.
 */
public class AudioEncodeTask extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    boolean paused;
    /**
     * A synchronized list, because chunks are added and removed by different callers.
     */
    private final List<short[]> tasks = Collections.synchronizedList(new ArrayList<short[]>());
    private final FileOutputStream os;
    private final byte[] mp3Buffer;
    private Handler handler;

    public AudioEncodeTask(File mp3File, int bufferSize) throws FileNotFoundException {
        super("AudioEncodeTask");
        os = new FileOutputStream(mp3File);
        // Worst-case MP3 output for one chunk. With bufferSize 4096: 7200 + 4096·2·1.25 = 17440
        // bytes.
        mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
    }

    @Override
    public synchronized void start() {
        // The handler needs the thread's looper, so it can only be built after the thread starts.
        // getLooper waits for that looper.
        super.start();
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    while (encode() > 0) ;
                    finish();
                }
            }
        };
    }

    public Handler getHandler() {
        return handler;
    }

    public void addTask(short[] data, int readSize) {
        tasks.add(Arrays.copyOf(data, readSize));
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // One chunk per notification. While paused, chunks stay queued until the drain.
        if (!paused) encode();
    }

    private int encode() {
        if (tasks.isEmpty()) return 0;
        short[] data = tasks.remove(0);
        // Mono input, so the same samples serve as both left and right channels.
        int size = LameUtil.encode(data, data, data.length, mp3Buffer);
        try {
            if (size > 0) os.write(mp3Buffer, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the number of samples taken, not the MP3 bytes written.
        return data.length;
    }

    private void finish() {
        try {
            // flush writes the encoder's last frames before the file is closed.
            int size = LameUtil.flush(mp3Buffer);
            if (size > 0) os.write(mp3Buffer, 0, size);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even if writing fails. quit() ends the looper, so the thread exits.
            LameUtil.close();
            quit();
        }
    }
}
