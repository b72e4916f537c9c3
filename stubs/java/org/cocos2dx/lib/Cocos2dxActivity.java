/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is a host that is not here). It has no
 * GL surface: runOnGLThread runs the work on the UI thread's looper instead.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(final Runnable runnable) {
        glHandler.post(runnable);
    }
}
