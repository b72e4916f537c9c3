/*
 * Stand-in for Google Play Games Services v2's AchievementsClient (an AAR, not served as a jar).
 * Nothing reaches a Games server: the player's achievements are kept in memory for the process
 * (revealed, unlocked, steps taken), and the achievements screen is an Intent that carries them.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public static final Set<String> revealed = Collections.synchronizedSet(new LinkedHashSet<String>());
    public static final Set<String> unlocked = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Steps taken so far by each incremental achievement. */
    public static final Map<String, Integer> steps = Collections.synchronizedMap(new HashMap<String, Integer>());

    AchievementsClient() {
    }

    public void unlock(String id) {
        revealed.add(id);
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        revealed.add(id);
        Integer taken = steps.get(id);
        steps.put(id, (taken == null ? 0 : taken) + numSteps);
    }

    public void reveal(String id) {
        revealed.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW);
        intent.putStringArrayListExtra("revealed", new ArrayList<String>(revealed));
        intent.putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked));
        Bundle taken = new Bundle();
        synchronized (steps) {
            for (Map.Entry<String, Integer> e : steps.entrySet()) {
                taken.putInt(e.getKey(), e.getValue());
            }
        }
        intent.putExtra("steps", taken);
        return Tasks.forResult(intent);
    }
}
