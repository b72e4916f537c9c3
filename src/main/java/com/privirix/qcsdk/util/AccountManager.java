/*
 * The SDK's account session. It signs in through each channel (3 guest, 4 Google, 5 Play Games,
 * 6 Amazon, 7 Huawei, 8 Facebook, 9 Twitter through their helpers; 2 account and 10 phone through
 * their screens), registers, binds and unbinds, keeps the signed-in account (saved in the
 * LoginCache store, restored at init), the last sign-in type that the chooser marks, and the
 * phone numbers used before. Sign-in, bind and sign-out results reach the game through
 * CallbackDispatcher. Every server call is a POST to the SDK service with the session's token.
 * Type codes: 1 not signed in, 2 account, 3 guest, 4-9 as above, 10 phone.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.LoginPwdActivity;
import com.privirix.qcsdk.abroad.activity.PhoneActivity;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.obf.AccountInfo;
import com.privirix.qcsdk.obf.PlayGamesSignInHelper;
import com.privirix.qcsdk.obf.TwitterHelper;
import com.privirix.qcsdk.obf.BindResultHandler;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.FacebookHelper;
import com.privirix.qcsdk.obf.GoogleSignInHelper;
import com.privirix.qcsdk.obf.HostUrlFormatter;
import com.privirix.qcsdk.obf.LoginRequest;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each sign-in path ends in a POST whose LoginReply stores the account with setSession and then
 * calls loggedIn, which clears the pending flags, tells the game and closes the SDK screens. Bind
 * paths post to /bind with listener, whose execute calls onBound. Within this class only
 * setSession writes session and accountInfo, which keeps them paired with the saved copy, so
 * restoreSession must run before login for a saved session to skip the sign-in screens. Replies
 * arrive on HttpClient's background thread, so screen work is posted to the UI thread.
 */
public class AccountManager {
    public static final AccountManager instance = new AccountManager();

    /**
     * Store holding the saved session JSON under "session", the guest token under "guest_password"
     * and the last type's name under "last_acct_type".
     */
    private static final String LOGIN_CACHE = "com.privirix.qcabroadsdk.LoginCache";
    private static final String PHONE_CACHE = "com.privirix.qcabroadsdk.CachePhoneList";
    /** The last-login names by type code, as the chooser's badge and the init reads them. */
    private static final String[] TYPE_NAMES = {"none", "none", "account", "guest", "google", "google_game",
            "amazon", "huawei", "facebook", "twitter", "sms"};
    /** The provider names by BindOhtersActivity mode. */
    private static final String[] MODE_KEYS = {"google", "facebook", "twitter", "phone", "amazon", "huawei"};

    /** The signed-in account, null when signed out. */
    public AccountInfo session;
    /** The signed-in account as the screens read it; an empty one when signed out. */
    public AccountInfo accountInfo = new AccountInfo();
    /** Phone numbers signed in with before ("852-12345678"), oldest first. */
    public List<AccountInfo> cachedAccounts;
    /** Takes the account's new description after a binding. */
    public final ResultCallback listener = new ResultCallback() {
        @Override
        public void execute(Object data) {
            // Whatever the bind handler passes must be a JSONObject, or this cast throws
            // ClassCastException; onBound then replaces the session with it.
            onBound((JSONObject) data);
        }
    };

    /**
     * A missing or empty entry, or JSON that fails to parse, restores null; setSession(null) then
     * also rewrites the stored entry as "", so an unreadable entry is dropped.
     */
    public AccountInfo restoreSession() {
        String saved = CacheStore.get(LOGIN_CACHE, "session");
        AccountInfo restored = null;
        if (!TextUtils.isEmpty(saved)) {
            try {
                restored = AccountInfo.fromJson(new JSONObject(saved));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setSession(restored);
        return restored;
    }

    /**
     * Synchronized so that both fields and the stored copy change together. accountInfo is never
     * set to null here, so the getters below read an empty AccountInfo's fields when signed out
     * instead of failing.
     */
    private synchronized void setSession(AccountInfo info) {
        session = info;
        accountInfo = info != null ? info : new AccountInfo();
        CacheStore.put(LOGIN_CACHE, "session", info != null ? info.json.toString() : "");
    }

    // ---- state read by the screens ----

    public int getLoginState() {
        // A saved session still reads as signed out (1) while waitRelogin is set; loggedIn clears
        // it.
        return session == null || LoginDispatcher.waitRelogin ? 1 : 2;
    }

    public int getAccountType() {
        return session == null ? 1 : session.accountType;
    }

    public int getLoginType() {
        // loginType is the channel this session signed in with. LoginReply sets it, keepLoginType
        // carries it across bind and unbind, and signOut picks the provider to sign out of from
        // it.
        return session == null ? 1 : session.loginType;
    }

    public boolean isLoggedIn() {
        return session != null;
    }

    public boolean isThirdPartyAccount() {
        int type = getAccountType();
        // Types 4 to 9 are the provider channels; account 2, guest 3 and phone 10 fall outside, as
        // does 1 when signed out.
        return type >= 4 && type <= 9;
    }

    public String getUserId() {
        return accountInfo.uid;
    }

    public String getSessionId() {
        return accountInfo.token;
    }

    public String getJwt() {
        return accountInfo.jwt;
    }

    public String getBoundEmail() {
        return accountInfo.email;
    }

    public String getBoundPhone() {
        return accountInfo.phone;
    }

    public String getPhoneNumber() {
        return getBoundPhone();
    }

    public boolean isPhoneBound() {
        return !TextUtils.isEmpty(accountInfo.phone);
    }

    public boolean isGoogleBound() {
        return !TextUtils.isEmpty(accountInfo.googleAccount);
    }

    public boolean isFacebookBound() {
        return !TextUtils.isEmpty(accountInfo.facebookAccount);
    }

    public boolean isTwitterBound() {
        return !TextUtils.isEmpty(accountInfo.twitterAccount);
    }

    public boolean isAmazonBound() {
        return !TextUtils.isEmpty(accountInfo.amazonAccount);
    }

    public boolean isHuaweiBound() {
        return !TextUtils.isEmpty(accountInfo.huaweiAccount);
    }

    public String getGoogleName() {
        return accountInfo.googleAccount;
    }

    public String getTwitterName() {
        return accountInfo.twitterAccount;
    }

    public String getAmazonName() {
        return accountInfo.amazonAccount;
    }

    public String getHuaweiName() {
        return accountInfo.huaweiAccount;
    }

    // ---- phone numbers used before ----

    public int getCacheSize() {
        // Loaded lazily: the first call reads cache_size and that many cache_phone_i entries, and
        // later calls just count the in-memory list.
        if (cachedAccounts == null) {
            cachedAccounts = new ArrayList<>();
            String size = CacheStore.get(PHONE_CACHE, "cache_size");
            // A missing or empty size yields an empty list; a non-numeric one throws
            // NumberFormatException from parseInt.
            for (int i = 0; !TextUtils.isEmpty(size) && i < Integer.parseInt(size); i++) {
                AccountInfo phone = new AccountInfo();
                phone.account = CacheStore.get(PHONE_CACHE, String.format(Locale.US, "cache_phone_%d", i));
                cachedAccounts.add(phone);
            }
        }
        return cachedAccounts.size();
    }

    /** The number at index, or "" for an index outside the list (the dropdown asks for -1). */
    public String getCachedAccount(int index) {
        // getCacheSize runs first so the list is loaded before it is read; with two numbers, index
        // 1 gives the second, and 2 or -1 gives "".
        return index >= 0 && index < getCacheSize() ? cachedAccounts.get(index).account : "";
    }

    private void cachePhone(String phone) {
        getCacheSize();
        // Removes every copy of the number, walking backwards so a removal doesn't shift indices
        // still to be checked, then appends it: [a, b, c] with b becomes [a, c, b], newest last.
        for (int i = cachedAccounts.size() - 1; i >= 0; i--) {
            if (phone.equals(cachedAccounts.get(i).account)) {
                cachedAccounts.remove(i);
            }
        }
        AccountInfo entry = new AccountInfo();
        entry.account = phone;
        cachedAccounts.add(entry);
    }

    // ---- signing in ----

    /** Signs in without asking when a session is saved; otherwise starts the type's sign-in. */
    public void login(Activity activity, int type, boolean auto) {
        // A live session short-circuits every type: the game is told at once and no sign-in screen
        // opens.
        if (session != null) {
            loggedIn(session);
        } else if (type == 2) {
            ActivityUtil.start(activity, LoginPwdActivity.class);
        } else if (type == 10) {
            ActivityUtil.start(activity, new Intent(activity, PhoneActivity.class).putExtra("isDefault", true));
        } else {
            // Guest and provider types 3 to 9 go on to startLogin; any other code reaches it too
            // and starts nothing there.
            startLogin(activity, type, auto);
        }
    }

    /** Starts a channel's sign-in; the providers' helpers come back through login(AccountInfo, true). */
    public void startLogin(Activity activity, int type, boolean auto) {
        if (type == 3) {
            HashMap<String, Object> params = new HashMap<>();
            // The stored guest token goes with the request, and LoginReply, as type 3, hands the
            // answer to setGuestUserSys.
            params.put("guest_token", CacheStore.get(LOGIN_CACHE, "guest_password"));
            post("/login/guest", params, new LoginReply(3));
        } else if (type == 4) {
            GoogleSignInHelper.getInstance().signIn(activity, false, auto);
        } else if (type == 5) {
            PlayGamesSignInHelper.getInstance().signIn(activity, false, auto);
        } else if (type == 6) {
            IapAdapterDelegate.getInstance().signIn(activity, false, auto, "amazon");
        } else if (type == 7) {
            IapAdapterDelegate.getInstance().signIn(activity, false, auto, "huawei");
        } else if (type == 8) {
            FacebookHelper.getInstance().signIn(activity, false, auto);
        } else if (type == 9) {
            TwitterHelper.getInstance().signIn(activity, 0, auto);
        }
    }

    /** A provider's account (its type in platformId): signs in with it, or binds it to this account. */
    public void login(AccountInfo info, boolean isFromLogin) {
        // Both branches send the same fields. The sign-in branch keys LoginReply by platformId,
        // which must index TYPE_NAMES (0 to 10), while a bind's answer goes to listener and
        // onBound.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(info.platformId));
        params.put("uid", info.uid);
        params.put("token", info.token);
        params.put("name", info.account);
        if (isFromLogin) {
            post("/login/third", params, new LoginReply(info.platformId));
        } else {
            post("/bind", params, new BindResultHandler(listener));
        }
    }

    public void login(Activity activity, AccountInfo info) {
        login(info, true);
    }

    /** An account or phone sign-in; with register true, a new account. */
    public void login(LoginRequest request, boolean register) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", request.normalizedAccount);
        params.put("code", request.securityCode);
        params.put("password", request.password);
        // register wins over isPhoneLogin, so register false with isPhoneLogin true posts
        // /login/phone; either way the reply records request.accountType as the login type.
        post(register ? "/register" : request.isPhoneLogin ? "/login/phone" : "/login/account", params,
                new LoginReply(request.accountType));
    }

    /** Binds the request's phone, or account and password, to the signed-in account. */
    public void loginWithRequest(Activity activity, LoginRequest request) {
        HashMap<String, Object> params = new HashMap<>();
        // Unlike the sign-in overloads, this posts to /bind and sends the request's accountType as
        // the type; post's bearer header carries the current session.
        params.put("type", String.valueOf(request.accountType));
        params.put("account", request.normalizedAccount);
        params.put("code", request.securityCode);
        params.put("password", request.password);
        post("/bind", params, new BindResultHandler(listener));
    }

    public void signOut(boolean showLoading) {
        // Read before setSession(null), after which it would be 1. Only types 4, 5, 8 and 9 sign
        // out of a helper; the others just drop the session.
        int type = getLoginType();
        if (type == 4) {
            GoogleSignInHelper.getInstance().signOut(false, false);
        } else if (type == 5) {
            PlayGamesSignInHelper.getInstance().signOut(false, false);
        } else if (type == 8) {
            FacebookHelper.getInstance().signOut(false, false);
        } else if (type == 9) {
            TwitterHelper.getInstance().signOut(0, false);
        }
        // Clears both fields and the saved copy, so the next login call starts a fresh sign-in
        // instead of reusing the session.
        setSession(null);
    }

    /** Unbinds a provider (type 4-9) or, with its code, the phone (type 10) from this account. */
    public void unbind(final Activity activity, String code, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("code", code);
        post("/unbind", params, new Reply() {
            @Override
            public void done(final JSONObject data, String message) {
                if (data == null) {
                    showFailure(message);
                    return;
                }
                // The answer replaces the account while keeping the channel this session signed in
                // with.
                setSession(keepLoginType(data));
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the bind screen the page refreshes in place and calls its signOut;
                        // any other screen returns RESULT_OK to its caller and closes.
                        if (activity instanceof BindOhtersActivity) {
                            BindOhtersActivity page = (BindOhtersActivity) activity;
                            page.hideProgress();
                            page.signOut();
                            page.updateStatus(false, null, null);
                        } else {
                            activity.setResult(Activity.RESULT_OK);
                            ActivityUtil.finish(activity);
                        }
                    }
                });
            }
        });
    }

    private AccountInfo keepLoginType(JSONObject data) {
        AccountInfo info = AccountInfo.fromJson(data);
        // The login type is copied from the current session, not the answer. Because keepLoginType
        // is evaluated as setSession's argument, it reads the old session before that session is
        // replaced.
        info.loginType = getLoginType();
        return info;
    }

    private void onBound(final JSONObject data) {
        setSession(keepLoginType(data));
        CallbackDispatcher.getInstance().onBindAccountSuccess(data);
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity current = ActivityUtil.getCurrentActivity();
                if (current instanceof BindOhtersActivity) {
                    BindOhtersActivity page = (BindOhtersActivity) current;
                    page.hideProgress();
                    // page.mode indexes MODE_KEYS, e.g. mode 0 shows the answer's "google" field
                    // as the bound name.
                    page.updateStatus(true, data.optString(MODE_KEYS[page.mode]), null);
                } else if (current != null) {
                    ActivityUtil.finish(current);
                }
            }
        });
    }

    private void loggedIn(AccountInfo info) {
        LoginDispatcher.waitRelogin = false;
        SdkConfig.isLoginPending = false;
        CallbackDispatcher.getInstance().onLoginSuccess(info.json);
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Screens close on the UI thread, since this can run on the request's background
                // thread.
                ActivityUtil.finishAll();
            }
        });
    }

    /** A sign-in's answer: the account becomes the session and the game is told. */
    private final class LoginReply extends Reply {
        private final int type;

        LoginReply(int type) {
            this.type = type;
        }

        @Override
        public void done(JSONObject data, String message) {
            if (data == null) {
                showFailure(message);
                // On failure the session is untouched; the message is shown, the overlay is hidden
                // and the sign-in failure is reported.
                QCSdkCommonUtil.onLoginFail();
                return;
            }
            AccountInfo info = AccountInfo.fromJson(data);
            info.loginType = type;
            setSession(info);
            // Saved by name, e.g. type 4 stores "google" and type 10 stores "sms", for the chooser
            // to mark the last type.
            CacheStore.put(LOGIN_CACHE, "last_acct_type", TYPE_NAMES[type]);
            if (type == 3) {
                QCSdkCommonUtil.setGuestUserSys(info.uid, info.token, info.account, "guest", true);
            } else if (type == 10) {
                // A phone sign-in moves the number to the end of the used-numbers list.
                cachePhone(info.phone);
            }
            loggedIn(info);
        }
    }

    // ---- the server ----

    public void post(String path, HashMap<String, Object> params, Reply reply) {
        HashMap<String, String> headers = new HashMap<>();
        // Every request carries the server's language code, e.g. "ja-jp"; when signed out, no
        // Authorization header is added.
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        if (session != null) {
            headers.put("Authorization", "Bearer " + session.jwt);
        }
        // Mode 2 makes HttpClient POST the params as JSON, and true runs the request on its thread
        // pool, so Reply.done arrives off the UI thread.
        new HttpClient().request(new String[]{HostUrlFormatter.format("https://%s.sdk-service.example" + path)},
                headers, params, 2, reply, true);
    }

    /** Shows a refused or failed request's message and hides the screen's overlay. */
    public static void showFailure(String message) {
        // An empty message, from a failed request or a refusal without text, falls back to the
        // localized generic failure string.
        ActivityUtil.showToast(TextUtils.isEmpty(message)
                ? ActivityUtil.getLocalizedString(R.string.qc_sdk_request_failed, "qc_sdk_request_failed") : message);
        ActivityUtil.hideProgressBar();
    }

    /**
     * A server answer, {"status":true,"data":{...}} or {"status":false,"message":"..."}: done gets
     * the data, or null and the message.
     */
    public abstract static class Reply implements HttpRequest.NetCallback {
        @Override
        public void onSuccess(String body) {
            try {
                JSONObject answer = new JSONObject(body);
                if (answer.optBoolean("status")) {
                    JSONObject data = answer.optJSONObject("data");
                    // A true status without a data object still passes an empty JSONObject, so a
                    // null data in done always means failure.
                    done(data != null ? data : new JSONObject(), null);
                } else {
                    done(null, answer.optString("message"));
                }
            } catch (JSONException e) {
                // An unreadable body also reaches done as null, null, so showFailure shows the
                // generic text.
                done(null, null);
            }
        }

        @Override
        public void onError(int code, String message, Exception e) {
            done(null, null);
        }

        public abstract void done(JSONObject data, String message);
    }

    public static class LoginDispatcher {
        /**
         * Set by setWaitRelogin, cleared by loggedIn and read by getLoginState.
         */
        static boolean waitRelogin;

        public static void login(Activity activity, int type, boolean auto) {
            instance.login(activity, type, auto);
        }

        public static void setWaitRelogin(boolean wait) {
            waitRelogin = wait;
        }

        public static int getState() {
            return instance.getLoginState();
        }
    }
}
