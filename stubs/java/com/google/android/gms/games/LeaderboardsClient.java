/*
 * Stand-in for Google Play Games Services v2's LeaderboardsClient (an AAR, not served as a jar).
 * Nothing reaches a Games server: the player's best score on each leaderboard (higher is better)
 * is kept in memory for the process, and a leaderboard's screen is an Intent that carries it.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";

    /** The best score submitted to each leaderboard. */
    public static final Map<String, Long> scores = Collections.synchronizedMap(new HashMap<String, Long>());

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Intent intent = new Intent(ACTION_SHOW);
        intent.putExtra("leaderboard_id", leaderboardId);
        Long best = scores.get(leaderboardId);
        if (best != null) {
            intent.putExtra("score", best.longValue());
        }
        return Tasks.forResult(intent);
    }
}
