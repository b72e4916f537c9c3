/* Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review, an AAR no reachable registry serves). */
package com.google.android.play.core.review;

public class ReviewManager {
}
