/*
 * Shows the welcome fragment dialog using the stored callback's platform, activity and config, and
 * always passes false as the last argument.
 */
package com.privirix.qcsdk.abroad;

public final class WelcomeDialogRunnable implements Runnable {

    public final WelcomeDialogCallback outer;

    public WelcomeDialogRunnable(WelcomeDialogCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.platform.showWelcomeFragmentDialog(outer.activity, outer.config, false);
    }
}
