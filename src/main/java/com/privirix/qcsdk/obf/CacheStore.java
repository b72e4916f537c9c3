/*
 * The SDK's persistent strings: one SharedPreferences file per namespace (LoginCache,
 * ProtocolCache, AgreementUrlCache, CachePhoneList). get returns null for a key never written.
 */
package com.privirix.qcsdk.obf;

import android.content.Context;
import android.content.SharedPreferences;

import com.privirix.qcsdk.util.ActivityUtil;

public class CacheStore {
    private static SharedPreferences prefs(String ns) {
        return ActivityUtil.getAppContext().getSharedPreferences(ns, Context.MODE_PRIVATE);
    }

    public static String get(String ns, String key) {
        return prefs(ns).getString(key, null);
    }

    public static String getString(String ns, String key) {
        return get(ns, key);
    }

    public static void put(String ns, String key, String value) {
        prefs(ns).edit().putString(key, value).apply();
    }

    public static void save(String ns, String[] keys, String[] values) {
        SharedPreferences.Editor editor = prefs(ns).edit();
        for (int i = 0; i < keys.length; i++) {
            editor.putString(keys[i], values[i]);
        }
        editor.apply();
    }
}
