/* Stand-in for Twitter Kit's Twitter (twitter-core, discontinued and served by no reachable registry). */
package com.twitter.sdk.android.core;

public class Twitter {
    public static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
