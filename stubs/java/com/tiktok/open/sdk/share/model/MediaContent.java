/*
 * Stand-in for the TikTok OpenSDK's MediaContent (a vendor AAR that no reachable registry
 * serves): images or videos, as content URIs the TikTok app may read.
 */
package com.tiktok.open.sdk.share.model;

import java.util.ArrayList;

public final class MediaContent {
    public final MediaType mediaType;
    public final ArrayList<String> mediaPaths;

    public MediaContent(MediaType mediaType, ArrayList<String> mediaPaths) {
        this.mediaType = mediaType;
        this.mediaPaths = mediaPaths;
    }
}
