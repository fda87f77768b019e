/*
 * Stand-in for the Adjust attribution SDK (an attribution service, not rebuilt here): it logs
 * what it is started with and each event under the tag "Adjust", and hands out an advertising id
 * made once at random, as the service would hand out the device's.
 */
package c.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class e_2 {

    public static final String TAG = "Adjust";

    private static final String ADID = UUID.randomUUID().toString();

    /** Starts with a config. */
    public static void c(g config) {
        // Logs any token; Adjust's onCreate checks the config and starts nothing when it is
        // invalid.
        Log.i(TAG, "started " + config.appToken + " " + config.environment + " log " + config.logLevel);
    }

    /** Tracks an event. */
    public static void d(h event) {
        Log.i(TAG, "event " + event.token);
    }

    /** Hands the advertising id to the listener later, on the main thread. */
    public static void b(Context context, final l0 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(ADID);
            }
        });
    }
}
