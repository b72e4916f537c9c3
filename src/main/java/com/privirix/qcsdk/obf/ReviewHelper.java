package com.privirix.qcsdk.obf;

import com.google.android.play.core.review.ReviewManager;

/**
 * Holds the Play In-App Review manager that init creates and launchReviewFlow uses.
 */
public final class ReviewHelper {
    public static final ReviewHelper instance = new ReviewHelper();

    public ReviewManager reviewManager;

    private ReviewHelper() {
    }
}
