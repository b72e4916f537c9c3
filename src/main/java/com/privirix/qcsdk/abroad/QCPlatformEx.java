/*
 * The work behind QCPlatform: lifecycle, init, privacy consent, language, the loading dialog and
 * the calls of the account, purchase, share, service chat and analytics parts. A singleton; the
 * small pieces of this package (EncryptedInitCallback, InitVerifyCallback, PrivacyFlowCallback,
 * ...) read its public fields and call back into it.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.privirix.qcsdk.abroad.activity.BindActivity;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.delegate.EventAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.IapAdapterDelegate;
import com.privirix.qcsdk.abroad.delegate.NaverGameDelegate;
import com.privirix.qcsdk.abroad.delegate.TikTokAdapterDelegate;
import com.privirix.qcsdk.abroad.fragment.WelcomeFragmentDialog;
import com.privirix.qcsdk.abroad.fragment.WelcomeKrFragmentDialog;
import com.privirix.qcsdk.obf.PlayGamesSignInHelper;
import com.privirix.qcsdk.obf.TwitterHelper;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.FacebookHelper;
import com.privirix.qcsdk.obf.GoogleSignInHelper;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.ReviewHelper;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.obf.ShareManager;
import com.privirix.qcsdk.util.AccountManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.DialogTimeouts;
import com.privirix.qcsdk.util.HttpReqFailCb;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;
import com.privirix.qcsdk.util.IabPurchaseManager;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QCPlatformEx {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and there is only one
     * set of the public flow fields below.
     */
    private static final QCPlatformEx INSTANCE = new QCPlatformEx();
    /**
     * CacheStore section holding the consent flags "protocol_privacy" and "korea_agreement_ad";
     * the value "1" counts as given and any other value, or none, as not given.
     */
    private static final String PROTOCOL_CACHE = "com.privirix.qcabroadsdk.ProtocolCache";
    /** The default-preferences key of the chosen SDK language, read by the welcome dialogs too. */
    private static final String KEY_LANGUAGE = "qc_language_change";
    /** The request code of the Play Games screens. */
    private static final int RC_GOOGLE_GAMES = 9001;

    /** 0 not started, 2 init running, 1 init done. */
    public int initState;
    /** The init config has been fetched from the server. */
    public boolean initConfigData;
    /** Init runs after the checkPrivacy call. */
    public boolean isStartFromPrivacyChecked;
    /**
     * onExit unregisters this from the app context and then sets it to null, so a second onExit
     * does not try to unregister it again.
     */
    public BroadcastReceiver broadcastReceive;
    /**
     * Each setHttpReqFailCb call replaces the callback held here rather than adding to it.
     */
    public HttpReqFailCb httpReqFailCb;
    /**
     * The one loading box this class tracks; it is only read or written inside runnables given to
     * ActivityUtil.runOnUIThread.
     */
    private ProgressDialog loadingDialog;

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private QCPlatformEx() {
    }

    public static QCPlatformEx getInstance() {
        return INSTANCE;
    }

    // lifecycle and context

    public void onAppCreate(Application app) {
        // Must run first: initServiceChat below reads ActivityUtil.getAppContext(), which needs
        // the application set here.
        ActivityUtil.init(app);
        // contexts wrapped from an earlier Application are not this one's
        ActivityUtil.setApplicationContext(null);
        // QCPlatform's cached context is dropped too, as onConfigurationChanged does, so neither
        // holds a context from before.
        QCPlatform.getInstance().mApplicationContext = null;
        // Each delegate registers its service implementations here, before init or any purchase or
        // event call looks them up.
        IapAdapterDelegate.getInstance().registerServiceImpls();
        EventAdapterDelegate.getInstance().registerServiceImpls();
        NaverGameDelegate.getInstance().registerServiceImpls();
        // Sets up both chat SDKs at app start, so unread counts can arrive before the game opens a
        // chat.
        initServiceChat();
    }

    /** The context with the SDK language's locale. */
    public Context attachBaseContext(Context base) {
        // Works on a copy of the configuration, so the base context's own resources keep their
        // locale.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        // getAppLanguage picks the SDK language code and AppLanguageUtils.getLocale maps that code
        // to a Locale.
        configuration.setLocale(AppLanguageUtils.getLocale(getAppLanguage(base)));
        // Returns a new context; the caller has to use the returned value for the locale to take
        // effect.
        return base.createConfigurationContext(configuration);
    }

    public void onResume(Activity a) {
        // Only the purchase delegate takes part in resume.
        IapAdapterDelegate.getInstance().onResume(a);
    }

    public void onPause(Activity a) {
        // nothing of the core pauses
    }

    public void onDestroy() {
        // Closes whatever loading box is showing; dismissLoadingDialog does not check which
        // activity it belongs to.
        dismissLoadingDialog(getGameMainActivity());
    }

    public void onExit() {
        // The purchase delegate gets its exit call before the receiver is taken down.
        IapAdapterDelegate.getInstance().onExit(getGameMainActivity());
        // Both checks are needed: there must be a receiver to remove, and getAppContext needs the
        // application to be known.
        if (broadcastReceive != null && ActivityUtil.getApplication() != null) {
            ActivityUtil.getAppContext().unregisterReceiver(broadcastReceive);
            broadcastReceive = null;
        }
    }

    /**
     * Apart from the welcome-dialog case, every helper below gets the same result, and nothing
     * here filters by request code.
     */
    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
        // the welcome dialog of the init flow: consent given, init goes on
        if (requestCode == 2021 && data != null && data.hasExtra("protocol_privacy")) {
            // Auto-login is on only when init was not started through checkPrivacy; for example,
            // with isStartFromPrivacyChecked true, autoLogin is false.
            checkPrivacyEndSuccess(a, !isStartFromPrivacyChecked);
            // Returning here keeps the sign-in, share and purchase helpers from seeing the consent
            // result.
            return;
        }
        // a sign-in started from the game's activity (an auto-login) comes back here
        GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        // The activity is passed along, unlike the other helpers, because the Play Games helper
        // takes it as well.
        PlayGamesSignInHelper.getInstance().dispatchAll(a, requestCode, resultCode, data);
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        TwitterHelper.getInstance().dispatch(requestCode, resultCode, data);
        IapAdapterDelegate.getInstance().onActivityResult(a, requestCode, resultCode, data);
        // ShareManager's callback manager receives results from the Facebook share dialogs started
        // by the fbShare methods.
        ShareManager.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Context context) {
        // Applies the language that getAppLanguage currently resolves, which may be one saved just
        // before by changeAppLanguage.
        AppLanguageUtils.changeAppLanguage(context, getAppLanguage(context));
        // The stored application context is replaced by one carrying the SDK locale, built by
        // attachBaseContext.
        ActivityUtil.setApplicationContext(attachBaseContext(context.getApplicationContext()));
        // Cleared so that QCPlatform no longer holds the context from before the change.
        QCPlatform.getInstance().mApplicationContext = null;
    }

    public Activity getGameMainActivity() {
        // A static field of QCPlatform; it is null until something sets it, and the Play Games
        // calls below pass it on as it is.
        return QCPlatform.gameMainActivity;
    }

    public void setHttpReqFailCb(HttpReqFailCb cb) {
        httpReqFailCb = cb;
    }

    // init

    private static void register(Activity a, QCSDKCallback cb) {
        // Lets an init or checkPrivacy that arrives before onAppCreate still find the application.
        if (ActivityUtil.getApplication() == null) {
            ActivityUtil.init(a.getApplication());
        }
        // Locked on the shared list itself, so a concurrent add elsewhere cannot interleave; a
        // null callback is skipped and a callback already present is not added twice, so init
        // followed by checkPrivacy with the same callback registers it once.
        synchronized (CallbackDispatcher.callbacks) {
            if (cb != null && !CallbackDispatcher.callbacks.contains(cb)) {
                CallbackDispatcher.callbacks.add(cb);
            }
        }
    }

    public void init(Activity a, JSONObject cfg, QCSDKCallback cb) {
        register(a, cb);
        // Moves 0 to 2 but keeps 1: after a first init has finished, a later one leaves initState
        // at 1, so checkPrivacyEndSuccess does not request the init config again.
        if (initState != 1) {
            initState = 2;
        }
        // Naver's SDK is set up before the init chain starts.
        NaverGameDelegate.getInstance().init(a, cfg);
        // Starts the init chain on this thread; the steps after it continue through the callback
        // objects of this package.
        new EncryptedInitCallback(this, a, cfg, cb).run();
    }

    private void fetchLanguage(Activity a, ResultCallback cb) {
        // DialogTimeouts.timeout is shared static state; it is set before showLoadingDialog
        // because the posted close timer reads it only when that runnable runs on the UI thread.
        DialogTimeouts.timeout = 3000;
        showLoadingDialog(a);
        // mAllUrlLanguages is keyed by SDK language code, and the value found for the current code
        // is what gets sent; a code missing from the map sends null.
        SdkConfig.fetchLanguage(a, AppLanguageUtils.mAllUrlLanguages.get(getAppLanguage(a)), cb);
    }

    public void initLanguageConfig(Activity a, JSONObject cfg) {
        fetchLanguage(a, new InitVerifyCallback(this, a, cfg));
    }

    public void initGetCheckVerified(final Activity a, final JSONObject cfg) {
        // A null result counts as a failed lookup; the message box's runnable calls this method
        // again, so it retries for as long as the user confirms.
        SdkConfig.requestAuditStatus(new ResultCallback() {
            @Override
            public void execute(final Object result) {
                // Moved to the UI thread because both the message box and the welcome dialog need
                // it.
                ActivityUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup"), 4, false, a, new Runnable() {
                                @Override
                                public void run() {
                                    initGetCheckVerified(a, cfg);
                                }
                            });
                            return;
                        }
                        // Switches the SDK language to every key whose URL value equals
                        // SdkConfig.enAuAudit; if several match, the last one visited in the map's
                        // order wins.
                        for (Map.Entry<String, String> language : AppLanguageUtils.mAllUrlLanguages.entrySet()) {
                            if (language.getValue().equals(SdkConfig.enAuAudit)) {
                                QCPlatform.getInstance().changeAppLanguage(language.getKey());
                            }
                        }
                        // Runs after any language switch, so the consent dialog uses the new
                        // language.
                        initShowPrivacy(a, cfg);
                    }
                });
            }
        });
    }

    private static boolean needsConsent() {
        // Consent is needed only when the server config asks for the privacy dialog and the cache
        // does not yet hold "1"; with isShowPrivacy true and "1" cached, this returns false and
        // the dialog is skipped.
        return SdkConfig.isShowPrivacy && !"1".equals(CacheStore.get(PROTOCOL_CACHE, "protocol_privacy"));
    }

    public void initShowPrivacy(Activity a, JSONObject cfg) {
        if (needsConsent()) {
            // ShowWelcomeCallback receives the agreement data and continues the init flow from
            // there.
            SdkConfig.fetchAgreements(new ShowWelcomeCallback(this, a, cfg));
        } else {
            // Consent is already given or not required, so init ends here just as it does after
            // the dialog.
            checkPrivacyEndSuccess(a, !isStartFromPrivacyChecked);
        }
    }

    public void reportActivateData(Activity a, int remaining) {
        // The task runs on the main looper one second later, and remaining goes to it unchanged;
        // checkPrivacyEndSuccess passes 2.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivateReportTask(this, remaining, a), 1000);
    }

    /** A random id made once and kept with the app's data. */
    public String getUUID(Activity a) {
        // Prefers the activity; falls back to the application and returns null when neither is
        // there.
        Context context = a != null ? a : ActivityUtil.getApplication();
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences("com.privirix.qcabroadsdk.DeviceCache", Context.MODE_PRIVATE);
        // Locked so that two first-time callers cannot each generate and store a different id.
        synchronized (this) {
            String uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is returned and later
                // reads see the same value.
                prefs.edit().putString("uuid", uuid).commit();
            }
            return uuid;
        }
    }

    /** A loading box that BACK does not close; it closes itself after DialogTimeouts.timeout ms. */
    public void showLoadingDialog(final Activity a) {
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A dialog cannot be shown on a missing or finishing activity, so the request is
                // dropped and the old box is left as it is.
                if (a == null || a.isFinishing()) {
                    return;
                }
                // Only one box is tracked, so any box already showing is closed before the new one
                // replaces it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ProgressDialog dialog = new ProgressDialog(a);
                dialog.setMessage(ActivityUtil.getLocalizedString(R.string.qc_sdk_loading, "qc_sdk_loading"));
                // Not cancelable: only the timer below or dismissLoadingDialog closes it.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new BackKeyFilter());
                dialog.show();
                loadingDialog = dialog;
                // The timer holds this dialog, not the field, so if a newer box has replaced it
                // the old timer closes only the old box; a box shown at 0 ms with a 3000 ms
                // timeout closes itself at about 3000 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The box may have been closed already by dismissLoadingDialog or by a
                        // newer show.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, DialogTimeouts.timeout);
            }
        });
    }

    public void dismissLoadingDialog(Activity a) {
        // Like showLoadingDialog this posts to the UI thread, so it takes effect after any show
        // already queued there.
        ActivityUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Cleared even if the box had already closed itself, so the next show starts with
                // nothing tracked.
                loadingDialog = null;
            }
        });
    }

    // privacy

    public void checkPrivacy(Activity a, JSONObject cfg, QCSDKCallback cb) {
        // The callback is registered before the privacy chain starts, so the success notice in
        // privacyShowPrivacy can reach it.
        register(a, cb);
        // Unlike init, this does not touch initState, so checkPrivacyEndSuccess only requests
        // config when an init is already running.
        new PrivacyInitCallback(this, a, cfg).run();
    }

    public void privacyLanguageConfig(Activity a, JSONObject cfg) {
        // Same language fetch and loading box as init, but PrivacyFlowCallback continues the
        // privacy flow instead of init.
        fetchLanguage(a, new PrivacyFlowCallback(this, a, cfg));
    }

    public void privacyGetCheckVerified(Activity a, JSONObject cfg) {
        // AuditFlowCallback takes the place of the inline handler used by initGetCheckVerified.
        SdkConfig.requestAuditStatus(new AuditFlowCallback(this, a, cfg));
    }

    public void privacyShowPrivacy(Activity a, JSONObject cfg) {
        if (needsConsent()) {
            // WelcomeDialogCallback shows the consent dialog for the privacy flow.
            SdkConfig.fetchAgreements(new WelcomeDialogCallback(this, a, cfg));
        } else {
            // The host hears of privacy success first, then the shared ending runs with auto-login
            // on.
            CallbackDispatcher.getInstance().checkPrivacySuccess();
            checkPrivacyEndSuccess(a, true);
        }
    }

    /** The Korean dialog when the SDK language is Korean, else the plain one. */
    public void showWelcomeFragmentDialog(Activity a, JSONObject cfg, boolean isInit) {
        if (a == null || a.isFinishing()) {
            return;
        }
        // The Korean dialog is picked only for the exact code "ko"; every other language gets the
        // plain dialog.
        DialogFragment dialog = "ko".equals(getAppLanguage(a)) ? new WelcomeKrFragmentDialog() : new WelcomeFragmentDialog();
        Bundle args = new Bundle();
        // The config travels as a JSON string, because a Bundle cannot hold a JSONObject; a null
        // config stays null.
        args.putString("params", cfg == null ? null : cfg.toString());
        args.putBoolean("isInit", isInit);
        dialog.setArguments(args);
        // Shown through the activity's framework fragment manager under a fixed tag.
        dialog.show(a.getFragmentManager(), "qc_welcome_dialog");
    }

    /**
     * Consent given: reports the activation and, while init runs (initState 2), ends it with
     * the server's init config. A repeated init (initState 1) requests the config itself.
     */
    public void checkPrivacyEndSuccess(Activity a, boolean autoLogin) {
        // The activation report is scheduled on every call, whether or not an init is running.
        reportActivateData(a, 2);
        if (initState == 2) {
            // Set to 1 before the request goes out, so a second call, for example from both the
            // dialog and onActivityResult, finds 1 and does not request the config again.
            initState = 1;
            SdkConfig.requestInitConfig(new InitResultCallback(this, autoLogin, a));
        }
    }

    public boolean isAgreeAdReceived() {
        // Only the cached value "1" counts as ad consent; a missing value gives false.
        return "1".equals(CacheStore.get(PROTOCOL_CACHE, "korea_agreement_ad"));
    }

    /** On OK the picked date of birth goes to the server for the signed-in account; cancel sends nothing. */
    public void showQCAgeVerDialog() {
        QCSdkCommonUtil.showQCAgeVerDialog(getGameMainActivity(), new HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                HashMap<String, Object> data = new HashMap<>();
                // If the dialog's JSON has no "birthday", the exception makes the method return
                // and nothing is sent.
                try {
                    data.put("birthday", new JSONObject(jsonStr).getString("birthday"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Uses the purchase manager's request headers; the null callback means the
                // server's answer is not acted on.
                QCSdkCommonUtil.bindUserBirthday(IabPurchaseManager.headers(), data, null);
            }

            @Override
            public void onError(int status, String message, Exception e) {
            }
        });
    }

    // language

    /** The SDK language: the one chosen last, else the host's `language`, else the device's. */
    public String getAppLanguage(Context context) {
        // A saved choice is used only if it is still a key of mAllUrlLanguages; an unknown saved
        // code falls through to the next source.
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_LANGUAGE, null);
        if (language != null && AppLanguageUtils.mAllUrlLanguages.containsKey(language)) {
            return language;
        }
        if (SdkConfig.language != null && AppLanguageUtils.mAllUrlLanguages.containsKey(SdkConfig.language)) {
            return SdkConfig.language;
        }
        // Before the application is known, "en-us" stands in for the server's preferred language;
        // either way the value is matched against the map's values, not its keys.
        String device = ActivityUtil.getApplication() == null ? "en-us" : ActivityUtil.getServerPreferLang();
        for (Map.Entry<String, String> entry : AppLanguageUtils.mAllUrlLanguages.entrySet()) {
            if (entry.getValue().equals(device)) {
                return entry.getKey();
            }
        }
        // Used when no step above found a match.
        return "en";
    }

    public void changeAppLanguage(Context context, String language, boolean persist) {
        // When persist is false nothing is stored, and onConfigurationChanged applies whatever
        // getAppLanguage resolves from the saved choice, the host setting or the device.
        if (persist) {
            // commit, rather than apply, so the value is on disk before onConfigurationChanged
            // reads it back on the next line.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_LANGUAGE, language).commit();
        }
        onConfigurationChanged(context);
    }

    // push token

    public void setPushTokenAndPlatform(String pushToken, String pushPlatform) {
        // The platform is stored before the token is sent.
        SdkConfig.pushPlatform = pushPlatform;
        ActivityUtil.sendRegistrationToServer(pushToken);
    }

    // account

    /** A saved session signs in again at once; otherwise the sign-in chooser opens. params may be null. */
    public void login(Activity a, JSONObject params) {
        // Set on both paths below, before either one starts.
        SdkConfig.isLoginPending = true;
        AccountManager manager = AccountManager.instance;
        // Any state other than 1 takes the silent path with the saved login type; state 1 opens
        // the chooser.
        if (manager.getLoginState() != 1) {
            manager.login(a, manager.getLoginType(), true);
        } else {
            ActivityUtil.start(a, Login2Activity.class);
        }
    }

    public void logout() {
        JSONObject user = new JSONObject();
        // The uid is read before handleSignOut runs; if the put fails, the logout callback still
        // gets an empty object.
        try {
            user.put("uid", AccountManager.instance.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the application context, so sign-out does not depend on a live activity.
        QCSdkCommonUtil.handleSignOut(ActivityUtil.getAppContext(), false);
        CallbackDispatcher.getInstance().onLogoutSuccess(user);
    }

    /** The user center on its binding tab. */
    public void bindAccount(Activity a) {
        // Mode 0 opens the binding tab and mode 1 the other tab; BindActivity reads the "mode"
        // extra.
        ActivityUtil.start(a, new Intent(a, BindActivity.class).putExtra("mode", 0));
    }

    /** The user center on its other tab (service, terms, sign-out). */
    public void showUserCenter(Activity a) {
        ActivityUtil.start(a, new Intent(a, BindActivity.class).putExtra("mode", 1));
    }

    public void joinLineGroup(Activity a) {
        // LineGroupOpener gets the fetched config and opens the LINE group from it.
        SdkConfig.fetchConfig(new LineGroupOpener(a));
    }

    // purchases

    /** The IapAdapterDelegate channel of the pay type: Play's ("googleplay") is served by "google". */
    private static String iapChannel() {
        // Only "googleplay" is renamed; any other pay type, null included, is passed through
        // unchanged, for example "amazon" stays "amazon".
        return "googleplay".equals(SdkConfig.iapPayType) ? "google" : SdkConfig.iapPayType;
    }

    public void querySkuDetails(Activity a, JSONObject params) {
        IapAdapterDelegate.getInstance().querySkuDetails(a, params, iapChannel());
    }

    public void queryPurchase(Activity a, JSONObject params) {
        IapAdapterDelegate.getInstance().queryPurchase(a, params, iapChannel());
    }

    public void queryPurchasesUpdate(Activity a) {
        // No params are sent; the delegate works from the channel alone.
        IapAdapterDelegate.getInstance().queryPurchasesUpdate(a, null, iapChannel());
    }

    public void queryConsume(Activity a, JSONObject params) {
        IapAdapterDelegate.getInstance().queryConsume(a, params, iapChannel());
    }

    /**
     * Asks the server whether the game's order (params.order_id) has been paid; the answer reaches
     * purchaseCallback with params: state 0 paid, 15 not paid, 17 request failed.
     */
    public void purchaseEvent(Activity a, final JSONObject params) {
        HashMap<String, Object> body = new HashMap<>();
        // optString gives an empty string when the host left out order_id, so the request is still
        // sent.
        body.put("trade_no", params.optString("order_id"));
        QCSdkCommonUtil.payStatus(IabPurchaseManager.headers(), body, new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                // Starts as not paid: a reply that cannot be parsed, or one without a boolean
                // "status", reports 15.
                int state = 15;
                try {
                    JSONObject result = new JSONObject(res);
                    state = result.getBoolean("status") ? 0 : 15;
                    // The server's message, or an empty string, is added to the host's own params
                    // object.
                    params.put("errorMessage", result.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reportPurchaseEvent(params, state);
            }

            @Override
            public void onError(int errCode, String message, Exception e) {
                // Any transport failure reports 17; the error details are not passed on.
                reportPurchaseEvent(params, 17);
            }
        });
    }

    private static void reportPurchaseEvent(JSONObject params, int state) {
        try {
            // The state is written into the same params object the host passed in, which then goes
            // to purchaseCallback.
            params.put(QCSdkCommonUtil.KeyName_State, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        QCSdkCommonUtil.purchaseCallback(params);
    }

    public void iabQuerySkuDetailsAsync(JSONObject params) {
        IabPurchaseManager.querySkuDetails(params);
    }

    public void iabPurchase(Activity a, String productId) {
        // "inapp" and "subs" are Play Billing's product types; iabSubsPurchase passes "subs".
        IabPurchaseManager.purchase(a, productId, "inapp");
    }

    public void iabVerify(JSONObject params) {
        // The boolean marks a subscription: false here, true in iabSubsVerify.
        IabPurchaseManager.verify(params, false);
    }

    public void iabSubsVerify(JSONObject params) {
        IabPurchaseManager.verify(params, true);
    }

    /**
     * Finishes the purchases Play still holds unfinished, as the newer path does, and hands each
     * one-time purchase still held to iabPurchaseCallback for the older path's game to verify.
     */
    public void iabPurchaseUpdate() {
        queryPurchasesUpdate(getGameMainActivity());
        // The delegate query comes first, then the manager's own update for the older path.
        IabPurchaseManager.purchaseUpdate();
    }

    public void iabSubsPurchase(Activity a, String productId) {
        IabPurchaseManager.purchase(a, productId, "subs");
    }

    public void amazonIapQuerySkuDetailsAsync(Activity a, JSONObject params) {
        // The Amazon methods name their channel directly instead of using iapChannel.
        IapAdapterDelegate.getInstance().querySkuDetails(a, params, "amazon");
    }

    public void amazonIapPurchase(Activity a, String productId) {
        try {
            // The product id is wrapped as {"sku": productId}, the shape the delegate's
            // queryPurchase reads here; if the JSON put fails, nothing is sent.
            IapAdapterDelegate.getInstance().queryPurchase(a, new JSONObject().put("sku", productId), "amazon");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void amazonIapPurchaseUpdate(Activity a) {
        IapAdapterDelegate.getInstance().queryPurchasesUpdate(a, null, "amazon");
    }

    /** Verifies a receipt from iapPurchaseCallback at the server, then fulfils it. */
    public void amazonIapVerify(Activity a, JSONObject params) {
        IapAdapterDelegate.getInstance().queryConsume(a, params, "amazon");
    }

    // sharing and service chat

    public void fbShareLink(Activity a, String url) {
        fbShareLink(a, url, null);
    }

    public void fbShareLink(Activity a, String url, String quote) {
        // A null quote, as in the two-argument form, leaves the link without a quote.
        ShareManager.getInstance().fbShare(a, new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(quote).build(), ShareManager.FB_LINK);
    }

    public void fbShareMedia(Activity a, List<Bitmap> images, List<Uri> videos) {
        ShareMediaContent.Builder content = new ShareMediaContent.Builder();
        // Images are added before videos; both lists must be non-null, even when empty.
        for (Bitmap image : images) {
            content.addMedium(new SharePhoto.Builder().setBitmap(image).build());
        }
        for (Uri video : videos) {
            content.addMedium(new ShareVideo.Builder().setLocalUrl(video).build());
        }
        ShareManager.getInstance().fbShare(a, content.build(), ShareManager.FB_MEDIA);
    }

    public void fbShareMedia(Activity a, Bitmap[] images, Uri[] videos) {
        // Arrays.asList makes list views of the arrays; null arrays are not allowed here either.
        fbShareMedia(a, Arrays.asList(images), Arrays.asList(videos));
    }

    public void fbSharePhoto(Activity a, Bitmap image) {
        ShareManager.getInstance().fbShare(a, new ShareMediaContent.Builder().addMedium(new SharePhoto.Builder().setBitmap(image).build()).build(), ShareManager.FB_PHOTO);
    }

    public void fbShareVideo(Activity a, Uri videoUrl) {
        ShareManager.getInstance().fbShare(a, new ShareMediaContent.Builder().addMedium(new ShareVideo.Builder().setLocalUrl(videoUrl).build()).build(), ShareManager.FB_VIDEO);
    }

    public void twitterShareLink(Activity a, String url, Uri localPath, String text) {
        // An empty or null text shares the URL alone; otherwise text and URL are joined with one
        // space, so text "Join" and URL "u" become "Join u".
        twitterShareLaunchComposer(a, localPath, TextUtils.isEmpty(text) ? url : text + " " + url);
    }

    public void twitterShareLaunchComposer(Activity a, Uri path, String text) {
        // The composer's outcome comes back as a broadcast to misc.TweetResultReceiver.
        a.startActivity(new ComposerActivity.Builder(a).image(path).text(text).createIntent());
    }

    public void lineShareText(Activity a, String shareText) {
        // Sent straight to the LINE package without a chooser; ShareManager reports the outcome
        // under TYPE_LINE.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
        ShareManager.getInstance().start(a, intent.setPackage(ShareManager.LINE_PACKAGE), ShareManager.TYPE_LINE);
    }

    public void lineShareImageNative(Activity a, Bitmap bitmap) {
        // A fixed file name in the app's external files directory, so each call overwrites the
        // previous image.
        File file = new File(a.getExternalFilesDir(null), "line_share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("QCPlatformEx", "lineShareImageNative: " + e);
            // A failed write is reported to the host as a failed LINE share, and nothing is
            // launched.
            ShareManager.getInstance().notifyResult(ShareManager.TYPE_LINE, false);
            return;
        }
        lineShareImageNative(a, file.getPath());
    }

    public void lineShareImageNative(Activity a, String path) {
        // No text and no chooser: the file goes only to LINE.
        shareFile(a, null, path, ShareManager.LINE_PACKAGE, null, ShareManager.TYPE_LINE);
    }

    public void lineShareImage(Activity a, String shareImage) {
        lineShareImageNative(a, shareImage);
    }

    public void lineShareVideo(Activity a, String shareVideo) {
        // Videos go through the same file path as images; the type is left to
        // ShareManager.sendFile.
        lineShareImageNative(a, shareVideo);
    }

    public void instagramShareBackgroundAndSticker(Activity a, Uri backgroundUrl, String backgroundAttriUrl, Uri stickerUrl, String stickerAttriUrl, String instagramAppId) {
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY").setPackage(ShareManager.INSTAGRAM_PACKAGE);
        // Instagram's story intent takes the caller's app id as source_application.
        intent.putExtra("source_application", instagramAppId);
        if (backgroundUrl != null) {
            // The background travels as the intent's data with an image MIME type, and only when
            // one is given.
            intent.setDataAndType(backgroundUrl, "image/*");
        }
        if (stickerUrl != null) {
            intent.putExtra("interactive_asset_uri", stickerUrl);
            // The flag added below covers the intent's data; the sticker travels in an extra, so
            // read access to it is granted to the package explicitly.
            a.grantUriPermission(ShareManager.INSTAGRAM_PACKAGE, stickerUrl, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The background's attribution link wins; the sticker's is used only when the background
        // has none.
        intent.putExtra("content_url", backgroundAttriUrl != null ? backgroundAttriUrl : stickerAttriUrl);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShareManager.getInstance().start(a, intent, ShareManager.TYPE_INSTAGRAM);
    }

    public void instagramShareSticker(Activity a, Uri stickerUrl, String stickerAttriUrl, String clientId) {
        // Sticker only: the background and its attribution are null.
        instagramShareBackgroundAndSticker(a, null, null, stickerUrl, stickerAttriUrl, clientId);
    }

    public void instagramShareBackground(Activity a, Uri backgroundUrl, String attriUrl) {
        instagramShareBackgroundAndSticker(a, backgroundUrl, attriUrl, null, null, null);
    }

    public void instagramShareImage(Activity a, String backgroundUrl) {
        // A plain file share aimed at Instagram, not the story intent above.
        shareFile(a, null, backgroundUrl, ShareManager.INSTAGRAM_PACKAGE, null, ShareManager.TYPE_INSTAGRAM);
    }

    public void instagramShareVideo(Activity a, String backgroundUrl) {
        instagramShareImage(a, backgroundUrl);
    }

    public void sendShareText(Activity a, String shareText) {
        sendShareText(a, shareText, null);
    }

    public void sendShareText(Activity a, String shareText, String[] thirdType) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
        // thirdType goes to ShareManager.chooser unchanged; the two-argument form passes null.
        ShareManager.getInstance().start(a, ShareManager.chooser(a, intent, thirdType), ShareManager.TYPE_SYSTEM);
    }

    public void sendShareFile(Activity a, String shareImage) {
        sendShareTextAndFile(a, null, shareImage, null);
    }

    public void sendShareFile(Activity a, String shareImage, String[] thirdType) {
        sendShareTextAndFile(a, null, shareImage, thirdType);
    }

    public void sendShareTextAndFile(Activity a, String shareText, String shareImage) {
        sendShareTextAndFile(a, shareText, shareImage, null);
    }

    public void sendShareTextAndFile(Activity a, String shareText, String shareImage, String[] thirdType) {
        // With no target package, shareFile always goes through the chooser.
        shareFile(a, shareText, shareImage, null, thirdType, ShareManager.TYPE_SYSTEM);
    }

    /** Shares a local file (and a text, if any) with the app targetPackage, or through a chooser; a missing file is refused. */
    private void shareFile(Activity a, String text, String path, String targetPackage, String[] thirdType, int type) {
        // contentUri returns null when no URI can be made for the path, for example when the file
        // is missing; the host then hears of failure and nothing is launched.
        Uri uri = ShareManager.contentUri(a, path);
        if (uri == null) {
            ShareManager.getInstance().notifyResult(type, false);
            return;
        }
        Intent intent = ShareManager.sendFile(path, uri, text, targetPackage);
        // A chooser is built only when no app is named; a named package gets the intent directly.
        ShareManager.getInstance().start(a, targetPackage == null ? ShareManager.chooser(a, intent, thirdType) : intent, type);
    }

    public void tikTokShareImage(Activity a, String[] uris) {
        TikTokAdapterDelegate.getInstance().shareImage(a, uris);
    }

    public void tikTokShareVideo(Activity a, String[] uris) {
        TikTokAdapterDelegate.getInstance().shareVideo(a, uris);
    }

    public void openServiceChat(Activity a, String channel) {
        if ("qiyu".equals(channel)) {
            String title = ActivityUtil.getLocalizedString(a, R.string.qc_sdk_service_chat_title, "qc_sdk_service_chat_title");
            // The consult source names the calling activity's class and uses the app's name as its
            // title.
            Unicorn.openServiceActivity(a, title, new ConsultSource(a.getClass().getName(), ActivityUtil.getAppName(a), null));
        } else if ("aihelp".equals(channel)) {
            AIHelpSupport.showConversation();
        } else {
            // An unknown channel is only logged; the host gets no callback.
            Log.w("QCPlatformEx", "openServiceChat: unknown channel " + channel);
        }
    }

    public void updateServiceChatLanguage(String language) {
        // Only underscores change, so "zh_CN" becomes "zh-CN"; a null language would throw here.
        AIHelpSupport.updateSDKLanguage(language.replace('_', '-'));
    }

    /** AIHelp's unread count, as its last OnMessageCountArrivedCallback gave it. */
    private int aihelpUnreadCount;

    public int getServiceMsgUnreadCount() {
        // The total of both SDKs; for example, 2 from Qiyu and 3 from AIHelp give 5.
        return Unicorn.getUnreadCount() + aihelpUnreadCount;
    }

    /** Sets up both chat SDKs with the keys of the string resources, and hands unread-count changes to the host. */
    private void initServiceChat() {
        // Needs ActivityUtil.init to have run, which onAppCreate does first.
        Context context = ActivityUtil.getAppContext();
        // Qiyu and its listener are set up only once, so a repeated onAppCreate does not add a
        // second listener.
        if (!Unicorn.isInit()) {
            Unicorn.init(context, ActivityUtil.getAppString("qiyu_app_key"));
            Unicorn.addUnreadCountChangeListener(new UnreadCountChangeListener() {
                @Override
                public void onUnreadCountChange(int count) {
                    // The host receives Qiyu's own count, not the total that
                    // getServiceMsgUnreadCount returns.
                    CallbackDispatcher.getInstance().onServiceMsgUnreadCountChanged(count);
                }
            }, true);
        }
        // AIHelp is initialised on every call, with the SDK language in hyphen form, like
        // updateServiceChatLanguage.
        AIHelpSupport.init(context, ActivityUtil.getAppString("aihelp_app_key"), ActivityUtil.getAppString("aihelp_domain"),
                ActivityUtil.getAppString("aihelp_app_id"), getAppLanguage(context).replace('_', '-'));
        AIHelpSupport.setOnMessageCountArrivedCallback(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int count) {
                // Stored before the host is told, so a getServiceMsgUnreadCount call made from the
                // host's callback already sees the new count.
                aihelpUnreadCount = count;
                CallbackDispatcher.getInstance().onServiceMsgUnreadCountChanged(count);
            }
        });
    }

    // analytics, Play Games, review, app page, translate, Naver

    public void logEvent(Activity a, JSONObject params) {
        EventAdapterDelegate.getInstance().logEvent(a, params);
    }

    public void customEvent(Activity a, JSONObject params) {
        // Goes to the same delegate call as logEvent.
        EventAdapterDelegate.getInstance().logEvent(a, params);
    }

    public void customAnalyticsEvent(Activity a, JSONObject params) {
        EventAdapterDelegate.getInstance().logAnalyticsEvent(a, params);
    }

    public void logAnalyticsEvent(Activity a, JSONObject params) {
        // Goes to the same delegate call as customAnalyticsEvent.
        EventAdapterDelegate.getInstance().logAnalyticsEvent(a, params);
    }

    public void setAnalyticsUserProperty(Activity a, JSONObject params) {
        EventAdapterDelegate.getInstance().setAnalyticsUserProperty(a, params);
    }

    public void setUserCustomData(JSONObject data) {
        EventAdapterDelegate.getInstance().setUserCustomData(data);
    }

    public void trackPoint(String event, HttpCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", event);
        // HttpCallbackAdapter wraps the caller's HttpCallback for SdkConfig.send.
        SdkConfig.send("/v1/track", params, new HttpCallbackAdapter(cb));
    }

    /** Facebook app events are logged for the game's user id. */
    public void setFbLogEvent(String gameId) {
        AppEventsLogger.setUserID(gameId);
    }

    /** Init makes the logger when Facebook login is on; before that, or without it, it is made here. */
    public AppEventsLogger getFbEventLogger() {
        FacebookHelper facebookHelper = FacebookHelper.getInstance();
        if (facebookHelper.eventsLogger == null) {
            // Created lazily from the application context and kept on FacebookHelper, so later
            // calls reuse the same logger.
            facebookHelper.eventsLogger = AppEventsLogger.newLogger(ActivityUtil.getAppContext());
        }
        return facebookHelper.eventsLogger;
    }

    public boolean isGoogleGameAvailable() {
        // Any status other than SUCCESS, including one the user could fix by updating, gives
        // false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ActivityUtil.getAppContext()) == ConnectionResult.SUCCESS;
    }

    private static void show(final Activity a, Task<Intent> screen) {
        screen.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // Only success is handled; if the screen's intent cannot be had, nothing opens and
                // no callback fires, and the screen's result returns through onActivityResult.
                a.startActivityForResult(intent, RC_GOOGLE_GAMES);
            }
        });
    }

    public void showGoogleAchievements(Activity a) {
        show(a, PlayGames.getAchievementsClient(a).getAchievementsIntent());
    }

    public void unlockGoogleAchievement(String achievementId) {
        // Uses the game's main activity, so it needs QCPlatform.gameMainActivity to be set.
        PlayGames.getAchievementsClient(getGameMainActivity()).unlock(achievementId);
    }

    public void unlockGoogleAchievement(String achievementId, int numSteps) {
        // Increments the achievement by numSteps instead of unlocking it outright.
        PlayGames.getAchievementsClient(getGameMainActivity()).increment(achievementId, numSteps);
    }

    public void revealGoogleAchievement(String achievementId) {
        PlayGames.getAchievementsClient(getGameMainActivity()).reveal(achievementId);
    }

    public void submitGoogleLeaderBoardScore(String leaderboardId, long score) {
        PlayGames.getLeaderboardsClient(getGameMainActivity()).submitScore(leaderboardId, score);
    }

    public void showGoogleLeaderBoard(Activity a, String leaderboardId) {
        show(a, PlayGames.getLeaderboardsClient(a).getLeaderboardIntent(leaderboardId));
    }

    /** The result goes to onReviewFlowResult: false when no review flow can be had. */
    public void launchReviewFlow(final Activity a) {
        if (ReviewHelper.instance.reviewManager == null) {
            // Created once from the application context and kept on ReviewHelper for later calls.
            ReviewHelper.instance.reviewManager = ReviewManagerFactory.create(a.getApplicationContext());
        }
        final ReviewManager manager = ReviewHelper.instance.reviewManager;
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> request) {
                // A failed request ends the flow with false, and the review screen is not
                // launched.
                if (!request.isSuccessful()) {
                    CallbackDispatcher.getInstance().onReviewFlowResult(false);
                    return;
                }
                manager.launchReviewFlow(a, request.getResult()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> flow) {
                        // True means the flow finished; the Play review API does not tell whether
                        // the user actually left a review.
                        CallbackDispatcher.getInstance().onReviewFlowResult(flow.isSuccessful());
                    }
                });
            }
        });
    }

    /** The app's store page, with the AppsFlyer channel as the install referrer when one is given. */
    public void openAppPage(Activity a, String packageName, String afChannel, HttpReqFailCb cb) {
        Uri.Builder page = Uri.parse("market://details").buildUpon().appendQueryParameter("id", packageName);
        if (afChannel != null && !afChannel.isEmpty()) {
            page.appendQueryParameter("referrer", "af_channel=" + afChannel);
        }
        String url = page.build().toString();
        try {
            // Fails when no app handles market links; the callback then gets the URL, status 0 and
            // the exception, and a null callback means silence.
            a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            if (cb != null) {
                cb.onFail(url, 0, e);
            }
        }
    }

    public void googleTranslate(String q, String target, HttpCallback cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", q);
        params.put("target", target);
        // Sent to "/v1/translate" with the text and the target language, the same way trackPoint
        // sends events.
        SdkConfig.send("/v1/translate", params, new HttpCallbackAdapter(cb));
    }

    public void startSorry(Activity a) {
        NaverGameDelegate.getInstance().startSorry(a);
    }

    public void startHome(Activity a) {
        NaverGameDelegate.getInstance().startHome(a);
    }

    public void startFeed(Activity a, long feedId, boolean clearTop) {
        // The feed id and clearTop are passed to the Naver delegate unchanged.
        NaverGameDelegate.getInstance().startFeed(a, feedId, clearTop);
    }

    public void startBoard(Activity a, int boardId) {
        NaverGameDelegate.getInstance().startBoard(a, boardId);
    }

    public void finishSdk() {
        // Ends only the Naver SDK; the rest of this class is untouched.
        NaverGameDelegate.getInstance().finishSdk();
    }
}
