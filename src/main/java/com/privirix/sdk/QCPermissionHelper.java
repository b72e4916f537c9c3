/*
 * Checks and requests Android runtime permissions on the activity held in
 * ToolUtil.currentActivity, and reports results as JSON to named Lua callbacks through
 * ToolUtil.callLuaCallBack. Static entry points take plain strings, parse them and hand the work
 * to a lazily created single instance. A request asks the system only for permissions that are not
 * granted and can still show a dialog. It tracks this with a per-permission first-time flag in the
 * "configuration" shared preferences. When the system's answer reaches onRequestPermissionsResult,
 * that method chooses the granted or the denied callback.
 */
package com.privirix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QCPermissionHelper {
    private static final String TAG = "QCPermissionHelper";
    public static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 126;
    /**
     * Prefix for the preference flag key, so android.permission.CAMERA uses
     * first-time-android.permission.CAMERA; an absent key reads as true until the first request
     * writes false.
     */
    private final String PREF_KEY_PREFIX = "first-time-";

    private static QCPermissionHelper instance = null;

    public static QCPermissionHelper getInstance() {
        if (instance == null) {
            instance = new QCPermissionHelper();
        }

        return instance;
    }

    /**
     * Returns the constant's position in QCPermissionStatus rather than the enum itself, so
     * callers get a plain int.
     */
    public static int getPermissionStatus(String name) {
        Log.d(TAG, "getPermissionStatus:" + name);
        return getInstance().getPermissionStatusImp(ToolUtil.currentActivity, name).ordinal();
    }

    /**
     * Expects JSON such as
     * {"requestCode":126,"permissions":"android.permission.CAMERA|android.permission.RECORD_AUDIO"},
     * whose permissions string holds two names. Returns true only when a system dialog was
     * launched; malformed JSON, a missing key or nothing left to ask gives false.
     */
    public static boolean requestPermissions(String permissons) {
        Log.d(TAG, "requestPermissions:" + permissons);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(permissons);

            int requestCode = jsonObject.getInt("requestCode");
            String permissionString = jsonObject.getString("permissions");

            // The pipe is escaped because split takes a regular expression, and a bare | would
            // match the empty string and split between every character.
            String[] permissionArray = permissionString.split("\\|");
            return getInstance().requestPermissionsImp(ToolUtil.currentActivity, permissionArray, requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens this app's own details page in system settings, where a permission can be granted even
     * when requests no longer show a dialog.
     */
    public static void openPemissionSetting() {
        Activity currentActivity = ToolUtil.currentActivity;
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", currentActivity.getPackageName(), null));
        currentActivity.startActivityForResult(intent, 0);
    }

    /**
     * Only grantResults[0] decides the branch, so in a multi-permission request the first
     * permission alone chooses the callback, while the payload still lists every permission and
     * result. An empty grantResults, which Android delivers when the request is interrupted, goes
     * to the denied branch.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult:requestCode = " + requestCode);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "permission granted");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("requestCode", requestCode);
                jsonObject.put("permissions", new JSONArray(permissions));
                jsonObject.put("grantResults", new JSONArray(grantResults));

                ToolUtil.callLuaCallBack("onPermissionGranted", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "permission denied");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("requestCode", requestCode);
                jsonObject.put("permissions", new JSONArray(permissions));
                jsonObject.put("grantResults", new JSONArray(grantResults));

                ToolUtil.callLuaCallBack("onPermissionDenied", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Maps two Android checks onto three states: granted; not granted but a rationale is expected,
     * meaning the user declined and can be asked again; or neither. The last case covers both a
     * permission never requested and one blocked from further dialogs.
     */
    protected QCPermissionStatus getPermissionStatusImp(Activity activity, String permission) {
        boolean granted = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
        if (granted) {
            return QCPermissionStatus.PERMISSION_GRANTED;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return QCPermissionStatus.PERMISSION_DENIED;
        } else {
            return QCPermissionStatus.PERMISSION_DISABLED;
        }
    }

    public QCPermissionStatus getPermissionStatusEnum(String permission) {
        Log.d(TAG, "getPermissionStatus:" + permission);
        return getPermissionStatusImp(ToolUtil.currentActivity, permission);
    }

    public boolean requestPermissions(String[] permissions, final int requestCode) {
        try {
            final ArrayList<String> arrays = new ArrayList<String>();
            for (String permission : permissions) {
                String prefKey = PREF_KEY_PREFIX + permission;
                QCPermissionStatus status = getPermissionStatusEnum(permission);
                if (status != QCPermissionStatus.PERMISSION_GRANTED) {
                    final SharedPreferences sharedPreferences = ToolUtil.currentActivity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                    boolean isFirstTime = sharedPreferences.getBoolean(prefKey, true);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ToolUtil.currentActivity, permission)) {
                        arrays.add(permission);
                    } else if (isFirstTime) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(prefKey, false);
                        editor.commit();
                        arrays.add(permission);
                    }
                }
            }
            final int length = arrays.size();
            if (length > 0) {
                final String[] array = arrays.toArray(new String[length]);
                ActivityCompat.requestPermissions(ToolUtil.currentActivity, array, requestCode);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "request permissions failed");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Trace for [CAMERA, RECORD_AUDIO] with CAMERA already granted: CAMERA is skipped.
     * RECORD_AUDIO has no rationale and no stored flag, so its flag is written false and it is
     * requested, returning true. A later call where it is still denied without a rationale skips
     * it, and returns false with no dialog. Exceptions, such as a null activity, are logged and
     * give false.
     */
    protected boolean requestPermissionsImp(Activity activity, String[] permissions, final int requestCode) {
        try {
            final ArrayList<String> arrays = new ArrayList<String>();
            for (String permission : permissions) {
                String prefKey = PREF_KEY_PREFIX + permission;
                QCPermissionStatus status = getPermissionStatusImp(activity, permission);
                if (status != QCPermissionStatus.PERMISSION_GRANTED) {
                    final SharedPreferences sharedPreferences = activity.getSharedPreferences("configuration", Context.MODE_PRIVATE);
                    boolean isFirstTime = sharedPreferences.getBoolean(prefKey, true);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        arrays.add(permission);
                    } else if (isFirstTime) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(prefKey, false);
                        // commit writes synchronously and reports success, so the flag is stored
                        // before the dialog opens.
                        editor.commit();
                        arrays.add(permission);
                    }
                }
            }
            final int length = arrays.size();
            // An empty list means each permission was granted or can no longer be asked, so no
            // dialog is shown.
            if (length > 0) {
                final String[] array = arrays.toArray(new String[length]);
                ActivityCompat.requestPermissions(activity, array, requestCode);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "request permissions failed");
            e.printStackTrace();
        }

        return false;
    }
}
