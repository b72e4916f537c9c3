/*
 * The SDK's configuration: what the host's init JSON sets, what the game server's init config,
 * SDK config and language pack answer, and the requests that fetch them. Every request answers its
 * ResultCallback with the parsed data, or with null when it failed.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Context;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.DialogTimeouts;
import com.privirix.qcsdk.util.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * All fields are process-wide statics. Each keeps its default until host init or a server answer
 * overwrites it, and every request sets values only from inside its Apply.
 */
public class SdkConfig {
    // host init JSON
    public static String language;
    /**
     * The value 2 makes HostUrlFormatter fill the host with "sg"; any other value, including the
     * default 1, gives "api".
     */
    public static int sdkArea = 1;
    public static String afCustomerId;
    public static boolean isShowPrivacy = true;
    public static boolean isCheckAuditStatus;
    public static boolean isEncryptedShared;
    public static boolean isHideBar = true;
    public static String iapPayType = "googleplay";
    public static String publishPlatform = "googleplay";
    public static int appPublishArea;
    public static boolean isShowBindGift;
    public static boolean isHiddenLoginBackBtn;
    public static boolean isSilentForceLogout;
    public static boolean isHidePurchaseDialog;
    public static String quickLoginType;
    public static boolean loginPrivirix = true;
    public static boolean loginFacebook = true;
    public static boolean loginTwitter = true;
    public static boolean loginGoogle = true;
    public static boolean loginGoogleGame;
    public static boolean loginPhone = true;
    public static boolean loginAmazon;
    public static boolean loginHuawei;
    public static int loginGuest;
    /**
     * Several indices share a value: 3 for Amazon, Huawei and Facebook, and 4 for Play Games and
     * Twitter. Nothing here breaks those ties.
     */
    public static int loginPrivirixIndex = 1;
    public static int loginGoogleIndex = 2;
    public static int loginAmazonIndex = 3;
    public static int loginHuaweiIndex = 3;
    public static int loginFacebookIndex = 3;
    public static int loginGoogleGameIndex = 4;
    public static int loginTwitterIndex = 4;
    public static int loginPhoneIndex = 5;
    public static int loginGuestIndex = 6;
    public static boolean debug;
    public static boolean logDetailEnabled;

    // session state
    public static boolean isGuestLogin;
    public static boolean isLoginPending;
    public static String appLanguage;

    // game server: init config
    public static boolean isGuestLoginAllowed = true;
    /**
     * The value 2 means the init report is sent through ReportManager with reportParams.
     */
    public static int reportMode;
    public static String reportParams;
    public static boolean skipLoginHint;

    // game server: language pack and audit status
    public static String langVersion;
    public static String langConst;
    public static String langUrl;
    public static String enAuAudit;

    // game server: SDK config
    public static int guestMaxCount = 1;
    public static int vietnamLoginMode;
    public static String gameBrand;
    public static boolean popTW;
    public static boolean popGoogle;
    public static boolean popFacebook;
    public static boolean popTwitter;
    public static boolean popPhone;
    public static boolean popAmazon;
    public static boolean popHuawei;
    public static boolean recommendedTW;
    public static boolean bannedOpen;
    public static boolean txyOpen;
    public static boolean googlePlay;
    public static boolean lineAddOpen;
    public static String linkService3;
    public static String linkLogOff;
    public static String linkServiceTW;
    public static String linkPrivacyTW;
    public static String lineGroupUrl;
    public static boolean isForceLogin;
    /**
     * Defaults to "" rather than null, and requestInitConfig uses the current value as its
     * optString fallback. If the server never sends region_code, the field stays "".
     */
    public static String regionCode = "";
    // the links that qc_sdk_desc_welcome carries
    public static String serviceAgreementName = "Terms of Service";
    public static String serviceAgreementUrl = "https://law.publisher.example/service_agreement.html";
    public static String privacyPolicyName = "Privacy Policy";
    public static String privacyPolicyUrl = "https://law.publisher.example/privacy_policy.html";
    public static String commercialLawName = "";
    public static String commercialLawUrl = "";
    public static String economicLawName = "";
    public static String economicLawUrl = "";
    public static String serviceUrlKr = "";
    public static String privacyUrlKr = "";
    public static int linkClickDisabled;

    public static String pushPlatform;

    /**
     * The path is appended before formatting, so the first %s is always the one in the host. For
     * example, HOST + "/v1/init" with sdkArea 1 becomes the "api" host followed by /v1/init,
     * unless the qcsdk.server property replaces the scheme and host.
     */
    public static final String HOST = "https://%s.gamesdk.example";
    /**
     * Each slot holds at most one callback, and setting it again replaces the earlier one.
     * refreshConfig calls both slots.
     */
    private static ResultCallback configCallback;
    private static ResultCallback settingsCallback;

    /** The answer's data of one request, or null; every request sends the app and device it comes from. */
    private interface Apply {
        void apply(JSONObject data) throws JSONException;
    }

    /** Sends one request to the game server, with the app and device it comes from. */
    public static void send(String path, HashMap<String, Object> params, DialogTimeouts.NetCallback callback) {
        // app_id, package and uuid are written into the caller's own map and overwrite any entries
        // with the same keys.
        Context context = ActivityUtil.getAppContext();
        params.put("app_id", ActivityUtil.getQcGameID());
        params.put("package", context.getPackageName());
        params.put("uuid", QCPlatformEx.getInstance().getUUID(null));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Language", AppLanguageUtils.getCurAppLanguage());
        new HttpClient().request(new String[]{HostUrlFormatter.format(HOST + path)}, headers, params, 2, callback, true);
    }

    private static void request(final String path, HashMap<String, Object> params, final Apply apply, final ResultCallback cb) {
        send(path, params, new DialogTimeouts.NetCallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(body);
                    // The request counts as a success only when status is true. A missing data
                    // object becomes an empty one, so Apply and the callback still get a non-null
                    // success value. When status is false the message is logged and the callback
                    // gets null.
                    if (json.optBoolean("status")) {
                        data = json.optJSONObject("data");
                        if (data == null) {
                            data = new JSONObject();
                        }
                        if (apply != null) {
                            // If Apply throws, data is reset to null in the catch block, so the
                            // callback sees a failure even though status was true. Fields that
                            // Apply had already set before the throw keep their new values.
                            apply.apply(data);
                        }
                    } else {
                        HttpClient.log(path + ": " + json.optString("message"));
                    }
                } catch (JSONException e) {
                    data = null;
                    HttpClient.reportError(path + ": " + e.getMessage());
                }
                // The callback runs exactly once per request, on either branch.
                if (cb != null) {
                    cb.execute(data);
                }
            }

            @Override
            public void onError(int status, String message, Exception e) {
                // On a network error the status, message and exception are dropped; the callback
                // only ever sees null.
                if (cb != null) {
                    cb.execute(null);
                }
            }
        });
    }

    /**
     * Arguments alternate key and value. A pair whose value is null is skipped, and an odd
     * trailing key is ignored. For example, params("token", "t", "platform", null) gives
     * {token=t}, so pushPlatform or referrer is simply not sent while it is unset.
     */
    private static HashMap<String, Object> params(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return map;
    }

    /**
     * The server's init config for this app; null when it has none. Once it is in, the SDK config of
     * the login and account screens is fetched too, and cb gets the init config after that fetch
     * ends, whether or not it succeeded.
     */
    public static void requestInitConfig(final ResultCallback cb) {
        // Each optX call falls back to the field's current value, so a key the server omits leaves
        // the earlier value in place.
        request("/v1/init", params("language", AppLanguageUtils.getCurAppLanguage()), new Apply() {
            @Override
            public void apply(JSONObject data) {
                reportMode = data.optInt("report_mode", reportMode);
                reportParams = data.optString("report_params", reportParams);
                isGuestLoginAllowed = data.optBoolean("guest_login", isGuestLoginAllowed);
                skipLoginHint = data.optBoolean("skip_login_hint", skipLoginHint);
                regionCode = data.optString("region_code", regionCode);
            }
        }, new ResultCallback() {
            @Override
            public void execute(final Object result) {
                // If init fails, cb gets null and the SDK config is not fetched.
                if (result == null) {
                    cb.execute(null);
                    return;
                }
                // The two requests run one after the other. cb receives the init data captured in
                // result, never the screens config, and it is called even when the SDK config
                // fetch fails.
                fetchConfig(new ResultCallback() {
                    @Override
                    public void execute(Object screensConfig) {
                        cb.execute(result);
                    }
                });
            }
        });
    }

    /** The SDK config of the login and account screens. */
    public static void fetchConfig(ResultCallback cb) {
        request("/v1/sdk/config", params("language", AppLanguageUtils.getCurAppLanguage()), new Apply() {
            @Override
            public void apply(JSONObject data) {
                gameBrand = data.optString("game_brand", gameBrand);
                vietnamLoginMode = data.optInt("vietnam_login_mode", vietnamLoginMode);
                guestMaxCount = data.optInt("guest_max_count", guestMaxCount);
                isForceLogin = data.optBoolean("force_login", isForceLogin);
                popTW = data.optBoolean("pop_tw", popTW);
                popGoogle = data.optBoolean("pop_google", popGoogle);
                popFacebook = data.optBoolean("pop_facebook", popFacebook);
                popTwitter = data.optBoolean("pop_twitter", popTwitter);
                popPhone = data.optBoolean("pop_phone", popPhone);
                popAmazon = data.optBoolean("pop_amazon", popAmazon);
                popHuawei = data.optBoolean("pop_huawei", popHuawei);
                recommendedTW = data.optBoolean("recommended_tw", recommendedTW);
                bannedOpen = data.optBoolean("banned_open", bannedOpen);
                txyOpen = data.optBoolean("txy_open", txyOpen);
                googlePlay = data.optBoolean("google_play", googlePlay);
                lineAddOpen = data.optBoolean("line_add_open", lineAddOpen);
                lineGroupUrl = data.optString("line_group_url", lineGroupUrl);
                linkService3 = data.optString("link_service3", linkService3);
                linkLogOff = data.optString("link_log_off", linkLogOff);
                linkServiceTW = data.optString("link_service_tw", linkServiceTW);
                linkPrivacyTW = data.optString("link_privacy_tw", linkPrivacyTW);
            }
        }, cb);
    }

    public static void requestData(ResultCallback cb) {
        fetchConfig(cb);
    }

    /** The language pack of a server language ("ja-jp", ...), which replaces LanguageTable's strings. */
    public static void fetchLanguage(Activity activity, String urlLanguage, ResultCallback cb) {
        request("/v1/language", params("language", urlLanguage), new Apply() {
            @Override
            public void apply(JSONObject data) {
                // Unlike the other fields, these three fall back to null, so a pack that omits
                // them clears any earlier values.
                langVersion = data.optString("lang_version", null);
                langConst = data.optString("lang_const", null);
                langUrl = data.optString("lang_url", null);
                JSONObject strings = data.optJSONObject("strings");
                // The synchronized map's own methods lock on the map itself, so a reader using get
                // waits until the clear and refill finish and never sees a half-filled pack. When
                // strings is missing, the table is left empty.
                synchronized (LanguageTable.strings) {
                    LanguageTable.strings.clear();
                    if (strings != null) {
                        for (Iterator<String> it = strings.keys(); it.hasNext(); ) {
                            String key = it.next();
                            // optString turns a non-string value into its string form.
                            LanguageTable.strings.put(key, strings.optString(key));
                        }
                    }
                }
            }
        }, cb);
    }

    /** Whether this app version is under store review, and in which server language. */
    public static void requestAuditStatus(ResultCallback cb) {
        request("/v1/audit", params("version", ActivityUtil.getVersionName(ActivityUtil.getAppContext())), new Apply() {
            @Override
            public void apply(JSONObject data) {
                // Falls back to "", not to the previous value, so each answer replaces the stored
                // status.
                enAuAudit = data.optString("enAU_audit", "");
            }
        }, cb);
    }

    /** The names and URLs of the agreements in the SDK language, kept in AgreementUrlCache. */
    public static void fetchAgreements(ResultCallback cb) {
        request("/v1/agreements", params("language", AppLanguageUtils.getCurAppLanguage()), new Apply() {
            @Override
            public void apply(JSONObject data) {
                String[] keys = {"agreement_service_url", "agreement_service_name", "agreement_privacy_url", "agreement_privacy_name",
                        "agreement_commercial_law", "agreement_commercial_name", "agreement_economic_law", "agreement_economic_name"};
                // Only keys that are present are written to the cache; absent keys keep their
                // earlier cached values.
                for (String key : keys) {
                    if (data.has(key)) {
                        CacheStore.put("com.privirix.qcabroadsdk.AgreementUrlCache", key, data.optString(key));
                    }
                }
                serviceUrlKr = data.optString("service_url_kr", serviceUrlKr);
                privacyUrlKr = data.optString("privacy_url_kr", privacyUrlKr);
            }
        }, cb);
    }

    /** Reports this device's activation once consent is given, trying up to `retries` more times. */
    public static void reportActivateData(Context context, final int retries) {
        // context is not read. Each failure retries at once with no delay, so retries 2 allows up
        // to three attempts in all. A null referrer is left out of the request.
        request("/v1/activate", params("referrer", ActivationReporter.getInstance().referrer), null, new ResultCallback() {
            @Override
            public void execute(Object result) {
                if (result == null && retries > 0) {
                    reportActivateData(null, retries - 1);
                }
            }
        });
    }

    /** The init report that the init config asks for (report_mode 2), with its report_params. */
    public static void report(String reportParams) {
        // Nothing is done with the result of this request.
        request("/v1/report", params("params", reportParams), null, null);
    }

    /** Registers the push token (and pushPlatform) for this device. */
    public static void sendToken(final String token, final ResultCallback cb, final int retries) {
        // cb runs once, with the final outcome. For example, with retries 1, a failure, a retry
        // and a second failure end in cb(null), while a success at any point passes its data
        // straight through.
        request("/v1/push/token", params("token", token, "platform", pushPlatform), null, new ResultCallback() {
            @Override
            public void execute(Object result) {
                if (result == null && retries > 0) {
                    sendToken(token, cb, retries - 1);
                } else if (cb != null) {
                    cb.execute(result);
                }
            }
        });
    }

    /** Applies the host's privacy config (checkPrivacy): the SDK language follows `language`. */
    public static void applyConfig() {
        appLanguage = QCPlatform.getInstance().getAppLanguage();
    }

    /**
     * Finishing init only re-reads the app language.
     */
    public static void onInitFinished() {
        applyConfig();
    }

    /** After a language change: fetches the agreements again and tells the registered dialogs. */
    public static void refreshConfig() {
        // Both registered callbacks get the same agreements data, or null on failure. Each slot is
        // read once into a local, so a change made by the first callback does not affect which
        // second callback runs.
        fetchAgreements(new ResultCallback() {
            @Override
            public void execute(Object result) {
                ResultCallback config = configCallback;
                ResultCallback settings = settingsCallback;
                if (config != null) {
                    config.execute(result);
                }
                if (settings != null) {
                    settings.execute(result);
                }
            }
        });
    }

    public static void setCallback(ResultCallback cb) {
        configCallback = cb;
    }

    /**
     * This stores into the single configCallback slot and replaces any earlier callback there.
     */
    public static void addCallback(ResultCallback cb) {
        setCallback(cb);
    }

    public static void setDefaultCallback(ResultCallback cb) {
        settingsCallback = cb;
    }
}
