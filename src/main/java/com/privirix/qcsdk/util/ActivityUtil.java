/*
 * Keeps process-wide SDK state (the registered Application, a lazily wrapped context and a stack
 * of tracked activities) and offers static helpers built on it. Activities register through
 * addActivity and removeActivity, and the last one added is the "current" activity used for
 * message boxes, progress indicators and toasts. Text lookups resolve in a fixed order: a
 * non-empty LanguageTable entry, then a string resource with the same name, then a fallback
 * resource id. UI work is posted to the main looper, and dialog buttons hand off to the Runnable
 * tasks that finish activities, start a relogin or exit. init must run before any helper that
 * reads sApp.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.privirix.qcsdk.abroad.QCPlatform;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.abroad.R;
import com.privirix.qcsdk.abroad.activity.QCBaseActivity;
import com.privirix.qcsdk.abroad.activity.WebViewActivity;
import com.privirix.qcsdk.obf.CustomAlertDialog;
import com.privirix.qcsdk.obf.LanguageTable;
import com.privirix.qcsdk.obf.ResultCallback;
import com.privirix.qcsdk.obf.SdkConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public final class ActivityUtil {

    /**
     * Ordered stack of tracked activities, where the last element is the current one. Duplicates
     * are allowed, and only removeActivity or finishAll take entries out.
     */
    private static ArrayList<Activity> sActivityList = new ArrayList<Activity>();
    /**
     * Set only by init. getAppContext, getAppPackageName and the metadata helpers dereference it,
     * so calling them before init throws a NullPointerException.
     */
    private static Application sApp;
    /**
     * Cache for getLocalizedAppContext, filled on first use or replaced through setApplicationContext.
     */
    private static Context mApplicationContext = null;

    public static void addActivity(Activity activity) {
        // Appends without a duplicate check, so an activity added twice stays tracked until it is
        // removed twice.
        sActivityList.add(activity);
    }

    public static void adjustCutout(Activity activity){
        // Cutout modes exist only from API 28, and older versions keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Lets window content extend into a display cutout on the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Returns 0 when the permission is already granted. Returns -1 when the activity is null, or
     * when the permission is denied and forceRequest is false. Returns 450 when a request has been
     * posted.
     */
    public static int checkPermission(final Activity activity, final String permission, final String reason, final boolean forceRequest, final int code) {
        if (activity != null) {
            return checkPermissionImpl(activity, permission, reason, forceRequest, code);
        }

        return -1;
    }

    private static int checkPermissionImpl(final Activity activity, final String permission, final String reason, final boolean forceRequest, final int requestCode) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return 0;
        } else {
            if (forceRequest) {
                runOnUIThread(new Runnable() {
                    public final void run() {
                        // shouldShowRequestPermissionRationale is false both before the first
                        // request and after the user chose not to be asked again, so the reason
                        // toast appears in those cases.
                        boolean isRationale = activity.shouldShowRequestPermissionRationale(permission);
                        if (!isRationale && reason != null) {
                            ActivityUtil.showToast(reason, true);
                        }
                        // The requestCode comes back in the activity's onRequestPermissionsResult,
                        // which is where the outcome must be handled.
                        activity.requestPermissions(new String[]{permission}, requestCode);
                    }
                });
                // the request is pending, the result arrives asynchronously
                return 450;
            } else {
                return -1;
            }
        }
    }

    public static void finish(Activity activity) {
        activity.finish();
        // Called right after finish so the activity closes without an exit animation.
        activity.overridePendingTransition(0, 0);
    }

    public static void finishAll() {
        // Activities that are already finishing are skipped here but are still dropped from the
        // list by the clear below.
        Iterator it = sActivityList.iterator();

        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            if (!activity.isFinishing()) {
                // Hides the progress indicator before finishing so it is not left showing during
                // the close.
                if (activity instanceof QCBaseActivity) {
                    ((QCBaseActivity) activity).hideProgress();
                }

                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        // After this, getCurrentActivity returns null until another activity is added.
        sActivityList.clear();
    }

    /**
     * Instance method that matches when the installer package name starts with the prefix checked
     * below. A null installer name yields false.
     */
    public boolean isInstallerFromAmazon(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(context.getPackageName());
        if (installer != null && installer.startsWith("com.amazon")) {
            return true;
        }
        return false;
    }

    /**
     * Instance method that is true only for an exact installer name match. A null installer name
     * yields false.
     */
    public boolean isInstallerFromGooglePlay(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer = pm.getInstallerPackageName(context.getPackageName());
        if ("com.android.vending".equals(installer)) {
            return true;
        }
        return false;
    }

    public static Context getAppContext() {
        // Requires init to have run, because there is no null check on sApp.
        return sApp.getApplicationContext();
    }

    public static Context getLocalizedAppContext() {
        // Wraps the application context through QCPlatform.attachBaseContext once and reuses the
        // result. It returns null while init has not run, and nothing is cached in that case.
        if (mApplicationContext == null) {
            if (sApp == null) {
                return null;
            }
            Log.i("ActivityUtil", "QCPlatform.getInstance().attachBaseContext");
            mApplicationContext = QCPlatform.getInstance().attachBaseContext(sApp.getApplicationContext());
        }
        return mApplicationContext;
    }

    public static String getAppMetaData(String key) {
        String value = null;
        try {
            // The key's value is read from the manifest meta-data bundle. The method returns null
            // when the package lookup fails or the manifest declares no meta-data.
            ApplicationInfo ai = sApp.getPackageManager().getApplicationInfo(getAppPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData == null ? null : ai.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("MetaData", e.getLocalizedMessage());
        }
        return value;

    }

    public static int getAppMetaDataInt(String key) {
        try {
            ApplicationInfo ai = sApp.getPackageManager().getApplicationInfo(sApp.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // A missing meta-data bundle gives -1. A present bundle without the key gives 0 from
            // Bundle.getInt, so 0 and -1 mean different things to callers.
            if (bundle == null) return -1;
            return ai.metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MetaData", "Metadata " + key + " not found");
            return -1;
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the label was given as literal text rather than as a resource, so
        // nonLocalizedLabel is used.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static String getAppPackageName() {
        return sApp.getPackageName();
    }

    public static String getAppString(String key) {
        // Resolves through getLocalizedAppContext, so a missing resource returns the key itself. For
        // example, getQcGameID returns "privirix_app_id" when no such string exists.
        return getString(getLocalizedAppContext(), key);
    }

    public static Application getApplication() {
        return sApp;
    }

    public static Activity getCurrentActivity() {
        // The most recently added activity, or null when none is tracked.
        return sActivityList.isEmpty() ? null : sActivityList.get(sActivityList.size() - 1);
    }

    /**
     * Takes epoch milliseconds, so 0 formats as "1970-01-01 08:00:00". Any exception is logged and
     * yields an empty string.
     */
    public static String getGMT8Time(long timestamp) {
        try {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return format.format(new Date(timestamp));
        } catch (Exception e) {
            Log.e("getGMT8Time", e.getLocalizedMessage());
            return "";
        }
    }

    public static String getLanguageUrlString(String name) {
        // Returns the table entry only when it is present and non-empty, and an empty string
        // otherwise.
        if (!LanguageTable.strings.containsKey(name) || TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            return "";
        }
        return LanguageTable.strings.get(name);
    }

    private static String getLocalizedString(int resId) {
        return ActivityUtil.getLocalizedAppContext().getString(resId);
    }

    /**
     * Resolution order is a non-empty LanguageTable entry for name, then a string resource named
     * name, then resId, all through getLocalizedAppContext. For example, openMsgBox passes name
     * "qc_sdk_confirm" with R.string.qc_sdk_confirm, so a table entry or a same-named resource can
     * replace the built-in label.
     */
    public static String getLocalizedString(int resId, String name) {
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            return LanguageTable.strings.get(name);
        }

        int id = ActivityUtil.getLocalizedAppContext().getResources().getIdentifier(name, "string", ActivityUtil.getLocalizedAppContext().getPackageName());
        return id != 0 ? ActivityUtil.getLocalizedAppContext().getString(id) : getLocalizedString(resId);
    }

    private static CharSequence getLocalizedText(Context context, int stringId) {
        return context.getText(stringId);
    }

    public static CharSequence getLocalizedText2(Context context, int stringId, String name) {
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            // Wraps the table text as plain spans. Unlike the three-argument getLocalizedText, it
            // does not parse HTML markup in the text.
            return new SpannableString(LanguageTable.strings.get(name));
        }

        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getText(id) : getLocalizedText(context, stringId);
    }

    public static String getQcGameID() {
        return ActivityUtil.getAppString("privirix_app_id");
    }

    public static int getResId(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Picks a language tag in two stages. It first takes a default from the resource
     * qc_is_tw_special_edition or the app language, then lets the device locale override it.
     * Edition "1" returns "zh-tw" at once without looking at the locale.
     */
    public static String getServerPreferLang() {
        String sdkLang = "en";

        String is_tw_edition = getString(getAppContext(), "qc_is_tw_special_edition");

        if("1".equals(is_tw_edition)){
            return "zh-tw";
        } else if("2".equals(is_tw_edition)){
            // Edition "2" defaults to "zh-tw", but a zh-CN locale below changes it to "zh-cn".
            sdkLang = "zh-tw";

        } else if("3".equals(is_tw_edition)){
            // Edition "3" defaults to "en-au", and only zh-CN and English locales change the
            // result below.
            sdkLang = "en-au";

        } else {

            // A missing privirix_app_language resource is treated as "en", which is then looked up
            // like any other value.
            String appLang = getString(getAppContext(), "privirix_app_language", "en");
            if (!TextUtils.isEmpty(appLang)) {
                sdkLang = "en-us";
                // Scans the keys for an exact match with appLang and takes the mapped URL
                // language. With no match, sdkLang stays "en-us".
                Iterator it = AppLanguageUtils.mAllUrlLanguages.keySet().iterator();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (TextUtils.equals(key, appLang)) {
                        sdkLang = AppLanguageUtils.mAllUrlLanguages.get(key);
                    }
                }

                // A matched key whose mapped value is null or empty also falls back to "en-us".
                if (TextUtils.isEmpty(sdkLang)) {
                    sdkLang = "en-us";
                }
            } else {
                sdkLang = "en-us";
            }
        }

        // The device locale takes precedence over the default above whenever it matches one of the
        // listed pairs. Otherwise sdkLang is returned.
        Locale locale = Locale.getDefault();

        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (TextUtils.isEmpty(lang)) {
            lang = "";
        }

        if (TextUtils.isEmpty(country)) {
            country = "";
        }

        Log.i("ActivityUtil", "language : " + lang + " , country : " + country);

        // Edition "2" also maps Chinese in MY to "zh-tw", which the general branch does not.
        if("2".equals(is_tw_edition)){
            if (lang.equals("zh") && country.equals("CN")) {
                return "zh-cn";
            } else if (lang.equals("zh") && (country.equals("TW") || country.equals("HK") || country.equals("MO") || country.equals("SG") || country.equals("MY"))) {
                return "zh-tw";
            }

        } else if("3".equals(is_tw_edition)){
            if (lang.equals("zh") && country.equals("CN")) {
                return "zh-cn";
            } else if (lang.equals("en")) {
                return "en-au";
            }

        } else {
            // In the general branch, ja_JP returns "ja-jp", en_AU returns "en-au" and en_GB
            // returns "en-us". Only the language is checked for the later entries, so de_AT gives
            // "de-de" and fr_CA gives "fr-fr". An unlisted locale such as ru_RU keeps sdkLang.
            if (lang.equals("zh") && country.equals("CN")) {
                return "zh-cn";
            } else if (lang.equals("zh") && (country.equals("TW") || country.equals("HK") || country.equals("MO") || country.equals("SG"))) {
                return "zh-tw";
            } else if (lang.equals("ja") && country.equals("JP")) {
                return "ja-jp";
            } else if (lang.equals("th") && country.equals("TH")) {
                return "th-th";
            } else if (lang.equals("in") && country.equals("ID")) {
                return "id-id";
            } else if (lang.equals("vi") && country.equals("VN")) {
                return "vi-vn";
            } else if (lang.equals("en") && country.equals("AU")) {
                return "en-au";
            } else if (lang.equals("en")) {
                return "en-us";
            } else if (lang.equals("de")) {
                return "de-de";
            } else if (lang.equals("es")) {
                return "es-es";
            } else if (lang.equals("fr")) {
                return "fr-fr";
            } else if (lang.equals("it")) {
                return "it-it";
            } else if (lang.equals("pt")) {
                return "pt-pt";
            } else if (lang.equals("ko")) {
                return "ko-kr";
            }
        }

        return sdkLang;
    }

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Falls back to the name itself when no such string resource exists, so callers cannot
        // tell a missing resource from one whose text equals its name.
        return id != 0 ? context.getString(id) : name;
    }

    public static String getString(Context context, String name, String defaultValue) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // Same lookup as above, but a missing resource returns defaultValue.
        return id != 0 ? context.getString(id) : defaultValue;
    }

    public static int getVersionCode(Context ctx){
        // Returns 0 for a null context or any lookup failure.
        int version = 0;
        try {
            if(ctx != null ) {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                version = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionName(Context ctx){
        // Returns an empty string for a null context or a lookup failure.
        String version = "";
        try {
            if(ctx != null ) {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e){
            e.printStackTrace();
        }
        return version;
    }

    public static void hideProgressBar() {
        runOnUIThread(new Runnable() {
            public final void run() {
                // Reads the current activity when the posted task runs, not when hideProgressBar
                // is called.
                Activity cur = ActivityUtil.getCurrentActivity();
                if (cur instanceof QCBaseActivity) {
                    ((QCBaseActivity) cur).hideProgress();
                }
            }
        });
    }

    public static void init(Application app) {
        // Must be called before any method that reads sApp. Calling it again replaces sApp but
        // leaves any context already cached by getLocalizedAppContext in place.
        sApp = app;
    }

    public static boolean isChineseLang() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Checks the language only, so both zh_CN and zh_TW count.
        return lang.equals("zh");
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the application carries the debuggable flag. Any failure leaves the result
            // false.
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }

    public static boolean isLanguageKeyConfig(String name) {
        // Same check as getLanguageUrlString, returning whether a usable table entry exists.
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            return true;
        }
        return false;
    }

    /**
     * Shared implementation behind the public openMsgBox overloads. The type selects the buttons
     * and matches the DialogAction codes. 0 adds none, 1 uses ResetAndFinishAllTask, 2 uses
     * FinishAllTask and 3 uses LoginAfterFinishTask. 4 adds a retry button that runs retryCallback
     * and an exit button that runs ExitGameTask.
     */
    private static void openMsgBox(final String title, final String message, final int type, final boolean cancelable,
                                   final boolean customCenterTitle, final Activity targetActivity, final Runnable retryCallback) {
        runOnUIThread(new Runnable() {
            public final void run() {
                Activity activity = targetActivity;
                // Falls back to the game main activity when the target is gone. If that is also
                // missing or finishing, the message is shown as a long toast instead.
                if (activity == null || activity.isFinishing()) {
                    activity = QCPlatformEx.getInstance().getGameMainActivity();
                }

                if (activity != null && !activity.isFinishing()) {
                    // Hides progress on the current activity first, and on the chosen activity
                    // only otherwise, so a spinner does not stay above the dialog.
                    Activity cur = ActivityUtil.getCurrentActivity();
                    if (cur instanceof QCBaseActivity) {
                        ((QCBaseActivity) cur).hideProgress();
                    } else if (activity instanceof QCBaseActivity) {
                        ((QCBaseActivity) activity).hideProgress();
                    }

                    // The centered form ignores title and uses cancelable, while the titled form
                    // ignores cancelable.
                    CustomAlertDialog dialog = customCenterTitle ? CustomAlertDialog.create(activity, message, cancelable) : CustomAlertDialog.create(activity, title, message);
                    // When the dialog cannot be created, the message falls back to a short toast.
                    if (dialog == null) {
                        ActivityUtil.showToast(message);
                    } else {
                        if (type == 2) {
                            dialog.setPositiveButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_confirm, "qc_sdk_confirm"), new FinishAllTask());
                        } else if (type == 1) {
                            dialog.setPositiveButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_confirm, "qc_sdk_confirm"), new ResetAndFinishAllTask());
                        } else if (type == 3) {
                            dialog.setPositiveButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_confirm, "qc_sdk_confirm"), new LoginAfterFinishTask());
                        } else if (type == 4) {
                            dialog.setPositiveButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_msg_init_retry, "qc_sdk_msg_init_retry"), retryCallback);
                            dialog.setNegativeButton(ActivityUtil.getLocalizedString(R.string.qc_sdk_exit_game, "qc_sdk_exit_game"), new ExitGameTask(activity));
                        }

                        // With type 0 or any unlisted value, no button is set here before showing.
                        dialog.show();
                    }
                } else {
                    ActivityUtil.showToast(message, true);
                }
            }
        });
    }

    public static void openMsgBox(String content) {
        openMsgBox(null, content, 0, false, false, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openMsgBox(String message, Activity activity) {
        // A null or finishing activity is replaced by the current activity before the shared
        // method applies its own fallback to the game main activity.
        openMsgBox(null, message, 0, false, false, activity == null || activity.isFinishing() ? ActivityUtil.getCurrentActivity() : activity, null);
    }

    public static void openMsgBox(String content, int type) {
        openMsgBox(null, content, type, false, false, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openMsgBox(String content, int type, boolean flag) {
        // The boolean is passed as cancelable and also selects the centered dialog, so no title is
        // shown.
        openMsgBox(null, content, type, flag, true, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openMsgBox(String message, int type, Activity activity) {
        openMsgBox(null, message, type, false, false, activity == null || activity.isFinishing() ? ActivityUtil.getCurrentActivity() : activity, null);
    }

    public static void openMsgBox(String message, int type, boolean cancelable, Activity activity) {
        openMsgBox(null, message, type, cancelable, true, activity == null || activity.isFinishing() ? ActivityUtil.getCurrentActivity() : activity, null);
    }

    public static void openMsgBox(String message, int type, boolean cancelable, Activity activity, Runnable retryCallback) {
        // For example, openMsgBox(msg, DialogAction.NetError, false, act, retry) shows a
        // non-cancelable centered dialog. Its retry button runs retry and its exit button runs
        // ExitGameTask.
        openMsgBox(null, message, type, cancelable, true, activity == null || activity.isFinishing() ? ActivityUtil.getCurrentActivity() : activity, retryCallback);
    }

    public static void openMsgBox(String title, String message) {
        openMsgBox(title, message, 0, false, false, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openMsgBox(String title, String message, int type) {
        openMsgBox(title, message, type, false, false, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openMsgBox(String content, boolean center) {
        // center is used as cancelable and also forces the centered dialog.
        openMsgBox(null, content, 0, center, true, ActivityUtil.getCurrentActivity(), null);
    }

    public static void openWebView(String url, String title, Activity activity) {
        // The intent is built from the application context but started from the given activity,
        // which must be non-null.
        Intent intent = new Intent(getAppContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ActivityUtil.start(activity, intent);
    }

    public static String optString(JSONObject object, String key) {
        // isNull is true both for a missing key and for JSON null, so either yields null rather
        // than a text value.
        if (object.isNull(key)) {
            return null;
        } else {
            return object.optString(key, null);
        }
    }

    public static void removeActivity(Activity activity) {
        // Removes only the first occurrence, and an untracked activity is ignored.
        sActivityList.remove(activity);
    }

    /**
     * Always posts, even on the main thread, so the runnable runs after the caller returns instead
     * of inline.
     */
    public static void runOnUIThread(Runnable r) {
        (new Handler(Looper.getMainLooper())).post(r);
    }

    public static void sendRegistrationToServer(String token) {
        // The result callback does nothing, so the outcome of the send is not reported to the
        // caller.
        SdkConfig.sendToken(token, new ResultCallback() {
            public final void execute(Object result) {
            }
        }, 3);
    }

    public static void setApplicationContext(Context context) {
        // Overrides the context that getLocalizedAppContext returns from then on, including a wrapped one
        // it already cached.
        mApplicationContext = context;
    }

    public static void showProgressBar() {
        runOnUIThread(new Runnable() {
            public final void run() {
                Activity cur = ActivityUtil.getCurrentActivity();
                if (cur instanceof QCBaseActivity) {
                    QCBaseActivity qc = (QCBaseActivity) cur;
                    // Does nothing when the current activity is not a QCBaseActivity or has no
                    // progress view.
                    if (qc.progressView != null) {
                        qc.progressView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public static void showToast(final String message) {
        runOnUIThread(new Runnable() {
            public final void run() {
                // Uses getAppContext, so it needs init, and it applies the fixed gravity 17 with
                // no offsets like the other overloads.
                Toast toast = Toast.makeText(getAppContext(), message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(final String message, final int gravity, final boolean showLong) {
        runOnUIThread(new Runnable() {
            public final void run() {
                Toast toast = Toast.makeText(getAppContext(), message, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                // Applies the caller-chosen gravity with zero offsets.
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(final String message, final boolean showLong) {
        runOnUIThread(new Runnable() {
            public final void run() {
                Toast toast = Toast.makeText(getAppContext(), message, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(final int resId, final boolean showLong) {
        runOnUIThread(new Runnable() {
            public final void run() {
                // The resource-id overloads use getLocalizedAppContext, so the text resolves through the
                // wrapped context, which is null before init.
                Toast toast = Toast.makeText(getLocalizedAppContext(), resId, showLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showToast(final int resId) {
        runOnUIThread(new Runnable() {
            public final void run() {
                Toast toast = Toast.makeText(getLocalizedAppContext(), resId, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void start(final Activity activity, final Intent intent) {
        // runOnUiThread runs the task inline when already on the UI thread and posts it otherwise.
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.startActivity(intent);
                if (activity instanceof QCBaseActivity) {
                    QCBaseActivity qc = (QCBaseActivity) activity;
                    if (qc.overlayView != null && qc.overlayView.getVisibility() == View.VISIBLE) {
                        qc.overlayView.setVisibility(View.GONE);
                    }
                }

                // Disables the transition animation for the launched activity.
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    public static void start(final Activity activity, final Intent intent, final int requestCode) {
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // A requestCode of 0 starts without expecting a result. Any other value goes to
                // startActivityForResult, and the code comes back in onActivityResult.
                if (requestCode == 0) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }

                if (activity instanceof QCBaseActivity) {
                    QCBaseActivity qc = (QCBaseActivity) activity;
                    if (qc.overlayView != null && qc.overlayView.getVisibility() == View.VISIBLE) {
                        qc.overlayView.setVisibility(View.GONE);
                    }
                }

                activity.overridePendingTransition(0, 0);
            }
        });
    }

    public static void start(final Activity activity, Class<?> activityClass) {
        // Builds an explicit intent for the class and starts it without requesting a result.
        start(activity, new Intent(activity, activityClass));
    }

    public static void start(final Activity activity, Class<?> activityClass, int requestCode) {
        start(activity, new Intent(activity, activityClass), requestCode);
    }

    private static String getLocalizedString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Same resolution order as the getLocalizedAppContext overload, but it uses the given context's
     * resources.
     */
    public static String getLocalizedString(Context context, int resId, String name) {
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            return LanguageTable.strings.get(name);
        }

        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : getLocalizedString(context, resId);
    }

    private static String getLocalizedString(Activity activity, int resId) {
        return activity.getString(resId);
    }

    /**
     * Same order again, using the activity's own resources.
     */
    public static String getLocalizedString(Activity activity, int resId, String name) {
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            return LanguageTable.strings.get(name);
        }

        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : getLocalizedString(activity, resId);
    }

    public static CharSequence getLocalizedText(Context context, int stringId, String name) {
        if (LanguageTable.strings.containsKey(name) && !TextUtils.isEmpty(LanguageTable.strings.get(name))) {
            // Table text is parsed as HTML before wrapping, so markup such as bold tags becomes
            // styled spans. The resource path returns the styled text from getText.
            return new SpannableString(Html.fromHtml(LanguageTable.strings.get(name)));
        }

        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getText(id) : getLocalizedText(context, stringId);
    }

    public static int getResId(Context context, String name, String type, int defaultValue) {
        // An empty name and an unknown resource both return defaultValue. For example,
        // getResId(ctx, "", "drawable", 5) returns 5 without a lookup.
        if (!TextUtils.isEmpty(name)) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            return id != 0 ? id : defaultValue;
        } else {
            return defaultValue;
        }
    }

    public static void fullScreenMode(Activity activity){
        // Immersive sticky mode hides the status and navigation bars. The layout flags let content
        // draw behind them, so the layout does not jump when the bars reappear.
        activity.getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
    }

    public static int getColor(int resId){
        // Resolves through the application context, so activity themes do not apply, and it
        // requires init.
        return getAppContext().getColor(resId);
    }

    public static Drawable getDrawable(Context context, int resId){
        // The context argument is not used, and the drawable comes from the application context.
        return getAppContext().getDrawable(resId);
    }

    /**
     * Named values for the openMsgBox type argument, each mapping to the button action chosen in
     * the private openMsgBox.
     */
    public static class DialogAction {

        public static final int AllComplete = 2;
        public static final int NetError = 4;
        public static final int ShowMsg = 0;
        public static final int ToRelogin = 3;
        public static final int WaitRelogin = 1;

        public DialogAction() {
        }
    }
}
