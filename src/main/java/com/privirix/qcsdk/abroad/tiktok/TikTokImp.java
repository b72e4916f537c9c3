/*
 * The TikTok adapter: shares images or videos (content URIs) through the TikTok OpenSDK with the
 * client key of the string resource tiktok_client_key. TikTok's answer comes back to
 * TikTokEntryActivity; a share is reported to the host's callback as tiktokShareCallback, and
 * every outcome, including a missing TikTok app, to ShareManager.
 */
package com.privirix.qcsdk.abroad.tiktok;

import android.app.Activity;
import android.util.Log;

import com.privirix.qcsdk.abroad.QCSDKCallback;
import com.privirix.qcsdk.abroad.delegate.TikTokAdapterDelegate;
import com.privirix.qcsdk.abroad.misc.ITikTokAdapter;
import com.privirix.qcsdk.obf.ShareManager;
import com.privirix.qcsdk.util.ActivityUtil;
import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareRequest;
import com.tiktok.open.sdk.share.ShareResponse;
import com.tiktok.open.sdk.share.model.MediaContent;
import com.tiktok.open.sdk.share.model.MediaType;

import java.util.ArrayList;
import java.util.Arrays;

public class TikTokImp implements ITikTokAdapter {
    private static final String TAG = "TikTokImp";
    private static final TikTokImp sInstance = new TikTokImp();
    /**
     * Set by setSDKCallback; while it is null, successful shares are reported only to
     * ShareManager.
     */
    private QCSDKCallback callback;
    /**
     * Read from resources by init; share uses whatever is here, so init has to run before the
     * first share.
     */
    private String clientKey;

    public static TikTokImp getInstance() {
        return sInstance;
    }

    public void register() {
        TikTokAdapterDelegate.getInstance().register(this);
    }

    @Override
    public String getChannelName() {
        return "tiktok";
    }

    @Override
    public void init(Activity activity) {
        clientKey = ActivityUtil.getAppString("tiktok_client_key");
    }

    @Override
    public void setSDKCallback(QCSDKCallback callback) {
        this.callback = callback;
    }

    @Override
    public void shareImage(Activity activity, String[] uris) {
        share(activity, MediaType.IMAGE, uris);
    }

    @Override
    public void shareVideo(Activity activity, String[] uris) {
        share(activity, MediaType.VIDEO, uris);
    }

    private void share(Activity activity, MediaType type, String[] uris) {
        // uris must be non-null; they are copied into a new ArrayList for MediaContent, and
        // TikTokEntryActivity is named as the activity that TikTok's answer returns to.
        ShareRequest request = ShareRequest.builder().clientKey(clientKey)
                .mediaContent(new MediaContent(type, new ArrayList<>(Arrays.asList(uris))))
                .packageName(activity.getPackageName())
                .resultActivityFullPath(TikTokEntryActivity.class.getName()).build();
        // A false return from share is taken as TikTok not being installed and is reported to
        // ShareManager as a failure here; a true return leaves the outcome to onShareResponse.
        if (!new ShareApi(activity).share(request)) {
            Log.e(TAG, "tiktok app is not installed");
            ShareManager.getInstance().notifyResult(ShareManager.TYPE_TIKTOK, false);
        }
    }

    /**
     * Package-private so TikTokEntryActivity, in this package, can pass TikTok's answer in; it
     * runs once for each response that activity reads.
     */
    void onShareResponse(ShareResponse response) {
        Log.d(TAG, "share response: " + response.errorCode + " " + response.errorMsg);
        // Only a success reaches the host's callback; a failure goes only to ShareManager.
        if (response.isSuccess() && callback != null) {
            // The callback runs before notifyResult below, so it gets whatever ShareManager.result
            // returns before this response is recorded.
            callback.tiktokShareCallback(ShareManager.getInstance().result(ShareManager.TYPE_TIKTOK));
        }
        ShareManager.getInstance().notifyResult(ShareManager.TYPE_TIKTOK, response.isSuccess());
    }
}
