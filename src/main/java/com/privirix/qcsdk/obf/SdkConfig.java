/*
 * The SDK's configuration: what the host's init JSON sets, what the game server's init config,
 * SDK config and language pack answer, and the requests that fetch them. Every request answers its
 * ResultCallback with the parsed data, or with null when it failed.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.Context;

public class SdkConfig {
    // host init JSON
    public static String language;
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
    public static String regionCode = "";
    public static String serviceAgreementName = "";
    public static String serviceAgreementUrl = "";
    public static String privacyPolicyName = "";
    public static String privacyPolicyUrl = "";
    public static String commercialLawName = "";
    public static String commercialLawUrl = "";
    public static String economicLawName = "";
    public static String economicLawUrl = "";
    public static String serviceUrlKr = "";
    public static String privacyUrlKr = "";
    public static int linkClickDisabled;

    private static ResultCallback configCallback;
    private static ResultCallback settingsCallback;

    public static void requestInitConfig(ResultCallback cb) {
        cb.execute(null);
    }

    public static void fetchConfig(ResultCallback cb) {
        cb.execute(null);
    }

    public static void requestData(ResultCallback cb) {
        fetchConfig(cb);
    }

    public static void fetchLanguage(Activity activity, String urlLanguage, ResultCallback cb) {
        cb.execute(null);
    }

    public static void requestAuditStatus(ResultCallback cb) {
        cb.execute(null);
    }

    public static void fetchAgreements(ResultCallback cb) {
        cb.execute(null);
    }

    public static void reportActivateData(Context context, int retries) {
    }

    public static void sendToken(String token, ResultCallback cb, int retries) {
        cb.execute(null);
    }

    public static void applyConfig() {
    }

    public static void onInitFinished() {
    }

    public static void refreshConfig() {
    }

    public static void setCallback(ResultCallback cb) {
        configCallback = cb;
    }

    public static void addCallback(ResultCallback cb) {
        setCallback(cb);
    }

    public static void setDefaultCallback(ResultCallback cb) {
        settingsCallback = cb;
    }

    public static void addSettingsCallback(ResultCallback cb) {
        setDefaultCallback(cb);
    }
}
