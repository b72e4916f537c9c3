/*
 * Receives TikTok's answer to a share and hands it to the TikTok adapter.
 */
package com.privirix.qcsdk.abroad.tiktok;

import android.app.Activity;
import android.os.Bundle;

import com.tiktok.open.sdk.share.ShareApi;
import com.tiktok.open.sdk.share.ShareResponse;

public class TikTokEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareResponse response = new ShareApi(this).getShareResponseFromIntent(getIntent());
        if (response != null) {
            TikTokImp.getInstance().onShareResponse(response);
        }
        finish();
    }
}
