/*
 * Runs after SdkConfigHelper.reload on a CONFIGURATION_CHANGED broadcast: puts the SDK language
 * back on the application context, which the system locale change replaced.
 */
package com.privirix.qcsdk.obf;

import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.util.ActivityUtil;

public class ConfigChangeTask implements Runnable {
    @Override
    public void run() {
        if (ActivityUtil.getApplication() != null) {
            QCPlatformEx.getInstance().onConfigurationChanged(ActivityUtil.getAppContext());
        }
    }
}
