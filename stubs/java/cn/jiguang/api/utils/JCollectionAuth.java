/*
 * Stand-in for JCore's collection consent switch (the JPush/JCore vendor AAR): it keeps whether
 * data collection and auto wakeup are allowed. JPushInterface.init registers only with consent.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static boolean auth = true;
    public static boolean autoWakeup = true;

    public static void setAuth(Context context, boolean allowed) {
        auth = allowed;
    }

    public static void enableAutoWakeup(Context context, boolean enabled) {
        autoWakeup = enabled;
    }
}
