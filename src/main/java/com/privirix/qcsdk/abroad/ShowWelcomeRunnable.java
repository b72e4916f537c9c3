/*
 * Shows the welcome fragment dialog for the platform, activity and data held by a
 * ShowWelcomeCallback, passing true as the last argument.
 */
package com.privirix.qcsdk.abroad;

public final class ShowWelcomeRunnable implements Runnable {
   public final ShowWelcomeCallback callback;

   public ShowWelcomeRunnable(ShowWelcomeCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      this.callback.platform.showWelcomeFragmentDialog(this.callback.activity, this.callback.data, true);
   }
}
