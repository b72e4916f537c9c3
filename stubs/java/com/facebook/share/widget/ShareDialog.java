/*
 * Stand-in for the Facebook SDK's ShareDialog (a vendor AAR that no reachable registry serves).
 * show hands the content to the Facebook app (com.facebook.katana) for a result: a link as text,
 * photos written to PNG files in the external files folder and, like videos, passed as readable content
 * URIs of the app's FileProvider ("<package>.fileprovider"). The app's answer (RESULT_OK with an
 * optional "post_id", RESULT_CANCELED, or an "error_message") reaches the registered callback
 * through the CallbackManager. Without the Facebook app the share fails at once.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * When the Facebook app is missing, this stub reports an error through the registered callback at
 * once, and sends nothing if no callback is registered; the Facebook SDK can instead fall back to
 * its web dialog to share a link.
 */
public class ShareDialog implements Sharer {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final int REQUEST_CODE = 0xface + 1;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error_message");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(ShareContent content) {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            activity.startActivityForResult(toIntent(content), REQUEST_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            fail("The Facebook app is not installed");
        } catch (IOException e) {
            fail(e.toString());
        }
    }

    private void fail(String message) {
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }

    private Intent toIntent(ShareContent content) throws IOException {
        Intent intent = new Intent();
        intent.setPackage(FACEBOOK_PACKAGE);
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.setAction(Intent.ACTION_SEND).setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(link.getContentUrl()));
            intent.putExtra("quote", link.getQuote());
            return intent;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (ShareMedia medium : ((ShareMediaContent) content).getMedia()) {
            if (medium instanceof SharePhoto) {
                File file = new File(activity.getExternalFilesDir(null), "facebook_share_" + uris.size() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    ((SharePhoto) medium).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            } else {
                uris.add(((ShareVideo) medium).getLocalUrl());
            }
        }
        intent.setAction(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
