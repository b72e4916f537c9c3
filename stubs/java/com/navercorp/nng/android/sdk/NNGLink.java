/*
 * Stand-in for the Naver GAME SDK's NNGLink (vendor AAR, not served as a jar). No community screen
 * is drawn and nothing reaches Naver: the lounge it was set up for is kept, and each community
 * screen opened ("home", "feed <id> <tempFeed>", "board <id>", "sorry") is kept until finishSdk
 * closes them all.
 */
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NNGLink {
    public static String loungeId;
    public static String clientId;
    /** The community screens open now, oldest first. */
    public static final List<String> screens = Collections.synchronizedList(new ArrayList<String>());

    public static void initModule(Context context, String lounge, String id, String secret) {
        loungeId = lounge;
        clientId = id;
    }

    public static void startHome(Activity activity) {
        screens.add("home");
    }

    public static void startFeed(Activity activity, long feedId, boolean tempFeedId) {
        screens.add("feed " + feedId + " " + tempFeedId);
    }

    public static void startBoard(Activity activity, int boardId) {
        screens.add("board " + boardId);
    }

    public static void startSorry(Activity activity) {
        screens.add("sorry");
    }

    public static void finishSdk() {
        screens.clear();
    }
}
