/*
 * Stand-in for the TikTok OpenSDK's ShareRequest (a vendor AAR that no reachable registry
 * serves): what to share and where the answer goes.
 */
package com.tiktok.open.sdk.share;

import com.tiktok.open.sdk.share.model.MediaContent;

/**
 * A Builder collects the client key, media and the package and class of the activity that gets
 * TikTok's answer; build copies them into a request that ShareApi reads.
 */
public final class ShareRequest {
    final String clientKey;
    final MediaContent mediaContent;
    final String packageName;
    final String resultActivityFullPath;

    private ShareRequest(Builder builder) {
        clientKey = builder.clientKey;
        mediaContent = builder.mediaContent;
        packageName = builder.packageName;
        resultActivityFullPath = builder.resultActivityFullPath;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String clientKey;
        private MediaContent mediaContent;
        private String packageName;
        private String resultActivityFullPath;

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder mediaContent(MediaContent mediaContent) {
            this.mediaContent = mediaContent;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder resultActivityFullPath(String resultActivityFullPath) {
            this.resultActivityFullPath = resultActivityFullPath;
            return this;
        }

        public ShareRequest build() {
            return new ShareRequest(this);
        }
    }
}
