/*
 * The 60-second wait after a verification code is sent. The screen that shows the "get code"
 * button attaches it on each resume; while the wait runs the button is disabled and shows the
 * seconds left, then it shows its label again.
 */
package com.privirix.qcsdk.obf;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

public class CaptchaCountdown implements Runnable {
    public static final CaptchaCountdown instance = new CaptchaCountdown();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button button;
    private String label;
    private int secondsLeft;

    public void attach(Button button, String label) {
        this.button = button;
        this.label = label;
        show();
    }

    public void start() {
        secondsLeft = 60;
        handler.removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        show();
        if (secondsLeft > 0) {
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    }

    private void show() {
        if (button != null) {
            button.setEnabled(secondsLeft == 0);
            button.setText(secondsLeft == 0 ? label : secondsLeft + "s");
        }
    }
}
