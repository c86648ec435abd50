/*
 * Wraps Activity.finish in three callback types, so one object can close the activity from a
 * dialog button, from a dialog cancel, or as a scheduled task such as the inactivity timer's. Both
 * dialog callbacks ignore their arguments and call run.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given activity when run, clicked or cancelled.
 */
public final class FinishListener
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {

	private final Activity activity;

  public FinishListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  @Override
  public void run() {
    activity.finish();
  }

}
