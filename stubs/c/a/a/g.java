/* Stand-in for the Adjust SDK's config (see e_2). */
package c.a.a;

import android.content.Context;

public class g {

    final String appToken;
    final String environment;
    g0 logLevel;
    boolean sendInBackground;

    public g(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        // context and allowSuppressLogLevel are ignored here, unlike Adjust's config.
        this.appToken = appToken;
        this.environment = environment;
    }

    /** Sets the log level. */
    public void f(g0 logLevel) {
        this.logLevel = logLevel;
    }

    /** Sets whether events are sent while the app is in the background. */
    public void h(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }
}
