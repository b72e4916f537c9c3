/*
 * Static helpers that connect the SDK's login, payment and dialog screens to shared singletons and
 * to the HTTP backend. Account helpers build an AccountInfo and hand it to
 * AccountManager.instance, or read the token and session from it. The network helpers all follow
 * one pattern: they format a host-specific URL, send one request through a new HttpClient, and
 * forward its NetCallback result to an optional HttpCallback. The remaining methods pass events
 * straight to CallbackDispatcher, write guest login data to the CacheStore "LoginCache" namespace,
 * or reset progress state on the SDK's own activity classes.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.privirix.qcsdk.abroad.HttpCallback;
import com.privirix.qcsdk.abroad.activity.BindOhtersActivity;
import com.privirix.qcsdk.abroad.activity.Login2Activity;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.obf.AccountInfo;
import com.privirix.qcsdk.obf.AgeVerifier;
import com.privirix.qcsdk.obf.CacheStore;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.CustomAlertDialog;
import com.privirix.qcsdk.obf.HostUrlFormatter;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.obf.SdkConfigHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 工具方法集合
 */
public class QCSdkCommonUtil {
    public static String KeyName_LanguageChange = "qc_language_change";
    public static String KeyName_State = "state";
    /**
     * Assigned only in the static initializer below, after SdkConfigHelper has been touched, so it
     * is null if read from code that runs during that initialization.
     */
    public static String KeyName_AgeVerMsg;

    public static String NetApiKeyName_AcptLang = "Accept-Language";
    public static String NetApiKeyName_Auth = "Authorization";
    /**
     * The trailing space is part of the value, so a token can be concatenated directly to form the
     * Authorization header value.
     */
    public static String NetApiKeyName_Bearer = "Bearer ";

    static {
        // loads the config helper before the message is set
        SdkConfigHelper configHelper = SdkConfigHelper.instance;
        // The literal is identical to the message that showAgeDialog displays, so edits to one
        // text must be repeated in the other.
        KeyName_AgeVerMsg = "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057";
    }

    /**
     * 用户登录
     */
    public static void handleAccount(Activity activity, String account, String token, String extra, String uid, String loginPlatform,
                                     boolean isCheckSubs, boolean isFromLogin) {
        // Only these four fields are set here; platformId and platformCode keep AccountInfo's
        // defaults unless one of the platform branches below applies.
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.account = account;
        accountInfo.token = token;
        accountInfo.extra = extra;
        accountInfo.uid = uid;

        // Both platformId and platformCode are set to the same number: "amazon" gives 6, "huawei"
        // gives 7. The comparison is case-sensitive, so "Amazon" or a null platform falls through
        // with the defaults.
        if("amazon".equals(loginPlatform)){
            accountInfo.platformId = 6;
            accountInfo.platformCode = 6;
        }else if("huawei".equals(loginPlatform)){
            accountInfo.platformId = 7;
            accountInfo.platformCode = 7;
        }
        // isCheckSubs picks the AccountManager.login overload. The false path passes isFromLogin,
        // while the true path passes the activity and ignores isFromLogin.
        if (!isCheckSubs) {
            AccountManager.instance.login(accountInfo, isFromLogin);
        } else {
            AccountManager.instance.login(activity, accountInfo);
        }
    }

    public static void handleSignOut(Context context, boolean needShowLoading) {
        AccountManager.instance.signOut(needShowLoading);
    }

    /**
     * 获取用户登陆态token
     */
    public static String getToken() {
        // The token field is read while holding the AccountManager instance's monitor, so the read
        // cannot overlap any code that synchronizes on that same instance.
        AccountManager manager = AccountManager.instance;
        synchronized (manager) {
            return manager.accountInfo.token;
        }
    }

    public static String getSessionID() {
        return AccountManager.instance.getSessionId();
    }

    public static void showQCAgeVerDialog(Activity activity, HttpCallback httpCallback){
        // Adapts the AgeVerifier listener to HttpCallback: OK gives {"birthday":"yyyy-MM-dd"},
        // cancel an error; a null httpCallback takes neither.
        SdkConfigHelper.getInstance().showAgeVerifier(activity,new AgeVerifier.Listener(){

            @Override
            public void onSuccess(String jsonStr) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(jsonStr);
                }
            }

            @Override
            public void onFailure() {
                if (null != httpCallback) {
                    // An age-verifier failure carries no details, so callers see error code 0 with
                    // a null message and a null exception.
                    httpCallback.onError(0, null, null);
                }
            }
        });
    }

    /**
     * 更新用户生日信息
     */
    public static void bindUserBirthday(HashMap<String, String> headerMap, HashMap<String, Object> dataMap, HttpCallback httpCallback) {
        // A new HttpClient is created for each call, and the data map is sent with request mode 2.
        // Success and error are forwarded unchanged to the callback, if one is given.
        HttpClient httpClient = new HttpClient();
        String[] urlStrings = new String[]{HostUrlFormatter.format("https://%s.gamesdk.example/user/update")};
        httpClient.request(urlStrings, headerMap, dataMap, 2, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);
    }

    public static void showAgeDialog(Activity activity){
        // loads the config helper before the dialog is shown
        SdkConfigHelper configHelper = SdkConfigHelper.instance;
        // Shows the purchase-limit dialog with a null title and all three boolean options false.
        // The dialog is created and shown at once, so this must run on the UI thread with a live
        // activity.
        CustomAlertDialog.create(activity, null,
                "\u4eca\u6708\u306e\u8cfc\u5165\u4e0a\u9650\u91d1\u984d\u306b\u9054\u3057\u3066\u3044\u307e\u3059\u3002\n\u6708\u304c\u5207\u308a\u66ff\u308f\u308b\u307e\u3067\u3001\u8ab2\u91d1\u30a2\u30a4\u30c6\u30e0\u3092\u8cfc\u5165\u3059\u308b\u3053\u3068\u306f\u3067\u304d\u307e\u305b\u3093\u3002\n\n\u8cfc\u5165\u91d1\u984d\u4e0a\u9650\u306f\u4e0b\u8a18\u306e\u3068\u304a\u308a\u3067\u3059\u3002\n16\u6b73\u672a\u6e80\u3000\u3000\u3000\u3000\u3000\u30001\u30f6\u6708\u30005000\u5186\u307e\u3067\n16\u6b73\u4ee5\u4e0a18\u6b73\u672a\u6e80\u3000\u30001\u30f6\u6708\u300020000\u5186\u307e\u3067\n18\u6b73\u4ee5\u4e0a\u3000\u3000\u3000\u3000\u3000\u3000 \u5236\u9650\u306a\u3057",
                false, false, false).show();
    }

    /**
     * 检查该账号购买金额是否已经超过限制
     */
    public static void userPayCheck(String orderPrice,String currency,HashMap<String, String> headerMap, HttpCallback httpCallback) {
        HttpClient httpClient = new HttpClient();
        // Built in two passes. HostUrlFormatter fills the host %s, then String.format fills price
        // and currency into the appended query. For example, orderPrice "9.99" and currency "USD"
        // give ".../pay/check?price=9.99&currency=USD".
        String[] urlStrings = new String[]{String.format(Locale.getDefault(),
                HostUrlFormatter.format("https://%s.gamesdk.example/pay/check") + "?price=%s&currency=%s", orderPrice,currency)};
        // Unlike the other requests here, this one uses mode 1 with a null data map, because its
        // parameters travel in the query string.
        httpClient.request(urlStrings, headerMap, null, 1, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);
    }

    public static void crateOrder3(HashMap<String, String> headerMap, HashMap<String, Object> dataMap, HttpCallback httpCallback) {
        HttpClient httpClient = new HttpClient();
        // Same forwarding pattern as bindUserBirthday, against the v3 precharge endpoint.
        String[] urlStrings = new String[]{HostUrlFormatter.format("https://%s.gamesdk.example/v3/pay/precharge")};
        httpClient.request(urlStrings, headerMap, dataMap, 2, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);

    }

    public static void payNotify2(HashMap<String, String> headerMap, HashMap<String, Object> dataMap, HttpCallback httpCallback) {
        HttpClient httpClient = new HttpClient();
        // Sent to the v2 notify endpoint, while payNotify3 targets v3. Both use the same headers,
        // body and callback handling.
        String[] urlStrings = new String[]{HostUrlFormatter.format("https://%s.gamesdk.example/v2/pay/notify")};
        httpClient.request(urlStrings, headerMap, dataMap, 2, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);
    }

    public static void payNotify3(HashMap<String, String> headerMap, HashMap<String, Object> dataMap, HttpCallback httpCallback) {
        HttpClient httpClient = new HttpClient();
        String[] urlStrings = new String[]{HostUrlFormatter.format("https://%s.gamesdk.example/v3/pay/notify")};
        httpClient.request(urlStrings, headerMap, dataMap, 2, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);
    }

    public static void payStatus(HashMap<String, String> headerMap, HashMap<String, Object> dataMap, HttpCallback httpCallback) {
        HttpClient httpClient = new HttpClient();
        // Queries the v2 pay status endpoint with mode 2 and forwards the raw response string
        // without parsing it.
        String[] urlStrings = new String[]{HostUrlFormatter.format("https://%s.gamesdk.example/v2/pay/status")};
        httpClient.request(urlStrings, headerMap, dataMap, 2, new HttpRequest.NetCallback() {
            @Override
            public void onSuccess(String response) {
                if (null != httpCallback) {
                    httpCallback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, Exception e) {
                if (null != httpCallback) {
                    httpCallback.onError(errorCode, errorMsg, e);
                }
            }
        }, true);
    }

    /**
     * 登录失败
     */
    public static void onLoginFail() {
        // Each of these dispatcher methods forwards its arguments untouched to the
        // CallbackDispatcher singleton.
        CallbackDispatcher.getInstance().onLoginFail();
    }

    /**
     * 通知商品可用
     *
     * @param productIdList：商品ID列表
     */
    public static void querySkuDetailsSuccess(List<String> productIdList) {
        CallbackDispatcher.getInstance().querySkuDetailsSuccess(productIdList);
    }

    /**
     * 某些商品不可用
     */
    public static void querySkuDetailsUnavailable(List<String> productIdList) {
        CallbackDispatcher.getInstance().querySkuDetailsUnavailable(productIdList);
    }

    /**
     * 设置游客登录信息
     */
    public static void setGuestUserSys(String guestId, String guestToken, String userName, String loginType, boolean isLoginByGuest) {
        // The guest flag is stored even when guestId is empty, so calling with an empty id still
        // switches SdkConfig.isGuestLogin.
        SdkConfig.isGuestLogin = isLoginByGuest;
        if (!TextUtils.isEmpty(guestId)) {
            // The account key is id plus underscore plus user name, and the password key holds the
            // token. For example, id "123", token "t9" and name "bob" store "123_bob" and "t9".
            CacheStore.put("com.privirix.qcabroadsdk.LoginCache", "guest_acct", guestId + "_" + userName);
            CacheStore.put("com.privirix.qcabroadsdk.LoginCache", "guest_password", guestToken);
        }

        if (!TextUtils.isEmpty(loginType)) {
            String previousType = CacheStore.get("com.privirix.qcabroadsdk.LoginCache", "last_login_type");
            // last_login_type is written only when nothing meaningful is stored yet (empty, "none"
            // or "None") and the new type is guest, facebook or google. An existing "facebook"
            // entry is therefore never replaced by "guest".
            if (TextUtils.isEmpty(previousType)
                    || previousType.equals("none")
                    || previousType.equals("None")) {
                if ("guest".equals(loginType)
                        || "facebook".equals(loginType)
                        || "google".equals(loginType)) {
                    CacheStore.put("com.privirix.qcabroadsdk.LoginCache", "last_login_type", loginType);
                }
            }
        }
        Log.i("QCLoginDelegate", "guestLogin last_login_type:" + loginType);
        Log.i("QCLoginDelegate", "guestLogin userId:" + guestId);
        Log.i("QCLoginDelegate", "guestLogin username:" + userName);
        // Only whether a token exists is logged, as masked asterisks, never its value.
        Log.i("QCLoginDelegate", "guestLogin password:" + (TextUtils.isEmpty(guestToken) ? "" : "******"));
    }

    /**
     * 支付回调
     */
    public static void purchaseCallback(JSONObject jsonObject) {
        CallbackDispatcher.getInstance().purchaseCallback(jsonObject);
    }

    /**
     * 手动取消静默登录的进度条
     */
    public static void handleSilentSignIn(Activity activity) {
        // Only BindOhtersActivity and Login2Activity expose progressView. For either one, the
        // shared static lastClickTime is reset to 0 and the spinner is hidden; any other activity
        // is left unchanged.
        if (activity instanceof BindOhtersActivity) {
            BindOhtersActivity bindActivity = (BindOhtersActivity) activity;
            QCBaseActivity.lastClickTime = 0;
            bindActivity.progressView.setVisibility(View.GONE);
        } else if (activity instanceof Login2Activity) {
            Login2Activity loginActivity = (Login2Activity) activity;
            QCBaseActivity.lastClickTime = 0;
            loginActivity.progressView.setVisibility(View.GONE);
        }
    }

    public static void hideProgressBar(Activity activity) {
        // Activities that are not QCBaseActivity are ignored, so passing the game's own activity
        // does nothing.
        if (activity instanceof QCBaseActivity) {
            ((QCBaseActivity) activity).hideProgress();
        }
    }

    public static boolean isHidePurchaseDialogMsg() {
        // Returns the current static value from SdkConfig each time, so later changes to the
        // config are seen by the next call.
        return SdkConfig.isHidePurchaseDialog;
    }

    public static void reportError(String error_message) {
        // Forwards the message to the static HttpClient.reportError without formatting it.
        HttpClient.reportError(error_message);
    }
}
