/*
 * Dialog button action that finishes every tracked activity through ActivityUtil.finishAll.
 */
package com.privirix.qcsdk.util;

public final class FinishAllTask
  implements Runnable
{
  @Override
  public final void run()
  {
    ActivityUtil.finishAll();
  }
}
