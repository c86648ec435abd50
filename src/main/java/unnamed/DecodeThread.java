/*
 * Hosts the decoding looper. run prepares a looper on this thread, creates the DecodeHandler, and
 * releases the latch before looping. getHandler waits on that latch, so callers get the handler
 * only after it exists; an interrupt ends the wait early and can return null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.nordavel.yuenr.common.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {

  CaptureActivity activity;
  private Handler handler;
  private final CountDownLatch readyLatch = new CountDownLatch(1);


  public DecodeThread(CaptureActivity activity) {
    this.activity = activity;
  }

  public Handler getHandler() {
    try {
      readyLatch.await();
    } catch (InterruptedException ie) {
      // interruption is ignored; the current handler is returned
    }
    return handler;
  }

  @Override
  public void run() {
    Looper.prepare();
    handler = new DecodeHandler(activity);
    readyLatch.countDown();
    Looper.loop();
  }

}
