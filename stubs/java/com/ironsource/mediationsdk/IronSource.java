/*
 * Stand-in for ironSource mediation (a vendor AAR on the vendor's own repository), an ad service:
 * it is plain. It keeps the app key, the ad units, the user id and the listener; no ad is ever
 * available, so init reports the rewarded video as unavailable and showing one reports its failure
 * through the listener. No placement is capped.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.List;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static String appKey;
    public static List<AD_UNIT> adUnits;
    public static String userId;
    public static boolean trackNetworkState;
    public static boolean resumed;
    public static RewardedVideoListener rewardedVideoListener;

    public static void setUserId(String id) {
        userId = id;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        adUnits = Arrays.asList(units);
        if (rewardedVideoListener != null && adUnits.contains(AD_UNIT.REWARDED_VIDEO)) {
            rewardedVideoListener.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable());
        }
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo(String placementName) {
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(
                    new IronSourceError("No rewarded video to show for placement " + placementName));
        }
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return false;
    }
}
