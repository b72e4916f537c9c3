package com.privirix.sdk.ironsource;

import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * delayInit sets up rewarded video with the manifest's app key and the delegate as listener;
 * Lua hears the availability; with no ad, playAd shows nothing; the activity's pause and resume
 * reach the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class IronSourceDelegateTest {
    @Test
    public void rewardedVideoSetUpAndPlayWithoutAd() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Cocos2dxLuaJavaBridge.calls.clear();

        IronSourceDelegate.delayInit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("placeholder-ironsource-app-key", IronSource.appKey);
        assertEquals(Collections.singletonList(IronSource.AD_UNIT.REWARDED_VIDEO), IronSource.adUnits);
        assertSame(IronSourceDelegate.getInstance(), IronSource.rewardedVideoListener);
        assertTrue(IronSource.trackNetworkState);
        assertEquals(1, IntegrationHelper.validations);
        String statusChanged = "global:handleJavaFuncRequest:"
                + "{\"funcName\":\"onIronSourceAdStatusChanged\",\"funcArgs\":\"{\\\"available\\\":false}\"}";
        assertEquals(Collections.singletonList(statusChanged), Cocos2dxLuaJavaBridge.calls);

        assertFalse(IronSourceDelegate.isAdReady());
        assertFalse(IronSourceDelegate.isPlacementCapped("DefaultRewardedVideo"));
        IronSourceDelegate.playAd("{\"userId\":\"u7\"}"); // refused: no placement, the user id still applies
        assertEquals("u7", IronSource.userId);
        IronSourceDelegate.playAd("{\"placement\":\"DefaultRewardedVideo\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Cocos2dxLuaJavaBridge.calls.size()); // not ready: nothing shown, Lua not told

        controller.pause();
        assertFalse(IronSource.resumed);
        controller.resume();
        assertTrue(IronSource.resumed);
    }
}
