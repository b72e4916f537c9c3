/*
 * The password screen's name for the code countdown: the same CaptchaCountdown.
 */
package com.privirix.qcsdk.obf;

public final class CodeButtonTimer {
    public static final CaptchaCountdown instance = CaptchaCountdown.instance;
}
