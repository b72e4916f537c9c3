/* Stand-in for Twitter Kit's TwitterConfig (twitter-core, discontinued and served by no reachable registry). */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Keeps only the auth config; unlike Twitter Kit, this stub drops the logger and debug settings.
 */
public class TwitterConfig {
    public TwitterAuthConfig authConfig;

    public static class Builder {
        private final TwitterConfig config = new TwitterConfig();

        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            config.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return config;
        }
    }
}
