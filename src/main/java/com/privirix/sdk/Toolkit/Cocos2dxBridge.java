/*
 * Lets Java run tasks on the GL thread and call, retain or release Lua functions by handle or
 * global name.
 */
package com.privirix.sdk.Toolkit;

public interface Cocos2dxBridge
{
    void runOnGLThread(final Runnable runnable);
    void retainLuaFunction(final int handle);
    void releaseLuaFunction(final int handle);
    void callLuaFunctionWithString(final int handle, final String value);
    void callLuaGlobalFunctionWithString(final String methodName, final String value);
}
