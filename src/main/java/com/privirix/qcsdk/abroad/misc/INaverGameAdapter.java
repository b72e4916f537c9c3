/*
 * Declares a game-community backend: a channel name to key it by, setup from a JSON config, the
 * device's country code, the community screens it opens, and shutting its SDK down.
 */
package com.privirix.qcsdk.abroad.misc;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * A game-community backend that NaverGameDelegate fans its calls out to.
 */
public interface INaverGameAdapter {
    String getChannelName();

    void onApplicationCreate(Context context, JSONObject config);

    void init(Activity activity, JSONObject config);

    String getCountryCode(Activity activity);

    void startHome(Activity activity);

    void startFeed(Activity activity, long articleId, boolean sucJoin);

    void startBoard(Activity activity, int leaderBoardId);

    void startSorry(Activity activity);

    void finishSdk();
}
