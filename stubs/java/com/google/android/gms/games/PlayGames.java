/*
 * Stand-in for Google Play Games Services v2's PlayGames entry point (an AAR, not served as a
 * jar): hands out the achievements and leaderboards clients, whose state lives in this process.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }
}
