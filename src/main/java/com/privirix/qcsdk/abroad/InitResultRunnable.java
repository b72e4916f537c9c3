/*
 * Handles the init result on the UI thread. A non-null result sets the platform's initConfigData,
 * reports success through CallbackDispatcher and may start an automatic login; a null result
 * clears the flag and reports initFail. Both auto-login paths need the autoLogin flag: one uses a
 * configured quickLoginType, the other is guest login when quickLoginType is empty, isGuestLoginAllowed
 * is on and loginGuest is 2. In every success branch initSuccess is called before any login starts.
 * Both login paths also write first_start_app as 1 to the protocol cache.
 */
package com.privirix.qcsdk.abroad;

import android.text.TextUtils;
import android.util.Log;

import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.ReportManager;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;

public final class InitResultRunnable implements Runnable {

    public final InitResultCallback outer;

    public final Object result;

    public InitResultRunnable(InitResultCallback outer, Object result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public final void run() {
        if (result != null) {
            Log.i("QcPlat", "QCPlatformEx initSuccess");
            if (SdkConfig.reportMode == 2) {
                ReportManager.ReportSender.reporter.report(ActivityUtil.getAppContext(), SdkConfig.reportParams);
            }

            outer.platform.initConfigData = true;
            // 按配置的登录类型自动登录
            if (outer.autoLogin && !TextUtils.isEmpty(SdkConfig.quickLoginType)) {
                String acctType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
                CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
                // The cached last account type decides whether to log in. A non-null value outside
                // the listed types skips login and only reports success. Null, "none" or any
                // listed type, such as "facebook", goes on to log in by quickLoginType.
                if (acctType != null && !acctType.equals("none") && !acctType.equals("guest") && !acctType.equals("account") && !acctType.equals("google") && !acctType.equals("google_game") && !acctType.equals("facebook") && !acctType.equals("twitter") && !acctType.equals("amazon") && !acctType.equals("sms") && !acctType.equals("huawei")) {
                    CallbackDispatcher.getInstance().initSuccess();
                } else {
                    // isGuestLogin is cleared on this path, while the guest path below sets it to
                    // true.
                    SdkConfig.isGuestLogin = false;
                    CallbackDispatcher.getInstance().initSuccess();
                    // quickLoginType is mapped to the numeric type passed to login, so "amazon"
                    // gives 6 and "sms" gives 10. Any value not matched here, such as "guest",
                    // falls through to 3.
                    if ("privirix".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 2, true);
                    } else if ("google".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 4, true);
                    } else if ("google_game".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 5, true);
                    } else if ("facebook".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 8, true);
                    } else if ("twitter".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 9, true);
                    } else if ("amazon".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 6, true);
                    } else if ("huawei".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 7, true);
                    } else if ("sms".equals(SdkConfig.quickLoginType)) {
                        AccountManager.LoginDispatcher.login(outer.activity, 10, true);
                    } else {
                        AccountManager.LoginDispatcher.login(outer.activity, 3, true);
                    }
                }
            } else if (outer.autoLogin && SdkConfig.isGuestLoginAllowed && SdkConfig.loginGuest == 2) {
                String acctType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_acct_type");
                CacheStore.put("com.privirix.qcabroadsdk.ProtocolCache", "first_start_app", String.valueOf(1));
                // 未登录过或上次为游客账号，自动登录
                if (acctType == null || acctType.equals("none") || acctType.equals("guest")) {
                    SdkConfig.isGuestLogin = true;
                    CallbackDispatcher.getInstance().initSuccess();
                    AccountManager.LoginDispatcher.login(outer.activity, 3, true);
                } else {
                    // 上次active账号是非游客账号，不自动登录
                    CallbackDispatcher.getInstance().initSuccess();
                }
            } else {
                CallbackDispatcher.getInstance().initSuccess();
            }
        } else {
            // On failure no login is tried, and initConfigData is reset to false.
            Log.i("QcPlat", "QCPlatformEx initFail");
            outer.platform.initConfigData = false;
            CallbackDispatcher.getInstance().initFail();

        }
    }
}
