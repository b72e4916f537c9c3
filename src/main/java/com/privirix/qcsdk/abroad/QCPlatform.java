/*
 * Exposes the SDK's public entry points to the game as one process-wide singleton; nearly every
 * method forwards to the QCPlatformEx singleton unchanged. Shared state is the static
 * gameMainActivity, which init, checkPrivacy and onResume set and which most forwarding calls pass
 * along. The expected order is onAppCreate, then init or checkPrivacy, then onResume on each
 * resume, then feature calls. Before any of these, gameMainActivity is null and that null is
 * forwarded. The only logic of its own is the lazy application-context lookup and the
 * language-switch flow, which fetches a language config, applies it on success and offers a retry
 * on failure.
 */
package com.privirix.qcsdk.abroad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.qcsdk.obf.ShareDialog2;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.AppLanguageUtils;
import com.privirix.qcsdk.util.DialogTimeouts;
import com.privirix.qcsdk.util.HttpReqFailCb;

import java.util.List;

import org.json.JSONObject;

public class QCPlatform {
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this single object.
     */
    private static final QCPlatform ourInstance = new QCPlatform();
    /**
     * Static and shared by every call that needs a window. Only init, checkPrivacy and onResume
     * write it, so it always holds the activity most recently passed to one of those three.
     */
    public static Activity gameMainActivity = null;
    /**
     * Cache filled once by getApplicationContext and never reset, so the first context resolved is
     * the one returned for the life of the process.
     */
    public Context mApplicationContext = null;

    private QCPlatform() {
    }

    public static QCPlatform getInstance() {
        return ourInstance;
    }

    /**
     * The exception thrown in getApplicationContext tells callers to use this method first when no
     * Application is registered and no activity has been stored.
     */
    public void onAppCreate(Application app) {
        QCPlatformEx.getInstance().onAppCreate(app);
    }

    /**
     * getApplicationContext also passes its context through here, so the cached context is
     * whatever QCPlatformEx returns, not necessarily the raw application context.
     */
    public Context attachBaseContext(Context base) {
        return QCPlatformEx.getInstance().attachBaseContext(base);
    }

    /**
     * The activity is stored before the work is posted, so calls made straight after init already
     * see it even if QCPlatformEx's init is still queued. Activity.runOnUiThread runs the task at
     * once on the UI thread and queues it from any other thread.
     */
    public void init(final Activity a, final JSONObject config, final QCSDKCallback cb) {
        gameMainActivity = a;
        gameMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                QCPlatformEx.getInstance().init(a, config, cb);
            }
        });
    }

    public void onResume(Activity a) {
        // Refreshing the stored activity here means later forwarding calls target the activity
        // that just resumed rather than an older one.
        gameMainActivity = a;
        QCPlatformEx.getInstance().onResume(a);
    }

    public void onPause(Activity a) {
        // Unlike onResume, this leaves gameMainActivity unchanged.
        QCPlatformEx.getInstance().onPause(a);
    }

    public void onDestroy() {
        QCPlatformEx.getInstance().onDestroy();
    }

    public void onExit() {
        // The order matters: the same teardown as onDestroy runs first, then the exit step.
        onDestroy();
        QCPlatformEx.getInstance().onExit();
    }


    public void setHttpReqFailCb(HttpReqFailCb failCb) {
        QCPlatformEx.getInstance().setHttpReqFailCb(failCb);
    }

    public void finishSdk() {
        QCPlatformEx.getInstance().finishSdk();
    }

    public String getAppLanguage() {
        // This goes through getApplicationContext, so it can throw IllegalArgumentException when
        // neither an activity nor an Application is available.
        return QCPlatformEx.getInstance().getAppLanguage(getApplicationContext());
    }

    public void startSorry() {
        QCPlatformEx.getInstance().startSorry(gameMainActivity);
    }

    public void openServiceChat(String channel) {
        QCPlatformEx.getInstance().openServiceChat(gameMainActivity, channel);
    }

    public void showQCAgeVerDialog() {
        QCPlatformEx.getInstance().showQCAgeVerDialog();
    }

    public void logEvent(JSONObject params) {
        QCPlatformEx.getInstance().logEvent(gameMainActivity, params);
    }

    public void startHome() {
        QCPlatformEx.getInstance().startHome(gameMainActivity);
    }

    public void startFeed(long feedId, boolean clear_top) {
        QCPlatformEx.getInstance().startFeed(gameMainActivity, feedId, clear_top);
    }

    public void startBoard(int boardId) {
        QCPlatformEx.getInstance().startBoard(gameMainActivity, boardId);
    }

    public void trackPoint(String event, HttpCallback callback) {
        QCPlatformEx.getInstance().trackPoint(event, callback);
    }

    public void setPushTokenAndPlatform(String pushToken, String pushPlatform) {
        QCPlatformEx.getInstance().setPushTokenAndPlatform(pushToken, pushPlatform);
    }

    public void setUserCustomData(JSONObject userCustomData) {
        QCPlatformEx.getInstance().setUserCustomData(userCustomData);
    }

    /**
     * 获取设备标识uuid
     */
    public String getUUID() {
        // This passes the stored activity, so before init, checkPrivacy or onResume it forwards
        // null.
        return QCPlatformEx.getInstance().getUUID(gameMainActivity);
    }

    /**
     * Uses the same pattern as init: the activity is stored at once and the forwarded call is run
     * on the UI thread.
     */
    public void checkPrivacy(final Activity a, final JSONObject params, final QCSDKCallback cb) {
        gameMainActivity = a;
        gameMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                QCPlatformEx.getInstance().checkPrivacy(a, params, cb);
            }
        });
    }

    public void setFbLogEvent(String gameId) {
        QCPlatformEx.getInstance().setFbLogEvent(gameId);
    }

    public AppEventsLogger getFbEventLogger() {
        return QCPlatformEx.getInstance().getFbEventLogger();
    }

    public void updateServiceChatLanguage(String language) {
        QCPlatformEx.getInstance().updateServiceChatLanguage(language);
    }

    public void bindAccount() {
        QCPlatformEx.getInstance().bindAccount(gameMainActivity);
    }

    /**
     * The lookup order is the cache first, then the stored activity's application context wrapped
     * by attachBaseContext, then ActivityUtil's app context. For example, if onAppCreate ran but
     * init has not, gameMainActivity is null and the ActivityUtil branch fills the cache.
     */
    public Context getApplicationContext() {
        if(mApplicationContext == null) {
            if(gameMainActivity == null) {
                if (ActivityUtil.getApplication() == null) {
                    // This is reached only when the cache is empty, no activity is stored and
                    // ActivityUtil has no Application. Every caller, including getAppLanguage and
                    // changeAppLanguageConfig, inherits this exception.
                    throw new IllegalArgumentException("The Application of qcsdk is null! Please use this 'QCPlatform.getInstance().onAppCreate(Application app)' to set it first.");
                } else {
                    mApplicationContext = ActivityUtil.getLocalizedAppContext();
                }
            } else {
                Log.i("QCPlatform", "QCPlatform.getInstance().attachBaseContext");
                // QCPlatform.getInstance() is this same object, so this is the local
                // attachBaseContext forwarding to QCPlatformEx.
                mApplicationContext = QCPlatform.getInstance().attachBaseContext(gameMainActivity.getApplicationContext());
            }
        }
        return mApplicationContext;
    }

    // ---------- iap start ----------

    /**
     * 查询一次性商品（消耗型、非消耗型）.
     *
     * @see #iabQuerySkuDetailsAsync(JSONObject)
     */
    public void querySkuDetails(JSONObject params) {
        // In this payment group, calls that open purchase UI or query through the store take the
        // stored activity, while verify and restore calls such as iabVerify and iabPurchaseUpdate
        // take none.
        QCPlatformEx.getInstance().querySkuDetails(gameMainActivity, params);
    }

    /**
     * 支付接口
     */
    public void queryPurchase(JSONObject params) {
        QCPlatformEx.getInstance().queryPurchase(gameMainActivity, params);
    }

    /**
     * 初始化谷歌支付修复接口
     */
    public void queryPurchasesUpdate() {
        QCPlatformEx.getInstance().queryPurchasesUpdate(gameMainActivity);
    }

    /**
     * 消耗商品
     */
    public void queryConsume(JSONObject params) {
        QCPlatformEx.getInstance().queryConsume(gameMainActivity, params);
    }

    /**
     * 支付后校验
     */
    public void purchaseEvent(JSONObject requestParam) {
        QCPlatformEx.getInstance().purchaseEvent(gameMainActivity, requestParam);
    }

    /**
     * 一次性商品查询
     */
    public void iabQuerySkuDetailsAsync(JSONObject params) {
        QCPlatformEx.getInstance().iabQuerySkuDetailsAsync(params);
    }

    /**
     * 一次性商品支付
     */
    public void iabPurchase(String productId) {
        // The purchase flow is started from the stored activity, so it must be set by init or
        // onResume before this is called.
        QCPlatformEx.getInstance().iabPurchase(gameMainActivity, productId);
    }

    /**
     * 校验一次性商品
     */
    public void iabVerify(JSONObject requestParam) {
        QCPlatformEx.getInstance().iabVerify(requestParam);
    }

    /**
     * 校验订阅商品
     */
    public void iabSubsVerify(JSONObject requestParam) {
        QCPlatformEx.getInstance().iabSubsVerify(requestParam);
    }

    /**
     * 一次性商品恢复
     */
    public void iabPurchaseUpdate() {
        QCPlatformEx.getInstance().iabPurchaseUpdate();
    }

    /**
     * 订阅商品支付
     */
    public void iabSubsPurchase(String productId) {
        // Same pattern as iabPurchase, but for a subscription product id.
        QCPlatformEx.getInstance().iabSubsPurchase(gameMainActivity, productId);
    }

    // ---------- iap end ----------

    /**
     * 登录.
     */
    public void login(JSONObject params) {
        // The login parameters are forwarded unchanged together with the stored activity.
        QCPlatformEx.getInstance().login(gameMainActivity, params);
    }

    public void logout() {
        QCPlatformEx.getInstance().logout();
    }

    public void showUserCenter() {
        QCPlatformEx.getInstance().showUserCenter(gameMainActivity);
    }

    public void onConfigurationChanged(Context context) {
        // The context passed by the caller is forwarded as is; gameMainActivity is not used here.
        QCPlatformEx.getInstance().onConfigurationChanged(context);
    }

    // ---------- Invite & Share start ----------

    public void fbShareLink(String url) {
        // The sharing group from here on forwards the stored activity and the caller's arguments
        // unchanged; the overloads differ only in the arguments they hand on.
        QCPlatformEx.getInstance().fbShareLink(gameMainActivity, url);
    }

    public void fbShareLink(String url, String quote) {
        QCPlatformEx.getInstance().fbShareLink(gameMainActivity, url, quote);
    }

    public void fbShareMedia(List<Bitmap> images, List<Uri> videos) {
        QCPlatformEx.getInstance().fbShareMedia(gameMainActivity, images, videos);
    }

    public void fbShareMedia(Bitmap[] images, Uri[] videos) {
        QCPlatformEx.getInstance().fbShareMedia(gameMainActivity, images, videos);
    }

    public void fbSharePhoto(Bitmap image) {
        QCPlatformEx.getInstance().fbSharePhoto(gameMainActivity, image);
    }

    public void fbShareVideo(Uri videoUrl) {
        QCPlatformEx.getInstance().fbShareVideo(gameMainActivity, videoUrl);
    }

    public void twitterShareLink(String url, Uri localPath, String text) {
        QCPlatformEx.getInstance().twitterShareLink(gameMainActivity, url, localPath, text);
    }

    /**
     * @param path 视频本地地址
     * @param text &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享文字
     */
    public void twitterShareLaunchComposer(Uri path, String text) {
        QCPlatformEx.getInstance().twitterShareLaunchComposer(gameMainActivity, path, text);
    }

    /**
     * @param shareText &nbsp;&nbsp;&nbsp;&nbsp;分享文本
     */
    public void lineShareText(String shareText) {
        QCPlatformEx.getInstance().lineShareText(gameMainActivity, shareText);
    }

    public void lineShareImageNative(Bitmap bitmap) {
        QCPlatformEx.getInstance().lineShareImageNative(gameMainActivity, bitmap);
    }

    /**
     * @param path 图片本地路径地址
     */
    public void lineShareImageNative(String path) {
        QCPlatformEx.getInstance().lineShareImageNative(gameMainActivity, path);
    }

    /**
     * Applies a fetched language locally. It is package-private and final, and is called only from
     * changeAppLanguage's success path on the UI thread.
     */
    final void changeAppLanguageConfig(String afterLanguage) {
        // When the string resource qc_is_tw_special_edition equals "1", the language is never
        // changed and nothing below runs.
        if ("1".equals(ActivityUtil.getString(getApplicationContext(), "qc_is_tw_special_edition")))
            return;
        // The current language is read before the empty check, so getApplicationContext may still
        // throw even when afterLanguage is empty.
        String pre = QCPlatform.getInstance().getAppLanguage();
        if (TextUtils.isEmpty(afterLanguage)) return;
        // The switch is applied only when the language actually changes. For example, with pre
        // "en", an afterLanguage of "ja" runs the three steps below, while "en" does nothing.
        if (!afterLanguage.equals(pre)) {
            QCPlatformEx.getInstance().changeAppLanguage(getApplicationContext(), afterLanguage, true);

            QCPlatformEx.getInstance().updateServiceChatLanguage(afterLanguage);
            // The language is read back instead of copying afterLanguage, so SdkConfig stores
            // whatever QCPlatformEx actually applied, and the config refresh below uses that
            // value.
            SdkConfig.appLanguage = QCPlatform.getInstance().getAppLanguage();
            SdkConfig.refreshConfig();
        }
    }

    /**
     * 更换语言, 拉取语言配置失败时弹框提示并可重试
     */
    public void changeAppLanguage(final String afterLanguage) {
        // The timeout is lowered to 3000 for the loading dialog during the fetch; the callback
        // restores it to 3500 on both success and failure.
        DialogTimeouts.timeout = 3000;
        QCPlatformEx.getInstance().showLoadingDialog(gameMainActivity);
        // Map.get returns null for a language that is not a key in mAllUrlLanguages, and that null
        // is passed on to fetchLanguage as is.
        SdkConfig.fetchLanguage(gameMainActivity, AppLanguageUtils.mAllUrlLanguages.get(afterLanguage), new ResultCallback() {
            @Override
            public void execute(Object result) {
                DialogTimeouts.timeout = 3500;
                // The dialog is dismissed before the result is checked, so it closes whether the
                // fetch succeeded or not.
                QCPlatformEx.getInstance().dismissLoadingDialog(gameMainActivity);
                // A null result is the only failure signal; any non-null object counts as a
                // successful fetch.
                if (result != null) {
                    // Both branches hop to the UI thread because this callback's thread is not
                    // known here, while changeAppLanguageConfig and the message box touch UI
                    // state.
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("QCPlatformEx", LogStringBuilder.create("initLanguageConfig QCSDKConfig.lang_version: ").append(SdkConfig.langVersion).append(", QCSDKConfig.lang_const: ").append(SdkConfig.langConst).append(", QCSDKConfig.lang_url: ").append(SdkConfig.langUrl).toString());
                            changeAppLanguageConfig(afterLanguage);
                        }
                    });
                } else {
                    ActivityUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure a localized message box is shown. Its runnable calls
                            // changeAppLanguage again, which restarts the whole flow, including
                            // the timeout and loading dialog, and this can repeat for as long as
                            // fetches keep returning null.
                            ActivityUtil.openMsgBox(ActivityUtil.getLocalizedString(R.string.qc_sdk_android_share_host_lookup, "qc_sdk_android_share_host_lookup"), 4, false, gameMainActivity, new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtil.runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The retry uses the same afterLanguage captured by
                                            // the first call, so repeated attempts always target
                                            // the language originally requested.
                                            changeAppLanguage(afterLanguage);
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * @param shareImage &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享图片的绝对路径
     */
    public void lineShareImage(String shareImage) {
        QCPlatformEx.getInstance().lineShareImage(gameMainActivity, shareImage);
    }

    /**
     * @param shareVideo &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享视频的绝对路径
     */
    public void lineShareVideo(String shareVideo) {
        QCPlatformEx.getInstance().lineShareVideo(gameMainActivity, shareVideo);
    }


    /**
     * 分享到instagram
     *
     * @param backgroundUrl      &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;背景图URI或实际文件
     * @param stickerUrl         素材URI或实际文件
     */
    public void instagramShareBackgroundAndSticker(Uri backgroundUrl, String backgroundAttriUrl, Uri stickerUrl, String stickerAttriUrl, String instagramAppId) {
        // The two attribution strings and the app id are forwarded with the URIs unchanged;
        // nothing here checks them.
        QCPlatformEx.getInstance().instagramShareBackgroundAndSticker(gameMainActivity, backgroundUrl, backgroundAttriUrl, stickerUrl, stickerAttriUrl, instagramAppId);
    }

    /**
     * 分享到instagram
     *
     * @param stickerUrl         &nbsp;&nbsp;&nbsp;&nbsp;素材URI或实际文件
     */
    public void instagramShareSticker(Uri stickerUrl, String stickerAttriUrl, String clientId) {
        QCPlatformEx.getInstance().instagramShareSticker(gameMainActivity, stickerUrl, stickerAttriUrl, clientId);
    }

    /**
     * 分享到instagram
     *
     * @param backgroundUrl &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;背景图URI或实际文件
     */
    public void instagramShareBackground(Uri backgroundUrl, String attriUrl) {
        QCPlatformEx.getInstance().instagramShareBackground(gameMainActivity, backgroundUrl, attriUrl);
    }

    /**
     * @param backgroundUrl &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享图片的绝对路径
     */
    public void instagramShareImage(String backgroundUrl) {
        // This takes a file path as a String, unlike instagramShareBackground, which takes a Uri.
        QCPlatformEx.getInstance().instagramShareImage(gameMainActivity, backgroundUrl);
    }

    /**
     * @param backgroundUrl &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享视频的绝对路径
     */
    public void instagramShareVideo(String backgroundUrl) {
        QCPlatformEx.getInstance().instagramShareVideo(gameMainActivity, backgroundUrl);
    }

    /**
     * @param shareText &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享文本
     */
    public void sendShareText(String shareText) {
        QCPlatformEx.getInstance().sendShareText(gameMainActivity, shareText);
    }

    /**
     * @param shareText &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享文本
     * @param thirdType &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享的第三方类型
     */
    public void sendShareText(String shareText, String[] thirdType) {
        // The thirdType array is forwarded untouched, so any empty-array or null handling happens
        // inside QCPlatformEx.
        QCPlatformEx.getInstance().sendShareText(gameMainActivity, shareText, thirdType);
    }

    /**
     * @param shareImage &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享图片的绝对路径
     */
    public void sendShareFile(String shareImage) {
        QCPlatformEx.getInstance().sendShareFile(gameMainActivity, shareImage);
    }

    /**
     * @param shareImage &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享图片的绝对路径
     * @param thirdType  &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享的第三方类型
     */
    public void sendShareFile(String shareImage, String[] thirdType) {
        QCPlatformEx.getInstance().sendShareFile(gameMainActivity, shareImage, thirdType);
    }

    /**
     * TikTok图片分享
     *
     * @param imgFiles &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享图片的绝对路径
     */
    public void tikTokShareImage(String[] imgFiles) {
        // The whole array of paths is forwarded; an empty array is not rejected here.
        QCPlatformEx.getInstance().tikTokShareImage(gameMainActivity, imgFiles);
    }

    /**
     * TikTok视频分享
     *
     * @param videos &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;分享视频的绝对路径
     */
    public void tikTokShareVideo(String[] videos) {
        QCPlatformEx.getInstance().tikTokShareVideo(gameMainActivity, videos);
    }

    public void sendShareTextAndFile(String shareText, String shareImage) {
        QCPlatformEx.getInstance().sendShareTextAndFile(gameMainActivity, shareText, shareImage);
    }

    public void sendShareTextAndFile(String shareText, String shareImage, String[] thirdType) {
        QCPlatformEx.getInstance().sendShareTextAndFile(gameMainActivity, shareText, shareImage, thirdType);
    }

    // ---------- Invite & Share end ----------

    public void customEvent(JSONObject params) {
        QCPlatformEx.getInstance().customEvent(gameMainActivity, params);
    }

    //打开app应用市场内页面
    public void openAppPage(final String packageName, final String afChannel, final HttpReqFailCb cb) {
        // The HttpReqFailCb is passed through, so failures are reported to it by QCPlatformEx, not
        // by this class.
        QCPlatformEx.getInstance().openAppPage(gameMainActivity, packageName, afChannel, cb);
    }

    public int getServiceMsgUnreadCount() {
        // The count comes straight from QCPlatformEx with no caching here.
        return QCPlatformEx.getInstance().getServiceMsgUnreadCount();
    }

    /**
     * 是否同意接收广告
     */
    public boolean isAgreeAdReceived() {
        return QCPlatformEx.getInstance().isAgreeAdReceived();
    }

    /**
     * 谷歌商店好评评价
     */
    public void launchReviewFlow() {
        QCPlatformEx.getInstance().launchReviewFlow(gameMainActivity);
    }

    /**
     * 判断Google游戏服务是否可用
     */
    public boolean isGoogleGameAvailable() {
        return QCPlatformEx.getInstance().isGoogleGameAvailable();
    }

    public void showShareDialog(String data) {
        // The activity is copied into a local, so the dialog is built for the activity stored at
        // call time even if onResume replaces it later.
        final Activity activity = gameMainActivity;
        // The anonymous callback overrides nothing, so the dialog runs with
        // ShareDialog2.ShareDialogCallback's default behaviour.
        ShareDialog2.ShareDialogCallback shareDialogCallback = new ShareDialog2.ShareDialogCallback() {
        };
        // The dialog is constructed and shown on the calling thread, so this must be called from
        // the UI thread.
        new ShareDialog2(activity, data, shareDialogCallback).show();
    }

    /**
     * 谷歌翻译
     *
     * @param cb 翻译结果回调
     */
    public void googleTranslate(String q, String target, HttpCallback cb) {
        // Translation results are delivered only through the HttpCallback; this method returns
        // nothing itself.
        QCPlatformEx.getInstance().googleTranslate(q, target, cb);
    }

    public void joinLineGroup() {
        QCPlatformEx.getInstance().joinLineGroup(gameMainActivity);
    }

    public void customAnalyticsEvent(JSONObject params) {
        QCPlatformEx.getInstance().customAnalyticsEvent(gameMainActivity, params);
    }

    public void logAnalyticsEvent(JSONObject params) {
        QCPlatformEx.getInstance().logAnalyticsEvent(gameMainActivity, params);
    }

    public void setAnalyticsUserProperty(JSONObject params) {
        QCPlatformEx.getInstance().setAnalyticsUserProperty(gameMainActivity, params);
    }

    public void showGoogleAchievements() {
        QCPlatformEx.getInstance().showGoogleAchievements(gameMainActivity);
    }

    public void unlockGoogleAchievement(String achievementId) {
        // With no step count, this overload forwards just the id; the next overload passes
        // numSteps as well.
        QCPlatformEx.getInstance().unlockGoogleAchievement(achievementId);
    }

    public void unlockGoogleAchievement(String achievementId, int numSteps) {
        QCPlatformEx.getInstance().unlockGoogleAchievement(achievementId, numSteps);
    }

    public void revealGoogleAchievement(String achievementId) {
        QCPlatformEx.getInstance().revealGoogleAchievement(achievementId);
    }

    public void submitGoogleLeaderBoardScore(String leaderboardId, long numScore) {
        // The score is a long and is forwarded without any range check here.
        QCPlatformEx.getInstance().submitGoogleLeaderBoardScore(leaderboardId, numScore);
    }

    public void showGoogleLeaderBoard(String leaderboardID) {
        QCPlatformEx.getInstance().showGoogleLeaderBoard(gameMainActivity, leaderboardID);
    }

    /* AmazonIap */

    public void amazonIapQuerySkuDetailsAsync(JSONObject requestInfo) {
        // The Amazon purchase group mirrors the Google one but passes the stored activity to every
        // call, including the verify and update calls.
        QCPlatformEx.getInstance().amazonIapQuerySkuDetailsAsync(gameMainActivity, requestInfo);
    }

    public void amazonIapPurchase(String productId) {
        QCPlatformEx.getInstance().amazonIapPurchase(gameMainActivity, productId);
    }

    public void amazonIapPurchaseUpdate() {
        QCPlatformEx.getInstance().amazonIapPurchaseUpdate(gameMainActivity);
    }

    public void amazonIapVerify(JSONObject productInfo) {
        QCPlatformEx.getInstance().amazonIapVerify(gameMainActivity, productInfo);
    }


    /**
     * The stored gameMainActivity is forwarded, not the activity that received the result, so it
     * must be the same activity that started the request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QCPlatformEx.getInstance().onActivityResult(gameMainActivity, requestCode, resultCode, data);
    }
}
