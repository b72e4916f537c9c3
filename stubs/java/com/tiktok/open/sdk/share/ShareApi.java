/*
 * Stand-in for the TikTok OpenSDK share kit (a vendor AAR that no reachable registry serves).
 * share hands the media URIs to the installed TikTok app (com.zhiliaoapp.musically, else
 * com.ss.android.ugc.trill) with read access, the client key and the activity that gets the
 * answer; it returns false when neither app is installed. The app answers by starting that
 * activity with the extras "error_code" (0 = shared) and "error_msg", which
 * getShareResponseFromIntent reads.
 */
package com.tiktok.open.sdk.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tiktok.open.sdk.share.model.MediaType;

import java.util.ArrayList;

public class ShareApi {
    private static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    private final Activity activity;

    public ShareApi(Activity activity) {
        this.activity = activity;
    }

    public boolean share(ShareRequest request) {
        for (String tiktok : TIKTOK_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(tiktok, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : request.mediaContent.mediaPaths) {
                uris.add(Uri.parse(path));
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(tiktok)
                    .setType(request.mediaContent.mediaType == MediaType.VIDEO ? "video/*" : "image/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .putExtra("client_key", request.clientKey)
                    .putExtra("caller_activity", new ComponentName(request.packageName, request.resultActivityFullPath))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    public ShareResponse getShareResponseFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("error_code")) {
            return null;
        }
        return new ShareResponse(intent.getIntExtra("error_code", -1), intent.getStringExtra("error_msg"));
    }
}
