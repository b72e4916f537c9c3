/*
 * Checks that runtime-permission requests coming from Lua as JSON are parsed and sent to Android,
 * and that Android's answer comes back to Lua as a JSON callback. A request carries a requestCode
 * and "|"-separated permission names; a request that cannot be parsed or has no code is refused
 * without asking. Android's answer is fed through the same activity-result path the framework
 * uses, and Lua then gets onPermissionGranted or onPermissionDenied with the codes and arrays. The
 * last part checks that both settings shortcuts open this app's details page.
 */
package com.privirix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.privirix.sdk.Toolkit.ToolUtil;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runtime permissions asked from Lua, with the answer sent back to Lua. */
@RunWith(RobolectricTestRunner.class)
public class QCPermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;

    /** The system's answer to a permission request, delivered as Android delivers it. */
    private static void answer(AppActivity activity, int requestCode, String[] permissions, int[] results) {
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void requestAndAnswerReachLua() throws Exception {
        AppActivity activity = LuaHost.start();
        // A permission that is neither granted nor has a rationale gives the PERMISSION_DISABLED
        // ordinal; once a rationale is set, the status is 1.
        assertEquals(QCPermissionStatus.PERMISSION_DISABLED.ordinal(), QCPermissionHelper.getPermissionStatus(CAMERA));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        assertEquals(1, QCPermissionHelper.getPermissionStatus(AUDIO));

        // Text that is not JSON and a request with no requestCode both return false before
        // anything is asked.
        assertFalse(QCPermissionHelper.requestPermissions("not json"));
        assertFalse(QCPermissionHelper.requestPermissions("{\"permissions\":\"" + CAMERA + "\"}"));
        String request = "{\"requestCode\":7,\"permissions\":\"" + CAMERA + "|" + AUDIO + "\"}";
        assertTrue(QCPermissionHelper.requestPermissions(request));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, asked.requestCode);
        assertArrayEquals(new String[] {CAMERA, AUDIO}, asked.requestedPermissions);

        // One permission granted (0) and one denied (-1) still give onPermissionGranted, with the
        // complete permissions and grantResults arrays in request order.
        answer(activity, 7, new String[] {CAMERA, AUDIO}, new int[] {0, -1});
        JSONObject granted = new JSONObject(LuaHost.callbacks("onPermissionGranted").get(0));
        assertEquals(7, granted.getInt("requestCode"));
        assertEquals(AUDIO, granted.getJSONArray("permissions").getString(1));
        assertEquals(-1, granted.getJSONArray("grantResults").getInt(1));

        // A permission asked once without a rationale is not asked again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, false);
        assertTrue(QCPermissionHelper.requestPermissions(request));
        // Only AUDIO is asked again; CAMERA, denied without a rationale, is dropped from the
        // request.
        assertArrayEquals(new String[] {AUDIO}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Once AUDIO has no rationale either, nothing is left to ask and the call returns false.
        assertFalse(QCPermissionHelper.requestPermissions(request));
        // The denial reaches Lua even though no request used code 8.
        answer(activity, 8, new String[] {CAMERA}, new int[] {-1});
        JSONObject denied = new JSONObject(LuaHost.callbacks("onPermissionDenied").get(0));
        assertEquals(CAMERA, denied.getJSONArray("permissions").getString(0));

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertEquals(0, QCPermissionHelper.getPermissionStatus(CAMERA));
        // A request made only of granted permissions asks nothing and returns false.
        assertFalse(QCPermissionHelper.getInstance().requestPermissions(new String[] {CAMERA}, 9));

        QCPermissionHelper.openPemissionSetting();
        ToolUtil.gotoAppSetting();
        // Each of the two calls started one settings intent, so the loop takes them from the queue
        // in order.
        for (int i = 0; i < 2; i++) {
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        }
    }
}
