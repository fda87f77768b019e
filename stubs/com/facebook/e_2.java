/*
 * Stand-in for the Facebook SDK's callback manager (a sign-in service, not rebuilt here): the
 * activity hands it every activity result, and it passes each to the callback registered for that
 * request code, once.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class e_2 {

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    public static class a_2 {
        /** Makes a callback manager. */
        public static e_2 a() {
            return new e_2();
        }
    }

    /** Registers the callback that gets the next result of requestCode. */
    public void register(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Hands an activity result on; false when no callback waits for it. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        // Removing the callback makes it fire only once, whereas the SDK's callback manager keeps
        // registered callbacks for later results.
        Callback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onResult(resultCode, data);
        return true;
    }
}
