/*
 * Static entry points that take plain values or JSON strings, parse them, and forward each request
 * to the QCPlatform singleton; the Android lifecycle hooks are forwarded the same way. All of them
 * share the static sActivity, so init must run before any method that passes or uses the activity.
 * Results come back later through QCSDKCallbackImpl.sharedInstance, which checkPrivacy and
 * delayInit hand to QCPlatform. The image-share methods first copy a file from
 * ToolUtil.getWritablePath() into the activity's external files directory. They then pass that
 * copy to the share call as a path, a Bitmap or a content Uri built by getFileUri.
 */
package com.privirix.sdk.qc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.appevents.AppEventsLogger;
import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.util.HttpReqFailCb;
import com.privirix.sdk.Toolkit.FileUtil;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QCDelegate {
    private static final String TAG = "QCDelegate";
    /**
     * Set only by init and read by every lifecycle, share and SDK call below; until init runs it
     * is null.
     */
    private static Activity sActivity;

    private static QCDelegate sInstance;

    /**
     * Although this is an instance method, it writes the static activity, so any instance, or the
     * one from getInstance, configures every static entry point.
     */
    public void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Lazily creates one shared delegate on first call; the share methods reach getFileUri through
     * it.
     */
    public static QCDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new QCDelegate();
        }
        return sInstance;
    }

    /**
     * The restart, start, stop, new-intent and permission hooks accept the host's calls but do
     * nothing.
     */
    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Depends on ToolUtil.currentApplication already being set; if it is not, the SDK's app-create
     * step is skipped with only a warning.
     */
    public void onApplicationCreate() {
        if (ToolUtil.currentApplication == null) {
            Log.w(TAG, "currentApplication is null");
            return;
        }
        QCPlatform.getInstance().onAppCreate(ToolUtil.currentApplication);
    }

    /**
     * Resume and pause pass the stored activity, so they must come after init.
     */
    public void onResume() {
        QCPlatform.getInstance().onResume(sActivity);
    }

    public void onPause() {
        QCPlatform.getInstance().onPause(sActivity);
    }

    /**
     * Activity destruction maps to the SDK's exit call, not to a destroy call.
     */
    public void onDestroy() {
        QCPlatform.getInstance().onExit();
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Forwarded so that activity results for flows the SDK started can reach it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QCPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

    public Uri getFileUri(File file, String target) {
        Uri contentUri = null;
        if (file == null || !file.exists()) {
            return contentUri;
        }
        // When ToolUtil reports no FileProvider support, the raw file Uri is returned and no
        // permission is granted.
        if (!ToolUtil.isSupportFileProvider()) {
            contentUri = Uri.fromFile(file);
        } else {
            // The authority is the bundle identifier plus ".fileprovider", so an identifier of
            // com.example.game gives com.example.game.fileprovider.
            String provider = String.format("%s.fileprovider", ToolUtil.GetBundleIdentifier());
            Context context = sActivity.getApplicationContext();
            contentUri = FileProvider.getUriForFile(context, provider, file);
            // Only one package is granted. The musically package is checked first, and the trill
            // package gets the grant only when the first is absent. When neither is installed, the
            // Uri is still returned without a grant.
            if (target.equals("tiktok")) {
                // TikTok ships under different package names depending on the region
                if (ToolUtil.isAppInstalled("com.zhiliaoapp.musically")) {
                    context.grantUriPermission(
                            "com.zhiliaoapp.musically",
                            contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (ToolUtil.isAppInstalled("com.ss.android.ugc.trill")) {
                    context.grantUriPermission(
                            "com.ss.android.ugc.trill",
                            contentUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    Log.e(TAG, "tiktok app is not installed");
                }
            } else {
                // Any other target string is used directly as the package name that receives read
                // permission.
                context.grantUriPermission(
                        target,
                        contentUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            Log.d(TAG, "contentUri = " + contentUri.toString());
        }
        return contentUri;
    }

    /**
     * A null UUID from the SDK becomes an empty string, so callers always receive a non-null
     * value.
     */
    public static String getUUID() {
        Log.d(TAG, "getUUID");
        String uuid = QCPlatformEx.getInstance().getUUID(sActivity);
        if(uuid == null) {
            Log.e(TAG, "uuid is null");
            uuid = "";
        }
        return uuid;
    }


    /**
     * The JSON is parsed inside the runnable given to ToolUtil.runOnUIThread, so a malformed
     * string is only printed and QCPlatform.checkPrivacy is never reached. In that case no privacy
     * callback follows from this call.
     */
    public static void checkPrivacy(final String jsonParam) {
        Log.d(TAG, "checkPrivacy:" + jsonParam);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParam);
                    QCPlatform.getInstance().checkPrivacy(sActivity, jsonObject,QCSDKCallbackImpl.sharedInstance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike most calls here, this one runs on the calling thread. It installs the HTTP failure
     * callback before QCPlatform.init, so failures during init can already be reported.
     */
    public static void delayInit(String jsonParam) {
        Log.d(TAG, "delayInit:" + jsonParam);
        // Each failed request is reported through ToolUtil.callLuaCallBack under
        // "onQCHttpFailCallback" as JSON with url and code. The exception and message fields are
        // added only when an exception object is supplied.
        QCPlatform.getInstance().setHttpReqFailCb(new HttpReqFailCb() {
            @Override
            public void onFail(String url, int code, Exception excpt) {
                Log.e(TAG, "onFail url:" + url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("code", code);
                    if (excpt != null) {
                        jsonObject.put("exception", excpt.getClass());
                        jsonObject.put("message", excpt.getMessage());

                    }
                    ToolUtil.callLuaCallBack("onQCHttpFailCallback", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            // sharedInstance receives the initSuccess or initFail result. If parsing fails, init
            // is never called and neither result arrives.
            QCPlatform.getInstance().init(sActivity, jsonObject, QCSDKCallbackImpl.sharedInstance);
            QCPlatform.getInstance().getFbEventLogger();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The JSON is parsed on the runnable's side; a malformed string is printed and login is not
     * started.
     */
    public static void login(final String jsonParam) {
        Log.d(TAG, "login: jsonParam = " + jsonParam);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParam);
                    QCPlatform.getInstance().login(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void logout() {
        Log.d(TAG, "logout");
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().logout();
            }
        });
    }

    public static void bindAccount() {
        Log.d(TAG, "bindAccount");
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().bindAccount();
            }
        });
    }

    public static void showUserCenter() {
        Log.d(TAG, "showUserCenter");
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().showUserCenter();
            }
        });
    }

    /**
     * The purchase request JSON is passed unchanged to QCPlatform.queryPurchase, and the outcome
     * arrives through purchaseCallback.
     */
    public static void purchase(final String jsonParams) {
        Log.d(TAG, "purchase:" + jsonParams);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParams);
                    QCPlatform.getInstance().queryPurchase(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Converts a JSON array of SKU strings into the SDK's query format. For example, ["a","b"]
     * becomes {"sku_type":"inapp","sku_list":[{"sku":"a"},{"sku":"b"}]}.
     */
    public static void queryIapItems(String skuJsons) {
        Log.d(TAG, "queryIapItems:" + skuJsons);
        try {
            JSONArray jsonSkus = new JSONArray(skuJsons);
            JSONObject ext_params = new JSONObject();
            ext_params.put("sku_type", "inapp");
            JSONArray ext_sku_list = new JSONArray();
            // The loop visits indices 0 to length minus one. An empty array therefore still sends
            // a query, with an empty sku_list.
            for (int i = 0; i <= jsonSkus.length() - 1; i++) {
                String sku = jsonSkus.getString(i);
                JSONObject sku_params = new JSONObject();
                sku_params.put("sku", sku);
                ext_sku_list.put(sku_params);
            }
            ext_params.put("sku_list", ext_sku_list);
            // If the input is not a JSON array, the exception is printed and no query is sent, so
            // no querySkuDetailsSuccess callback follows.
            QCPlatform.getInstance().querySkuDetails(ext_params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the calling thread and asks the SDK to go through pending purchase updates.
     */
    public static void traverseIapTransactions() {
        Log.d(TAG, "traverseIapTransactions");
        QCPlatform.getInstance().iabPurchaseUpdate();
    }

    /**
     * The bundle carries one entry whose key is the event name and whose value is the raw JSON
     * string. For example, "level_up" with "{\"lv\":3}" is logged as level_up -> "{\"lv\":3}".
     */
    public static void trackCustomEvent(String eventName, String paramsJson) {
        Log.d(TAG, "trackCustomEvent: eventName = " + eventName + ", params = " + paramsJson);
        Bundle params = new Bundle();
        params.putString(eventName, paramsJson);
        AppEventsLogger fbEvtLogger = QCPlatform.getInstance().getFbEventLogger();
        // With no Facebook logger available, the event is dropped after an error log.
        if(fbEvtLogger == null) {
            Log.e(TAG, "fbEvtLogger is null");
            return;
        }
        fbEvtLogger.logEvent(eventName, params);

    }

    /**
     * Called from QCSDKCallbackImpl.initSuccess, so it runs once per successful init.
     */
    public static void trackActivatedEvent() {
        Log.d(TAG, "trackActivatedEvent");
        AppEventsLogger fbEvtLogger = QCPlatform.getInstance().getFbEventLogger();
        if(fbEvtLogger != null) {
            fbEvtLogger.logEvent("fb_mobile_activate_app");
        }else {
            Log.e(TAG, "fbEvtLogger is null.");
        }

    }

    /**
     * Always returns 0; unread counts reach the caller only through
     * onServiceMsgUnreadCountChanged.
     */
    public static int getServiceMsgUnreadCount() {
        return 0;
    }

    public static void openService(String serviceName) {
        Log.d(TAG, "openService:" + serviceName);
        QCPlatform.getInstance().openServiceChat(serviceName);
    }

    /**
     * The name is relative to ToolUtil.getWritablePath(). For example, "shot.png" is copied to the
     * same name under the activity's external files directory, and that copy's path is shared.
     */
    public static void sendShareFile(String shareImageFullName) {
        Log.d(TAG, "sendShareFile: imageName = " + shareImageFullName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    // A failed copy ends the share quietly, and no share callback is reported.
                    if (!FileUtil.copyFile(file_path, file_provider_path)) {
                        Log.w(TAG, "Copy file to external fail.");
                        return ;
                    }
                    QCPlatform.getInstance().sendShareFile(file_provider_path);
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fbShareLink(String url) {
        Log.d(TAG, "fbShareLink: url = " + url);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().fbShareLink(url);
            }
        });
    }

    /**
     * The image is decoded from the external copy and sent as a Bitmap. If the file cannot be
     * decoded, nothing is shared and no callback follows.
     */
    public static void fbShareImage(String shareImageFullName) {
        Log.d(TAG, "fbShareImage: imageName = " + shareImageFullName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (!FileUtil.copyFile(file_path, file_provider_path)) {
                        Log.w(TAG, "Copy file to external fail.");
                        return ;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(file_provider_path);
                    if(bmp == null) {
                        Log.e(TAG, "BitmapFactory decodeFile fail");
                        return ;
                    }
                    QCPlatform.getInstance().fbSharePhoto(bmp);
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * imageName and text are read up front on the calling thread. If either key is missing, the
     * exception is printed and no share is attempted.
     */
    public static void twitterShareImage(String jsonParams) {
        Log.d(TAG, "twitterShareImage:jsonParams = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String shareImageFullName = jsonObject.getString("imageName");
            final String text = jsonObject.getString("text");
            ToolUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                    String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                    Log.d(TAG, "file_provider_path = " + file_provider_path);
                    try {
                        if (!FileUtil.copyFile(file_path, file_provider_path)) {
                            Log.w(TAG, "Copy file to external fail.");
                            return ;
                        }
                        File imageFile = new File(file_provider_path);
                        if(!imageFile.exists()) {
                            Log.w(TAG, "file not found:" + file_path);
                            return ;
                        }
                        // The file was just confirmed to exist, so getFileUri returns a Uri and
                        // grants read access to the Twitter package.
                        Uri imageUri = QCDelegate.getInstance()
                                .getFileUri(imageFile, "com.twitter.android");
                        QCPlatform.getInstance().twitterShareLaunchComposer(imageUri, text);
                    } catch (Exception e) {
                        Log.e(TAG, "share exception!");
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Instead of a QCPlatform call, this builds an ACTION_SEND chooser directly. The
     * QCSDKCallbackImpl instagram callback is empty, so no share result is reported either way.
     */
    public static void instagramShareImage(String shareImageFullName) {
        Log.d(TAG, "instagramShareImage: imageName = " + shareImageFullName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                if (!FileUtil.copyFile(file_path, file_provider_path)) {
                    Log.w(TAG, "Copy file to external fail.");
                    return ;
                }
                try {
                    File imageFile = new File(file_provider_path);
                    if(!imageFile.exists()) {
                        Log.w(TAG, "file not found:" + file_path);
                        return ;
                    }
                    Uri mediaUri = QCDelegate.getInstance()
                            .getFileUri(imageFile, "com.instagram.android");

                    share.putExtra(Intent.EXTRA_STREAM, mediaUri);
                    // The Uri's read grant goes only to the Instagram package, even though other
                    // apps can be picked in the chooser.
                    sActivity.startActivity(Intent.createChooser(share, "Share to"));
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The copy's content Uri is sent as a string inside a one-element array. Read access goes to
     * whichever TikTok package getFileUri finds installed.
     */
    public static void tiktokShareImage(String shareImageFullName) {
        Log.d(TAG, "tiktokShareImage: imageName = " + shareImageFullName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (!FileUtil.copyFile(file_path, file_provider_path)) {
                        Log.w(TAG, "Copy file to external fail.");
                        return ;
                    }
                    File imageFile = new File(file_provider_path);
                    if(!imageFile.exists()) {
                        Log.w(TAG, "file not found:" + file_provider_path);
                        return ;
                    }
                    // The existence check above guarantees getFileUri returns non-null here, so
                    // the toString calls are reached with a Uri.
                    String[] imageUris = new String[1];
                    Uri imageUri = QCDelegate.getInstance()
                            .getFileUri(imageFile, "tiktok");
                    Log.d(TAG, "imageUri = " + imageUri.toString());
                    imageUris[0] = imageUri.toString();

                    QCPlatform.getInstance().tikTokShareImage(imageUris);
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Unlike the Twitter and TikTok paths, LINE receives the plain file path of the external copy,
     * not a Uri.
     */
    public static void lineShareImage(String shareImageFullName) {
        Log.d(TAG, "lineShareImage: imageName = " + shareImageFullName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                String file_path = ToolUtil.getWritablePath() + "/" + shareImageFullName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + shareImageFullName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (!FileUtil.copyFile(file_path, file_provider_path)) {
                        Log.w(TAG, "Copy file to external fail.");
                        return ;
                    }
                    QCPlatform.getInstance().lineShareImageNative(file_provider_path);

                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Text is passed as is; completion arrives through lineShareCallback with channel "line".
     */
    public static void lineShareText(String shareText) {
        Log.d(TAG, "lineShareText: text = " + shareText);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().lineShareText(shareText);
            }
        });
    }

    /**
     * Runs on the calling thread and forwards both values unchanged.
     */
    public static void setPushTokenAndPlatform(final String pushToken, final String pushPlatform) {
        Log.d(TAG, "setPushTokenAndPlatform: pushToken = " + pushToken + ", pushPlatform = " + pushPlatform);
        QCPlatform.getInstance().setPushTokenAndPlatform(pushToken, pushPlatform);
    }

    /**
     * Malformed JSON is printed and the SDK receives nothing.
     */
    public static void setUserCustomData(String params) {
        Log.d(TAG, "setUserCustomData: " + params);
        try {
            JSONObject jsonObject = new JSONObject(params);
            QCPlatform.getInstance().setUserCustomData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only wrapper here that sends no log line before forwarding.
     */
    public static void joinGroup() {
        QCPlatform.getInstance().joinLineGroup();
    }
    public static void changeAppLanguage(String language){
        Log.d(TAG, "changeAppLanguage: lang = " + language);
        QCPlatform.getInstance().changeAppLanguage(language);
    }
}
