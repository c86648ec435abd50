package unnamed;

import android.os.HandlerThread;

/**
 * Background thread of a streaming screen; exit() ends its looper.
 */
public class StreamWorker extends HandlerThread {

    public StreamWorker() {
        super("StreamWorker");
    }

    public void exit() {
        quit();
    }
}
