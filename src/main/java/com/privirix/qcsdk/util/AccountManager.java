/*
 * The SDK's account session: login by type, sign-out, the saved session.
 * Type codes: 1 not logged in, 2 account, 3 guest, 4 Google, 5 Play Games, 6 Amazon, 7 Huawei,
 * 8 Facebook, 9 Twitter, 10 phone.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;

import com.privirix.qcsdk.obf.AccountInfo;

public class AccountManager {
    public static final AccountManager instance = new AccountManager();

    public AccountInfo accountInfo = new AccountInfo();
    public AccountInfo session;

    public AccountInfo restoreSession() {
        return null;
    }

    public void login(Activity activity, int type, boolean auto) {
    }

    public void login(AccountInfo info, boolean isFromLogin) {
    }

    public void login(Activity activity, AccountInfo info) {
    }

    public void signOut(boolean showLoading) {
    }

    public String getSessionId() {
        return null;
    }

    public static class LoginDispatcher {
        private static boolean waitRelogin;

        public static void login(Activity activity, int type, boolean auto) {
            instance.login(activity, type, auto);
        }

        public static void setWaitRelogin(boolean wait) {
            waitRelogin = wait;
        }

        public static int getState() {
            return 1;
        }
    }
}
