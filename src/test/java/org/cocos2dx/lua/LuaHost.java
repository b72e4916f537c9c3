package org.cocos2dx.lua;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app as the game does and reads what reached Lua. */
public final class LuaHost {
    private static final String CALLBACK = "global:handleJavaFuncRequest:";

    public static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        lua();
        Cocos2dxLuaJavaBridge.calls.clear();
        return activity;
    }

    /** Runs the posted work, then gives every call that reached Lua so far. */
    public static List<String> lua() {
        shadowOf(Looper.getMainLooper()).idle();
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
}
