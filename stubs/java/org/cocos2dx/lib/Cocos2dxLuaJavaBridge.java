/*
 * Stand-in for the Cocos2d-x engine's Lua bridge (the engine and its Lua VM are a host that is not
 * here). No Lua is run: each call is logged and kept, in order, for a reader.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "LuaBridge";

    /** Every call to Lua as "global:name:args" or "function:handle:args". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** Retain counts of the Lua function handles. */
    public static final Map<Integer, Integer> retained = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        return record("function:" + luaFunctionId + ":" + value);
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        return record("global:" + luaFunctionName + ":" + value);
    }

    public static int retainLuaFunction(int luaFunctionId) {
        Integer count = retained.get(luaFunctionId);
        retained.put(luaFunctionId, count == null ? 1 : count + 1);
        return retained.get(luaFunctionId);
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Integer count = retained.get(luaFunctionId);
        int left = count == null ? 0 : count - 1;
        if (left <= 0) {
            retained.remove(luaFunctionId);
        } else {
            retained.put(luaFunctionId, left);
        }
        return Math.max(left, 0);
    }

    private static int record(String call) {
        Log.i(TAG, call);
        System.out.println(TAG + ": " + call);
        calls.add(call);
        return 0;
    }
}
