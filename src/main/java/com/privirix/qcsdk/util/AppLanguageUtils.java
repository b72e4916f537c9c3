/*
 * The SDK languages ("zh_TW", "ja", "en", ...) with the language codes the server knows them by
 * ("zh-tw", "ja-jp", "en-us", ...), and the locale of each on a context's resources.
 */
package com.privirix.qcsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.privirix.qcsdk.abroad.QCPlatformEx;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps each SDK language name with its server code in insertion order. getCurAppLanguage converts
 * the platform's current language through this map, and changeAppLanguage turns a listed name into
 * a Locale on a context's resources. Names outside the map are ignored by changeAppLanguage and
 * are sent to the server as "en-us".
 */
public class AppLanguageUtils {
    public static final Map<String, String> mAllUrlLanguages = new LinkedHashMap<>();

    static {
        mAllUrlLanguages.put("zh_TW", "zh-tw");
        mAllUrlLanguages.put("zh_CN", "zh-cn");
        mAllUrlLanguages.put("ja", "ja-jp");
        mAllUrlLanguages.put("th", "th-th");
        mAllUrlLanguages.put("id", "id-id");
        mAllUrlLanguages.put("vi", "vi-vn");
        mAllUrlLanguages.put("en", "en-us");
        mAllUrlLanguages.put("en_AU", "en-au");
        mAllUrlLanguages.put("de", "de-de");
        mAllUrlLanguages.put("es", "es-es");
        mAllUrlLanguages.put("fr", "fr-fr");
        mAllUrlLanguages.put("it", "it-it");
        mAllUrlLanguages.put("pt", "pt-pt");
        mAllUrlLanguages.put("ko", "ko-kr");
    }

    public static Locale getLocale(String language) {
        String[] parts = language.split("_");
        // Splits on the underscore: "zh_TW" gives language zh and country TW, while "ja" gives a
        // language only.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** The server's code of the SDK's current language, e.g. "ja-jp". */
    public static String getCurAppLanguage() {
        String language = QCPlatformEx.getInstance().getAppLanguage(ActivityUtil.getAppContext());
        String urlLanguage = mAllUrlLanguages.get(language);
        // An unknown or null language, e.g. "pl", is sent as "en-us".
        return urlLanguage == null ? "en-us" : urlLanguage;
    }

    public static void changeAppLanguage(Context context, String language) {
        if (context == null || language == null || !mAllUrlLanguages.containsKey(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocale(language));
        // updateConfiguration changes the resources in place, so strings loaded afterwards from
        // this context use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
