/*
 * Makes the engine activity the link between Lua and the Java toolkit. onCreate first publishes
 * this activity and a bridge whose calls go to Cocos2dxLuaJavaBridge. It then gives context to the
 * device id helper, the plugin manager and ZipUtil, in that order. Each override calls super
 * before SdkMgr, so plugins hear of an event only after the engine has handled it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privirix.sdk.Toolkit.Cocos2dxBridge;
import com.privirix.sdk.Toolkit.ToolUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.OpenUDID;

import sdk.SdkMgr;

/**
 * The game's activity: joins the toolkit to the engine's Lua bridge, starts the plugins and
 * forwards every lifecycle call to them.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first, so any code started later in this method that reads
        // ToolUtil.currentActivity finds this instance.
        ToolUtil.currentActivity = this;
        // The toolkit reaches the engine only through this interface, and all but one method pass
        // their arguments straight through.
        ToolUtil.setCocos2dxBridge(new Cocos2dxBridge() {
            @Override
            public void runOnGLThread(Runnable runnable) {
                // Qualified with AppActivity.this because the anonymous bridge declares a method
                // of the same name, and an unqualified call here would call itself forever.
                AppActivity.this.runOnGLThread(runnable);
            }

            @Override
            public void retainLuaFunction(int handle) {
                // Keeps the Lua function behind the handle alive, so that Java can call it later;
                // each retain is paired with a releaseLuaFunction on the same handle.
                Cocos2dxLuaJavaBridge.retainLuaFunction(handle);
            }

            @Override
            public void releaseLuaFunction(int handle) {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(handle);
            }

            @Override
            public void callLuaFunctionWithString(int handle, String value) {
                // Runs on the caller's thread, without the hop to the GL thread that the global
                // call below makes.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handle, value);
            }

            @Override
            public void callLuaGlobalFunctionWithString(final String methodName, final String value) {
                // Lua is reached from plugin and worker threads too; it runs on the GL thread only.
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(methodName, value);
                    }
                });
            }
        });
        // Receives the activity before the plugin manager starts below.
        OpenUDID.syncContext(this);
        // AppApplication has already created the plugins in attachBaseContext; here they receive
        // the activity.
        SdkMgr.getInstance().init(this);
        ZipUtil.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkMgr.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkMgr.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkMgr.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkMgr.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkMgr.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The engine tears down first and the plugins are told afterwards, as in every other
        // override.
        super.onDestroy();
        SdkMgr.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes pass through unchanged, so each plugin must recognise the codes
        // it used itself.
        SdkMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All permission results go to the plugin manager, including those for requests the engine
        // made.
        SdkMgr.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
