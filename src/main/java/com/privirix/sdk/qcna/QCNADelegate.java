/*
 * Forwards requests from the game's script layer to the QCPlatform and QCPlatformEx SDK
 * singletons. Most static methods take a plain or JSON-encoded string, parse it where needed, and
 * post the SDK call to the UI thread through ToolUtil.runOnUIThread. A few parse and call directly
 * on the caller's thread. The sharing methods first copy an image from ToolUtil.getWritablePath()
 * into the activity's external files directory, then hand the SDK a path, a Bitmap or a content
 * URI built by getFileUri. All calls share the static sActivity, so init must run before any
 * method that uses it.
 */
package com.privirix.sdk.qcna;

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

/**
 * Methods are mostly static and share static state; the instance is used for the lifecycle hooks
 * and for getFileUri.
 */
public class QCNADelegate {

    private static final String TAG = "QCNADelegate";
    /**
     * Set only by init; the lifecycle, privacy, init and share paths pass or dereference it, so
     * calling them before init passes null to the SDK or throws NullPointerException on
     * getExternalFilesDir.
     */
    private static Activity sActivity;
    private static QCNADelegate sInstance = null;

    /**
     * An instance method that writes a static field, so the last activity passed in here is the
     * one every static method sees.
     */
    public void init(Activity activity) {
        sActivity = activity;
    }

    /**
     * Created lazily on the first call; later calls return that same object.
     */
    public static QCNADelegate getInstance() {
        if (sInstance == null) {
            sInstance = new QCNADelegate();
        }
        return sInstance;
    }

    /**
     * ToolUtil.currentApplication must already be set; if not, only a warning is logged and
     * onAppCreate is skipped with no retry.
     */
    public void onApplicationCreate() {
        if (ToolUtil.currentApplication == null) {
            Log.w(TAG, "currentApplication is null");
            return;
        }
        QCPlatform.getInstance().onAppCreate(ToolUtil.currentApplication);
    }

    public void onResume() {
        // Passes the activity stored by init, not the one being resumed, so the two must match for
        // the SDK to track the right activity.
        QCPlatform.getInstance().onResume(sActivity);
    }

    public void onPause() {
        QCPlatform.getInstance().onPause(sActivity);
    }

    public void onStop() {

    }

    public void onDestroy() {
        // Activity destruction is reported to the SDK as onExit.
        QCPlatform.getInstance().onExit();
    }

    public void onRestart() {

    }

    public void onStart() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QCPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    public static int getServiceMsgUnreadCount() {
        return 0;
    }

    /**
     * Runs on the caller's thread; a null UUID becomes the empty string so callers always receive
     * a non-null value.
     */
    public static String getUUID() {
        Log.d(TAG, "getUUID");
        String uuid = QCPlatformEx.getInstance().getUUID(sActivity);
        if (uuid == null) {
            Log.e(TAG, "uuid is null");
            return "";
        }
        return uuid;
    }

    /**
     * params is parsed inside the UI-thread task; malformed JSON is only printed, so the SDK is
     * never called and the caller gets no signal.
     */
    public static void checkPrivacy(final String params) {
        Log.d(TAG, "checkPrivacy:" + params);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    QCPlatform.getInstance().checkPrivacy(sActivity, jsonObject, QCSDKCallbackImpl.sharedInstance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike login and checkPrivacy. The failure callback is
     * installed before init so that requests issued from init onward are reported.
     */
    public static void delayInit(String jsonParams) {
        Log.d(TAG, "delayInit:" + jsonParams);
        QCPlatform.getInstance().setHttpReqFailCb(new HttpReqFailCb() {
            @Override
            public void onFail(String url, int code, Exception e) {
                Log.e(TAG, "onFail url:" + url);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("url", url);
                    jsonObject.put("code", code);
                    if (e != null) {
                        jsonObject.put("exception", e.getClass());
                        jsonObject.put("message", e.getMessage());
                    }
                    // The JSON text goes to the script side under the fixed callback name
                    // "onQCHttpFailCallback"; a JSON error while building it drops the report.
                    ToolUtil.callLuaCallBack("onQCHttpFailCallback", jsonObject.toString());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        });
        try {
            // A parse failure skips both init and the logger lookup, leaving the SDK uninitialized
            // apart from the failure callback set above.
            JSONObject jsonObject = new JSONObject(jsonParams);
            QCPlatform.getInstance().init(sActivity, jsonObject, QCSDKCallbackImpl.sharedInstance);
            QCPlatform.getInstance().getFbEventLogger();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * jsonParam is parsed on the UI thread, and bad JSON drops the login silently apart from the
     * stack trace.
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
     * The SKU string is passed through unchanged, with no validation.
     */
    public static void purchase(final String sku) {
        Log.d(TAG, "purchase:" + sku);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().iabPurchase(sku);
            }
        });
    }

    /**
     * jsonParams is parsed on the UI thread and passed to iabVerify as a JSONObject.
     */
    public static void iabVerify(final String jsonParams) {
        Log.d(TAG, "iabVerify:" + jsonParams);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParams);
                    QCPlatform.getInstance().iabVerify(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Expects a JSON array of SKU strings and runs on the caller's thread. For example,
     * ["gem_1","gem_2"] becomes {"sku_type":"inapp","sku_list":[{"sku":"gem_1"},{"sku":"gem_2"}]}.
     * Any JSON error discards the whole query.
     */
    public static void queryIapItems(String jsonParams) {
        Log.d(TAG, "queryIapItems:" + jsonParams);
        try {
            JSONArray skusArray = new JSONArray(jsonParams);
            JSONObject queryParams = new JSONObject();
            queryParams.put("sku_type", "inapp");
            JSONArray skuList = new JSONArray();
            // The bound i <= length-1 is equivalent to i < length. An empty array runs no
            // iterations, and a query with an empty sku_list is still sent.
            for (int i = 0; i <= skusArray.length() - 1; i++) {
                String sku = skusArray.getString(i);
                JSONObject skuObj = new JSONObject();
                skuObj.put("sku", sku);
                skuList.put(skuObj);
            }
            queryParams.put("sku_list", skuList);
            QCPlatform.getInstance().iabQuerySkuDetailsAsync(queryParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void traverseIapTransactions() {
        Log.d(TAG, "traverseIapTransactions");
        // Asks the SDK to process purchase updates, on the caller's thread.
        QCPlatform.getInstance().iabPurchaseUpdate();
    }

    /**
     * The bundle's single key is the event name itself, holding params as its value. For example,
     * ("level_up","5") logs event "level_up" with parameter level_up="5".
     */
    public static void trackCustomEvent(String eventName, String params) {
        Log.d(TAG, "trackCustomEvent: eventName = " + eventName + ", params = " + params);
        Bundle bundle = new Bundle();
        bundle.putString(eventName, params);

        // The Facebook logger comes from the SDK; when it is null, the event is dropped after
        // logging an error.
        AppEventsLogger fbEventLogger = QCPlatform.getInstance().getFbEventLogger();
        if (fbEventLogger == null) {
            Log.e(TAG, "fbEvtLogger is null");
            return;
        }
        fbEventLogger.logEvent(eventName, bundle);
    }

    public static void trackActivatedEvent() {
        Log.d(TAG, "trackActivatedEvent");
        AppEventsLogger fbEvtLogger = QCPlatform.getInstance().getFbEventLogger();
        if (fbEvtLogger == null) {
            Log.e(TAG, "fbEvtLogger is null.");
        } else {
            // Uses the standard Facebook app-activation event name.
            fbEvtLogger.logEvent("fb_mobile_activate_app");
        }
    }

    /**
     * Calls the SDK on the caller's thread, not the UI thread.
     */
    public static void openService(String serviceType) {
        Log.d(TAG, "openService:" + serviceType);
        QCPlatform.getInstance().openServiceChat(serviceType);
    }

    /**
     * Source and destination share the file name. For example, "shot.png" copies <writable
     * path>/shot.png to <external files dir>/shot.png, overwriting nothing else.
     */
    public static void sendShareFile(final String imageName) {
        Log.d(TAG, "sendShareFile: imageName = " + imageName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // copy image to external directory
                String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    // The external path is forwarded only when copyFile reports success; failure
                    // is logged as a warning.
                    if (FileUtil.copyFile(source_path, file_provider_path)) {
                        QCPlatform.getInstance().sendShareFile(file_provider_path);
                    } else {
                        Log.w(TAG, "Copy file to external fail.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    public static void fbShareLink(final String url) {
        Log.d(TAG, "fbShareLink: url = " + url);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().fbShareLink(url);
            }
        });
    }

    /**
     * Follows the same copy step as sendShareFile, but shares a decoded Bitmap instead of a path.
     */
    public static void fbShareImage(final String imageName) {
        Log.d(TAG, "fbShareImage: imageName = " + imageName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // copy image to external directory
                String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (FileUtil.copyFile(source_path, file_provider_path)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file_provider_path);
                        // A null result means the copied file could not be decoded as an image, so
                        // the share stops.
                        if (bitmap == null) {
                            Log.e(TAG, "BitmapFactory decodeFile fail");
                            return;
                        }
                        QCPlatform.getInstance().fbSharePhoto(bitmap);
                    } else {
                        Log.w(TAG, "Copy file to external fail.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JSON is parsed on the caller's thread, and both "imageName" and "text" are required. For
     * example, {"imageName":"shot.png","text":"hi"} shares shot.png with the text "hi". A missing
     * key throws JSONException, so nothing is posted.
     */
    public static void twitterShareImage(String jsonParams) {
        Log.d(TAG, "twitterShareImage:jsonParams = " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            final String imageName = jsonObject.getString("imageName");
            final String content = jsonObject.getString("text");
            ToolUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                    String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                    Log.d(TAG, "file_provider_path = " + file_provider_path);
                    try {
                        if (!FileUtil.copyFile(source_path, file_provider_path)) {
                            Log.w(TAG, "Copy file to external fail.");
                            return;
                        }
                        File imageFileToShare = new File(file_provider_path);
                        // Confirms the copy produced a file before building a URI, so getFileUri
                        // does not take its null return for a missing file.
                        if (!imageFileToShare.exists()) {
                            Log.w(TAG, "file not found:" + source_path);
                            return;
                        }
                        // The package name is the target of the read-permission grant in
                        // getFileUri.
                        Uri uri = getInstance().getFileUri(imageFileToShare, "com.twitter.android");
                        QCPlatform.getInstance().twitterShareLaunchComposer(uri, content);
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

    public static void instagramShareImage(final String imageName) {
        Log.d(TAG, "instagramShareImage: imageName = " + imageName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                if (!FileUtil.copyFile(source_path, file_provider_path)) {
                    Log.w(TAG, "Copy file to external fail.");
                    return;
                }
                try {
                    File imageFileToShare = new File(file_provider_path);
                    if (!imageFileToShare.exists()) {
                        Log.w(TAG, "file not found:" + source_path);
                        return;
                    }
                    Uri uri = getInstance().getFileUri(imageFileToShare, "com.instagram.android");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    sActivity.startActivity(Intent.createChooser(share, "Share to"));
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passing "tiktok" as storeApp makes getFileUri pick between two TikTok package names for the
     * grant.
     */
    public static void tiktokShareImage(final String imageName) {
        Log.d(TAG, "tiktokShareImage: imageName = " + imageName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // copy image to external directory
                String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (!FileUtil.copyFile(source_path, file_provider_path)) {
                        Log.w(TAG, "Copy file to external fail.");
                        return;
                    }

                    File fileToShare = new File(file_provider_path);
                    if (!fileToShare.exists()) {
                        Log.w(TAG, "file not found:" + file_provider_path);
                        return;
                    }
                    Uri uri = getInstance().getFileUri(fileToShare, "tiktok");
                    // The existence check above means getFileUri does not return null from its
                    // file check, so toString is reached on a real URI.
                    Log.d(TAG, "imageUri = " + uri.toString());
                    // The SDK takes an array of URI strings; exactly one image is shared.
                    String[] images = new String[1];
                    images[0] = uri.toString();
                    QCPlatform.getInstance().tikTokShareImage(images);

                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the SDK the copied file's path, not a URI.
     */
    public static void lineShareImage(final String imageName) {
        Log.d(TAG, "lineShareImage: imageName = " + imageName);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // copy image to external directory
                String source_path = ToolUtil.getWritablePath() + "/" + imageName;
                String file_provider_path = sActivity.getExternalFilesDir(null) + "/" + imageName;
                Log.d(TAG, "file_provider_path = " + file_provider_path);
                try {
                    if (FileUtil.copyFile(source_path, file_provider_path)) {
                        QCPlatform.getInstance().lineShareImageNative(file_provider_path);
                    } else {
                        Log.w(TAG, "Copy file to external fail.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "share exception!");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The text goes straight to the SDK on the UI thread.
     */
    public static void lineShareText(final String text) {
        Log.d(TAG, "lineShareText: text = " + text);
        ToolUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QCPlatform.getInstance().lineShareText(text);
            }
        });
    }

    public Uri getFileUri(File file, String storeApp) {
        if (file == null || !file.exists()) {
            return null;
        }
        if (!ToolUtil.isSupportFileProvider()) {
            return Uri.fromFile(file);
        }
        String authority = String.format("%s.fileprovider", ToolUtil.GetBundleIdentifier());
        Context appContext = sActivity.getApplicationContext();
        Uri fileUri = FileProvider.getUriForFile(appContext, authority, file);
        // "tiktok" is a marker, not a package. The two packages are checked in order and only the
        // first installed one is granted access. If neither is installed, the URI is still
        // returned, without any grant.
        if (storeApp.equals("tiktok")) {
            // Grant temporary read permission to the content URI
            if (ToolUtil.isAppInstalled("com.zhiliaoapp.musically")) {
                appContext.grantUriPermission("com.zhiliaoapp.musically", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if (ToolUtil.isAppInstalled("com.ss.android.ugc.trill")) {
                appContext.grantUriPermission("com.ss.android.ugc.trill", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                Log.e(TAG, "tiktok app is not installed");
            }
        } else {
            // Grant temporary read permission to the content URI
            appContext.grantUriPermission(storeApp, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Log.d(TAG, "contentUri = " + fileUri.toString());
        return fileUri;
    }

    public static void setPushTokenAndPlatform(String pushToken, String pushPlatform) {
        Log.d(TAG, "setPushTokenAndPlatform: pushToken = " + pushToken + ", pushPlatform = " + pushPlatform);
        // Token and platform are forwarded as given, on the caller's thread.
        QCPlatform.getInstance().setPushTokenAndPlatform(pushToken, pushPlatform);
    }

    /**
     * Invalid JSON skips the update, with only a printed stack trace.
     */
    public static void setUserCustomData(String jsonParams) {
        Log.d(TAG, "setUserCustomData: " + jsonParams);
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            QCPlatform.getInstance().setUserCustomData(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void joinGroup() {
        // Calls the SDK directly on the caller's thread, without logging.
        QCPlatform.getInstance().joinLineGroup();
    }

    public static void changeAppLanguage(String language) {
        Log.d(TAG, "changeAppLanguage: lang = " + language);
        // The language string is forwarded unchanged.
        QCPlatform.getInstance().changeAppLanguage(language);
    }
}
