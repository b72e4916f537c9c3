/*
 * Exit action for the type 4 dialog. It finishes all tracked activities, then the given activity
 * with result code 0, then ends the process through System.exit(0).
 */
package com.privirix.qcsdk.util;

import android.app.Activity;

public final class ExitGameTask
  implements Runnable
{
  public final Activity activity;

  public ExitGameTask(Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    ActivityUtil.finishAll();
    if (this.activity != null)
    {
      this.activity.setResult(Activity.RESULT_CANCELED);
      this.activity.finish();
    }
    System.exit(0);
  }
}
