/*
 * Stand-in for JPush's custom notification builder (the JPush vendor AAR): it keeps the layout,
 * the view ids and the drawables that a notification is built from.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
    public final int layout;
    public final int iconId;
    public final int titleId;
    public final int textId;
    public final int timeId;
    public int statusBarDrawable;
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId, int timeId) {
        this.layout = layout;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
        this.timeId = timeId;
    }
}
