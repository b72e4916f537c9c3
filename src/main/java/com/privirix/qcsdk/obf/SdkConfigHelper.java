/*
 * Reloads the SDK configuration on a configuration change, and shows the age verification dialog.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;

public class SdkConfigHelper {
    public static final SdkConfigHelper instance = new SdkConfigHelper();

    public static SdkConfigHelper getInstance() {
        return instance;
    }

    public static void reload() {
    }

    public void showAgeVerifier(Activity activity, AgeVerifier.Listener listener) {
    }
}
