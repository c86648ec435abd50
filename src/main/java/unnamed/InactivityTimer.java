package unnamed;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes an activity after a period of inactivity.
 */
public final class InactivityTimer {

  /**
   * Five minutes without a call to onActivity() finishes the activity.
   */
  private static final long INACTIVITY_DELAY_SECONDS = 5 * 60L;

  private final Activity activity;
  private final ScheduledExecutorService executor;
  private ScheduledFuture<?> pending;

  public InactivityTimer(Activity activity) {
    this.activity = activity;
    // Uses one daemon thread, so a pending timeout never keeps the process alive.
    executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    pending = null;
    onActivity();
  }

  /**
   * Cancels the pending finish task and schedules a new one.
   */
  public void onActivity() {
    cancelPending();
    // When the delay expires, finish() is called on the executor thread, not the UI thread.
    pending = executor.schedule(new FinishListener(activity), INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
  }

  private void cancelPending() {
    if (pending != null) {
      // Passing true also interrupts a finish task that is already running.
      pending.cancel(true);
      pending = null;
    }
  }

  /**
   * Cancels the pending finish task and shuts down the executor.
   */
  public void shutdown() {
    cancelPending();
    executor.shutdown();
  }

  static final class DaemonThreadFactory implements ThreadFactory {
    private DaemonThreadFactory() {}

    @Override
    public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable);
      thread.setDaemon(true);
      return thread;
    }
  }
}
