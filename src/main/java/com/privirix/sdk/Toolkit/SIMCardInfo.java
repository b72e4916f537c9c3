/*
 * Fetches the telephony service once, in the constructor, and reads the line-one number from it on
 * each call. The result can be null or empty when the SIM holds no number.
 */
package com.privirix.sdk.Toolkit;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM card's line number through the TelephonyManager.
 */
public class SIMCardInfo {
    private final TelephonyManager telephonyManager;

    public SIMCardInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getNativePhoneNumber() {
        return telephonyManager.getLine1Number();
    }
}
