/*
 * Stand-in for JCore's interface (the JPush/JCore vendor AAR): it keeps whether wakeup is enabled.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enabled) {
        wakeEnable = enabled;
    }
}
