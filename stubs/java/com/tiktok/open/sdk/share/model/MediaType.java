/*
 * Stand-in for the TikTok OpenSDK's MediaType (a vendor AAR that no reachable registry serves).
 */
package com.tiktok.open.sdk.share.model;

public enum MediaType {
    IMAGE, VIDEO
}
