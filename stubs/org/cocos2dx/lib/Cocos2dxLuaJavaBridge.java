/*
 * Stand-in for the engine's Lua side (the engine is not rebuilt here). Each call writes what Lua
 * received to android.util.Log under the tag "Lua", so that a run shows it and tests read it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Lua";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        // The engine calls into Lua and returns its int result, but here no Lua code runs.
        Log.i(TAG, "function " + luaFunctionId + " got: " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "function " + luaFunctionId + " released");
    }

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "global " + luaFunctionName + " got: " + value);
    }
}
