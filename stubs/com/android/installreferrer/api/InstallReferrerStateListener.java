/* Stand-in for the install-referrer service's listener (see InstallReferrerClient). */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    /** The connection's answer. */
    void a(int responseCode);

    /** The service was disconnected. */
    void b();
}
