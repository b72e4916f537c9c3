/*
 * Maps a resource name to its id at run time through Resources.getIdentifier. Each public method
 * fixes the resource type and delegates to one private helper, so callers pass only a context and
 * the name.
 */
package com.privirix.sdk.Toolkit;

import android.content.Context;

/**
 * Looks up the app's resource ids by name; 0 where there is none.
 */
public class RUtil {
    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * The package comes from the given context, so names resolve in the app's own resources and
     * not the framework's.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
