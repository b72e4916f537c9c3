/*
 * Dialog action for type 1 that sets the wait-relogin flag and then finishes every tracked
 * activity.
 */
package com.privirix.qcsdk.util;

public final class ResetAndFinishAllTask
  implements Runnable
{
  @Override
  public final void run()
  {
    AccountManager.LoginDispatcher.setWaitRelogin(true);
    ActivityUtil.finishAll();
  }
}
