/*
 * Stand-in for the TikTok OpenSDK's ShareResponse (a vendor AAR that no reachable registry
 * serves): the TikTok app's answer to a share.
 */
package com.tiktok.open.sdk.share;

public final class ShareResponse {
    public final int errorCode;
    public final String errorMsg;

    public ShareResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
