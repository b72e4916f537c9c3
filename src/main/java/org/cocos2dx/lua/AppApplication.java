/*
 * Ties the Application lifecycle to the plugin manager. attachBaseContext records this application
 * and creates the plugins, so they exist before onCreate here and before AppActivity hands them
 * the activity. Every other callback calls super and then forwards.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.privirix.sdk.Toolkit.ToolUtil;

import sdk.SdkMgr;

/**
 * The game's Application: creates the plugins named in the manifest and hands them the
 * application lifecycle.
 */
public class AppApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ToolUtil.currentApplication = this;
        // Must come before the next call, which forwards the base context to the plugins created
        // here.
        SdkMgr.getInstance().createPlugins();
        SdkMgr.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkMgr.getInstance().onApplicationCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SdkMgr.getInstance().onApplicationTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onApplicationConfigurationChanged(newConfig);
    }
}
