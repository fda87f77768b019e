/*
 * Stand-in for the app store's install-referrer service (an app-store service, not rebuilt here).
 * With no store on this machine the service is unavailable: c(listener) answers
 * SERVICE_UNAVAILABLE, unless a test's own call to setDetails has given the details, and then
 * OK with them. Answers come on the main thread, as the service gives them.
 */
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    private static ReferrerDetails details;

    /** For tests only: the details the store would give. */
    public static void setDetails(ReferrerDetails referrerDetails) {
        details = referrerDetails;
    }

    /** Gives a builder for the context. */
    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        /** Builds the client. */
        public InstallReferrerClient a() {
            return new InstallReferrerClient();
        }
    }

    /** Connects, answering the listener on the main thread. */
    public void c(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only OK or SERVICE_UNAVAILABLE; the library can also answer
                // FEATURE_NOT_SUPPORTED or DEVELOPER_ERROR, or call the disconnect callback.
                listener.a(details != null ? OK : SERVICE_UNAVAILABLE);
            }
        });
    }

    /** The details of the install. */
    public ReferrerDetails a() throws RemoteException {
        if (details == null) {
            throw new RemoteException("not connected");
        }
        return details;
    }
}
