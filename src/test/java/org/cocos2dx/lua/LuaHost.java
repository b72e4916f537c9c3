package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.privirix.qcsdk.abroad.QCPlatformEx;
import com.privirix.qcsdk.obf.CallbackDispatcher;
import com.privirix.qcsdk.obf.SdkConfig;
import com.privirix.sdk.qcna.QCNADelegate;
import com.privirix.server.CoreArea;
import com.privirix.server.GameServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as the game does and reads what reached Lua. A test that extends it
 * gets the app started against a new GameServer by startApp and stopped after each test.
 */
public class LuaHost {
    public static final String PACKAGE = "com.privirix.snail.android.na";
    private static final String CALLBACK = "global:handleJavaFuncRequest:";
    protected GameServer server;
    protected Activity activity;

    public static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        lua();
        Cocos2dxLuaJavaBridge.calls.clear();
        return activity;
    }

    /**
     * A new process against a new server that gives the app this init config: init not run yet,
     * the stores empty, the app started and handed to QCNADelegate.
     */
    protected void startApp(JSONObject app) throws Exception {
        server = GameServer.start(0);
        System.setProperty("qcsdk.server", server.url());
        CoreArea.apps(server).put(PACKAGE, app);
        QCPlatformEx.getInstance().initState = 0;
        QCPlatformEx.getInstance().initConfigData = false;
        QCPlatformEx.getInstance().isStartFromPrivacyChecked = false;
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        BillingClient.payments.clear();
        // SdkMgr hands the activity to its plugins once per process, that is once per test class here
        activity = start();
        QCNADelegate.getInstance().init(activity);
    }

    /** Stops the server and puts back what init changed, for the tests run after. */
    @After
    public void stopApp() {
        server.stop();
        System.clearProperty("qcsdk.server");
        CallbackDispatcher.callbacks.clear();
        SdkConfig.isShowPrivacy = true;
        SdkConfig.iapPayType = "googleplay";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the posted work until done holds, failing after about 20 seconds. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue("timed out", done.call());
    }

    /** Runs the posted work, then gives every call that reached Lua so far. */
    public static List<String> lua() {
        idle();
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            return new ArrayList<>(Cocos2dxLuaJavaBridge.calls);
        }
    }

    /** The funcArgs of each ToolUtil.callLuaCallBack(funcName, ...) that reached Lua, in order. */
    public static List<String> callbacks(String funcName) throws JSONException {
        List<String> args = new ArrayList<>();
        for (String call : lua()) {
            if (call.startsWith(CALLBACK)) {
                JSONObject json = new JSONObject(call.substring(CALLBACK.length()));
                if (json.getString("funcName").equals(funcName)) {
                    args.add(json.getString("funcArgs"));
                }
            }
        }
        return args;
    }

    /** The params of each onQCCallback of the request that reached Lua, of the given result unless null. */
    public static List<String> results(int request, Integer result) {
        List<String> out = new ArrayList<>();
        try {
            for (String args : callbacks("onQCCallback")) {
                JSONObject json = new JSONObject(args);
                if (json.getInt("request") == request && (result == null || json.getInt("result") == result)) {
                    out.add(json.getString("params"));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
