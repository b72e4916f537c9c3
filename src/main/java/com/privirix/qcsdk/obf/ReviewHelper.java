/*
 * Play in-app review.
 */
package com.privirix.qcsdk.obf;

import com.google.android.play.core.review.ReviewManager;

public class ReviewHelper {
    public static final ReviewHelper instance = new ReviewHelper();

    public ReviewManager reviewManager;
}
