/*
 * Checks ToolUtil's Lua bridge calls, its toast and dialog helpers, and VibratorUtil under
 * Robolectric, with the host activity started by LuaHost.start before each test. LuaHost.lua()
 * returns every bridge call recorded so far, so the later assertions compare growing lists.
 * Dialogs are reached through ShadowAlertDialog's latest dialog and clicked directly. A Lua handle
 * given to a dialog comes back as a "function:<handle>:" entry when the matching button is
 * pressed.
 */
package com.privirix.sdk.Toolkit;

import android.app.AlertDialog;
import android.os.Vibrator;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lua callbacks through the bridge; toast, alert and confirm; vibration. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilUiTest {
    private AppActivity activity;

    @Before
    public void start() {
        // The activity is kept so the tests can look up resources and finish it for the last
        // dialog check.
        activity = LuaHost.start();
    }

    @Test
    public void luaCallsReachTheBridgeOnTheGlThread() throws Exception {
        // callLuaCallBack wraps its name and argument in a JSON request to the global
        // handleJavaFuncRequest, and escapes the argument as a string value.
        ToolUtil.callLuaCallBack("onLogin", "{\"uid\":7}");
        // This call comes from a separate thread and is joined before the check. It is recorded as
        // a plain global call after the first entry.
        Thread worker = new Thread(() -> ToolUtil.callLuaGlobalFunction("onTick", "3"));
        worker.start();
        worker.join();
        assertEquals(Arrays.asList(
                "global:handleJavaFuncRequest:{\"funcName\":\"onLogin\",\"funcArgs\":\"{\\\"uid\\\":7}\"}",
                "global:onTick:3"), LuaHost.lua());
    }

    @Test
    public void toastAlertAndConfirmCallTheirLuaHandles() {
        ToolUtil.ShowMessage("Saved");
        LuaHost.lua();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // showMessage takes a string resource id, which is looked up here by name at run time.
        ToolUtil.showMessage(activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));
        LuaHost.lua();
        assertEquals("Snail", ShadowToast.getTextOfLatestToast());

        ToolUtil.nativeConfirm("Quit", "Leave the game?", "Yes", "No", 11, 12);
        LuaHost.lua();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button calls the second handle, 12, with an empty argument, and dismisses
        // the dialog.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Collections.singletonList("function:12:"), LuaHost.lua());
        assertFalse(confirm.isShowing());

        ToolUtil.nativeAlert("Notice", "Server busy", "OK", 13);
        LuaHost.lua();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Back cannot cancel the alert, so only its button closes it.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Entries accumulate: the confirm's entry stays, and the alert's handle 13 is added after
        // it.
        assertEquals(Arrays.asList("function:12:", "function:13:"), LuaHost.lua());

        ToolUtil.nativeAlert("Notice", "No handle", "OK");
        LuaHost.lua();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An alert with no handle adds no Lua call when OK is pressed, so the count stays at 2.
        assertEquals(2, LuaHost.lua().size());

        // A finishing activity gets no dialog.
        AlertDialog last = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        activity.finish();
        ToolUtil.nativeConfirm("Quit", "Leave?", "Yes", "No", 14, 15);
        LuaHost.lua();
        // The latest dialog is still the one shown before finish, so nativeConfirm opened nothing.
        assertSame(last, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void vibration() {
        Vibrator vibrator = VibratorUtil.getVibrator();
        ShadowVibrator shadow = shadowOf(vibrator);
        assertTrue(VibratorUtil.hasVibrator());
        // Input that is not JSON, an empty data list, or a missing data key starts no vibration.
        VibratorUtil.vibrate("not json");
        VibratorUtil.vibrate("{\"data\":[]}");
        VibratorUtil.vibrate("{\"pattern\":[1]}");
        assertFalse(shadow.isVibrating());

        // Each data pair is [duration, amplitude], and the durations form the pattern {100, 50}. A
        // repeatTimes of 1 maps to Android's repeat index -1, which plays once. A repeatTimes of
        // -1 maps to 0, which loops from the start.
        VibratorUtil.vibrate("{\"data\":[[100,255],[50,0]],\"repeatTimes\":1}");
        assertArrayEquals(new long[] {100, 50}, shadow.getPattern());
        assertEquals(-1, shadow.getRepeat());
        VibratorUtil.vibrate("{\"data\":[[80,128]],\"repeatTimes\":-1}");
        assertEquals(0, shadow.getRepeat());
        VibratorUtil.stopVibrate();
        assertFalse(shadow.isVibrating());
        // A predefined effect wins over data.
        VibratorUtil.vibrate("{\"predef\":5,\"data\":[[30,255],[20,0]]}");
        assertTrue(shadow.isVibrating());
        assertFalse(Arrays.equals(new long[] {30, 20}, shadow.getPattern()));

        ToolUtil.vibrate(12.9f);
        LuaHost.lua();
        // The float duration is truncated, not rounded, so 12.9 becomes 12 milliseconds.
        assertEquals(12, shadow.getMilliseconds());
        ToolUtil.cancelVibrate();
        LuaHost.lua();
        assertFalse(shadow.isVibrating());
    }
}
