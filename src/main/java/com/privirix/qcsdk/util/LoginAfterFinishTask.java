/*
 * Dialog action for type 3 that clears the wait-relogin flag, finishes all tracked activities,
 * then starts a fresh login with a null argument.
 */
package com.privirix.qcsdk.util;

import com.privirix.qcsdk.abroad.QCPlatform;

public final class LoginAfterFinishTask
  implements Runnable
{
  @Override
  public final void run()
  {
    AccountManager.LoginDispatcher.setWaitRelogin(false);
    ActivityUtil.finishAll();
    QCPlatform.getInstance().login(null);
  }
}
