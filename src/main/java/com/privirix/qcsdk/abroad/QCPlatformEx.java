/*
 * The work behind QCPlatform: lifecycle, init, privacy consent, language, the loading dialog and
 * the calls of the account, purchase, share, service chat and analytics parts. A singleton; the
 * small pieces of this package (EncryptedInitCallback, InitVerifyCallback, PrivacyFlowCallback,
 * ...) read its public fields and call back into it.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.appevents.AppEventsLogger;
import com.privirix.qcsdk.util.HttpReqFailCb;

import org.json.JSONObject;

import java.util.List;

public class QCPlatformEx {
    private static final QCPlatformEx INSTANCE = new QCPlatformEx();

    /** 0 not started, 2 init running, 1 init done. */
    public int initSuccessed;
    /** The init config has been fetched from the server. */
    public boolean initConfigData;
    /** Init runs after the checkPrivacy call. */
    public boolean isStartFromPrivacyChecked;
    public BroadcastReceiver broadcastReceive;
    public HttpReqFailCb httpReqFailCb;

    private QCPlatformEx() {
    }

    public static QCPlatformEx getInstance() {
        return INSTANCE;
    }

    // lifecycle and context

    public void onAppCreate(Application app) {
    }

    public Context attachBaseContext(Context base) {
        return base;
    }

    public void onResume(Activity a) {
    }

    public void onPause(Activity a) {
    }

    public void onDestroy() {
    }

    public void onExit() {
    }

    public void onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context context) {
    }

    public Activity getGameMainActivity() {
        return QCPlatform.gameMainActivity;
    }

    public void setHttpReqFailCb(HttpReqFailCb cb) {
        httpReqFailCb = cb;
    }

    // init

    public void init(Activity a, JSONObject cfg, QCSDKCallback cb) {
    }

    public void initLanguageConfig(Activity a, JSONObject cfg) {
    }

    public void initGetCheckVerified(Activity a, JSONObject cfg) {
    }

    public void initShowPrivacy(Activity a, JSONObject cfg) {
    }

    public void reportActivateData(Activity a, int remaining) {
    }

    public String getUUID(Activity a) {
        return null;
    }

    public void showLoadingDialog(Activity a) {
    }

    public void dismissLoadingDialog(Activity a) {
    }

    // privacy

    public void checkPrivacy(Activity a, JSONObject cfg, QCSDKCallback cb) {
    }

    public void privacyLanguageConfig(Activity a, JSONObject cfg) {
    }

    public void privacyGetCheckVerified(Activity a, JSONObject cfg) {
    }

    public void privacyShowPrivacy(Activity a, JSONObject cfg) {
    }

    public void showWelcomeFragmentDialog(Activity a, JSONObject cfg, boolean isInit) {
    }

    public void checkPrivacyEndSuccess(Activity a, boolean autoLogin) {
    }

    public boolean isAgreeAdReceived() {
        return false;
    }

    public void showQCAgeVerDialog() {
    }

    // language

    public String getAppLanguage(Context context) {
        return "en";
    }

    public void changeAppLanguage(Context context, String language, boolean persist) {
    }

    // push token

    public void setPushTokenAndPlatform(String pushToken, String pushPlatform) {
    }

    // account (issue 5)

    public void login(Activity a, JSONObject params) {
    }

    public void logout() {
    }

    public void bindAccount(Activity a) {
    }

    public void showUserCenter(Activity a) {
    }

    public void joinLineGroup(Activity a) {
    }

    // purchases (issue 6)

    public void querySkuDetails(Activity a, JSONObject params) {
    }

    public void queryPurchase(Activity a, JSONObject params) {
    }

    public void queryPurchasesUpdate(Activity a) {
    }

    public void queryConsume(Activity a, JSONObject params) {
    }

    public void purchaseEvent(Activity a, JSONObject params) {
    }

    public void iabQuerySkuDetailsAsync(JSONObject params) {
    }

    public void iabPurchase(Activity a, String productId) {
    }

    public void iabVerify(JSONObject params) {
    }

    public void iabSubsVerify(JSONObject params) {
    }

    public void iabPurchaseUpdate() {
    }

    public void iabSubsPurchase(Activity a, String productId) {
    }

    public void amazonIapQuerySkuDetailsAsync(Activity a, JSONObject params) {
    }

    public void amazonIapPurchase(Activity a, String productId) {
    }

    public void amazonIapPurchaseUpdate(Activity a) {
    }

    public void amazonIapVerify(Activity a, JSONObject params) {
    }

    // sharing and service chat (issue 7)

    public void fbShareLink(Activity a, String url) {
    }

    public void fbShareLink(Activity a, String url, String quote) {
    }

    public void fbShareMedia(Activity a, List<Bitmap> images, List<Uri> videos) {
    }

    public void fbShareMedia(Activity a, Bitmap[] images, Uri[] videos) {
    }

    public void fbSharePhoto(Activity a, Bitmap image) {
    }

    public void fbShareVideo(Activity a, Uri video) {
    }

    public void twitterShareLink(Activity a, String url, Uri localPath, String text) {
    }

    public void twitterShareLaunchComposer(Activity a, Uri path, String text) {
    }

    public void lineShareText(Activity a, String text) {
    }

    public void lineShareImageNative(Activity a, Bitmap bitmap) {
    }

    public void lineShareImageNative(Activity a, String path) {
    }

    public void lineShareImage(Activity a, String image) {
    }

    public void lineShareVideo(Activity a, String video) {
    }

    public void instagramShareBackgroundAndSticker(Activity a, Uri backgroundUrl, String backgroundAttriUrl, Uri stickerUrl,
                                                   String stickerAttriUrl, String instagramAppId) {
    }

    public void instagramShareSticker(Activity a, Uri stickerUrl, String stickerAttriUrl, String clientId) {
    }

    public void instagramShareBackground(Activity a, Uri backgroundUrl, String attriUrl) {
    }

    public void instagramShareImage(Activity a, String image) {
    }

    public void instagramShareVideo(Activity a, String video) {
    }

    public void sendShareText(Activity a, String text) {
    }

    public void sendShareText(Activity a, String text, String[] thirdType) {
    }

    public void sendShareFile(Activity a, String file) {
    }

    public void sendShareFile(Activity a, String file, String[] thirdType) {
    }

    public void sendShareTextAndFile(Activity a, String text, String file) {
    }

    public void sendShareTextAndFile(Activity a, String text, String file, String[] thirdType) {
    }

    public void tikTokShareImage(Activity a, String[] images) {
    }

    public void tikTokShareVideo(Activity a, String[] videos) {
    }

    public void openServiceChat(Activity a, String channel) {
    }

    public void updateServiceChatLanguage(String language) {
    }

    public int getServiceMsgUnreadCount() {
        return 0;
    }

    // analytics, Play Games, review, app page, translate, Naver (issue 8)

    public void logEvent(Activity a, JSONObject params) {
    }

    public void customEvent(Activity a, JSONObject params) {
    }

    public void customAnalyticsEvent(Activity a, JSONObject params) {
    }

    public void logAnalyticsEvent(Activity a, JSONObject params) {
    }

    public void setAnalyticsUserProperty(Activity a, JSONObject params) {
    }

    public void setUserCustomData(JSONObject data) {
    }

    public void trackPoint(String event, HttpCallback cb) {
    }

    public void setFbLogEvent(String gameId) {
    }

    public AppEventsLogger getFbEventLogger() {
        return null;
    }

    public boolean isGoogleGameAvailable() {
        return false;
    }

    public void showGoogleAchievements(Activity a) {
    }

    public void unlockGoogleAchievement(String achievementId) {
    }

    public void unlockGoogleAchievement(String achievementId, int numSteps) {
    }

    public void revealGoogleAchievement(String achievementId) {
    }

    public void submitGoogleLeaderBoardScore(String leaderboardId, long score) {
    }

    public void showGoogleLeaderBoard(Activity a, String leaderboardId) {
    }

    public void launchReviewFlow(Activity a) {
    }

    public void openAppPage(Activity a, String packageName, String afChannel, HttpReqFailCb cb) {
    }

    public void googleTranslate(String q, String target, HttpCallback cb) {
    }

    public void startSorry(Activity a) {
    }

    public void startHome(Activity a) {
    }

    public void startFeed(Activity a, long feedId, boolean clearTop) {
    }

    public void startBoard(Activity a, int boardId) {
    }

    public void finishSdk() {
    }
}
