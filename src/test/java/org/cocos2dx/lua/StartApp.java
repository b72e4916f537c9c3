package org.cocos2dx.lua;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part only. Robolectric creates AppApplication from the
 * manifest, then AppActivity goes through its lifecycle with the logs on stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static {
        ShadowLog.stream = System.out;
    }

    @Test
    public void start() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        controller.create().start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
