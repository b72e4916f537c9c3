/*
 * Stand-in for the Facebook SDK's ShareMedia (a vendor AAR that no reachable registry serves): a
 * photo or a video of a media share.
 */
package com.facebook.share.model;

public abstract class ShareMedia {
}
