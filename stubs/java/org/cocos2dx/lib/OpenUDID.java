/*
 * Stand-in for the engine library's OpenUDID helper (part of the Cocos2d-x host, not here): once
 * synced with a context it keeps one id per install in shared preferences.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String sOpenUDID;

    public static void syncContext(Context context) {
        if (sOpenUDID != null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        sOpenUDID = id;
    }

    public static String getOpenUDIDInContext() {
        return sOpenUDID;
    }
}
