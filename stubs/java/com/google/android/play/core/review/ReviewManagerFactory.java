/* Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review, an AAR no reachable registry serves). */
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
