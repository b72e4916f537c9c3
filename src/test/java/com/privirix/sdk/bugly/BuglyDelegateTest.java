package com.privirix.sdk.bugly;

import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** Bugly starts once with the manifest's app id, and the test crashes reach it. */
@RunWith(RobolectricTestRunner.class)
public class BuglyDelegateTest {
    @Test
    public void delayInitStartsBuglyOnceAndTestCrashesAreReported() {
        Robolectric.buildActivity(AppActivity.class).setup();

        BuglyDelegate.delayInit();
        BuglyDelegate.delayInit(); // refused: already inited
        assertEquals("placeholder-bugly-app-id", CrashReport.appId);
        assertEquals(1, CrashReport.initCount);

        BuglyDelegate.testNativeCrash(); // on the calling thread
        BuglyDelegate.testANRCrash();    // these two are posted to the UI thread
        BuglyDelegate.testJavaCrash();
        assertEquals(asList("native"), CrashReport.crashes);
        assertThrows(RuntimeException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(asList("native", "anr", "java"), CrashReport.crashes);
    }
}
