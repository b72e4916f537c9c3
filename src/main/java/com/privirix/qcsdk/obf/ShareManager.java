/*
 * The share channels' common part. A share hands its content to the target app by an Intent, or
 * to the Facebook share dialog or the tweet composer; the content URI of a local file comes from
 * the app's FileProvider ("<package>.fileprovider") with read access for the target. A share that
 * reached its target is reported to the host through the channel's QCSDKCallback method, and
 * every outcome through notifyResult to the share dialog's callback that started it, if any.
 */
package com.privirix.qcsdk.obf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.util.ActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private static final String TAG = "ShareManager";
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_TWITTER = 2;
    public static final int TYPE_LINE = 3;
    public static final int TYPE_INSTAGRAM = 4;
    public static final int TYPE_TIKTOK = 5;
    public static final int TYPE_SYSTEM = 6;
    /** The channel names the host's callbacks use, by type. */
    private static final String[] CHANNELS = {"", "fb", "twitter", "line", "instagram", "tiktok", "action_send"};
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    /** Which Facebook callback a Facebook share reports to. */
    public static final int FB_LINK = 0;
    public static final int FB_PHOTO = 1;
    public static final int FB_VIDEO = 2;
    public static final int FB_MEDIA = 3;

    private static final ShareManager sInstance = new ShareManager();
    /** Hands the results of the Facebook share dialogs back; fed by QCPlatformEx.onActivityResult. */
    public final CallbackManager callbackManager = CallbackManager.Factory.create();
    /** The callback of the share dialog whose share is under way. */
    public ShareDialog2.ShareDialogCallback listener;

    public static ShareManager getInstance() {
        return sInstance;
    }

    public void notifyResult(int type, boolean success) {
        Log.d(TAG, "share result of " + CHANNELS[type] + ": " + success);
        ShareDialog2.ShareDialogCallback callback = listener;
        listener = null;
        if (callback != null) {
            callback.onShareResult(type, success);
        }
    }

    public JSONObject result(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel", CHANNELS[type]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** A readable content URI of a local file for the target app, or null when there is no such file. */
    public static Uri contentUri(Context context, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            Log.w(TAG, "file not found: " + path);
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** An ACTION_SEND of a local file (and a text, if any) to the app targetPackage, or to a chooser when that is null. */
    public static Intent sendFile(String path, Uri uri, String text, String targetPackage) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent.setPackage(targetPackage);
    }

    /** A chooser for the share, offering only the apps in thirdType where it names any that can take it. */
    public static Intent chooser(Activity activity, Intent target, String[] thirdType) {
        String title = ActivityUtil.getLocalizedString(activity, R.string.qc_sdk_share_to, "qc_sdk_share_to");
        List<Intent> targets = new ArrayList<>();
        if (thirdType != null) {
            for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(target, 0)) {
                if (Arrays.asList(thirdType).contains(info.activityInfo.packageName)) {
                    targets.add(new Intent(target).setPackage(info.activityInfo.packageName));
                }
            }
        }
        if (targets.isEmpty()) {
            return Intent.createChooser(target, title);
        }
        Intent chooser = Intent.createChooser(targets.remove(0), title);
        return chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
    }

    /** Starts the share and reports it: a share handed to its target counts as done. */
    public void start(Activity activity, Intent intent, int type) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + CHANNELS[type] + ": " + e);
            ActivityUtil.showToast(R.string.qc_sdk_share_no_app);
            notifyResult(type, false);
            return;
        }
        JSONObject json = result(type);
        if (type == TYPE_LINE) {
            CallbackDispatcher.getInstance().lineShareCallback(json);
        } else if (type == TYPE_INSTAGRAM) {
            CallbackDispatcher.getInstance().instagramShareCallback(json);
        } else {
            CallbackDispatcher.getInstance().sendShareCallback(json);
        }
        notifyResult(type, true);
    }

    public void fbShare(Activity activity, ShareContent content, final int kind) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shared) {
                JSONObject json = result(TYPE_FACEBOOK);
                try {
                    json.put("post_id", shared.getPostId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (kind == FB_LINK) {
                    CallbackDispatcher.getInstance().fbShareLinkCallback(json);
                } else if (kind == FB_PHOTO) {
                    CallbackDispatcher.getInstance().fbSharePhotoCallback(json);
                } else if (kind == FB_VIDEO) {
                    CallbackDispatcher.getInstance().fbShareVideoCallback(json);
                } else {
                    CallbackDispatcher.getInstance().fbShareMediaCallback(json);
                }
                notifyResult(TYPE_FACEBOOK, true);
            }

            @Override
            public void onCancel() {
                notifyResult(TYPE_FACEBOOK, false);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "facebook share failed: " + error.getMessage());
                notifyResult(TYPE_FACEBOOK, false);
            }
        });
        dialog.show(content);
    }
}
