/*
 * Stand-in for Play In-App Review's ReviewInfo (an AAR, not served as a jar): the ticket that one
 * review flow is launched with, for the app it names.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    public final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
