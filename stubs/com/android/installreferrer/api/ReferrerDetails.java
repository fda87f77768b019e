/* Stand-in for the install-referrer service's details (see InstallReferrerClient). */
package com.android.installreferrer.api;

public class ReferrerDetails {

    private final String referrer;
    private final long clickTime;
    private final long installTime;
    private final String installVersion;

    public ReferrerDetails(String referrer, long clickTime, long installTime, String installVersion) {
        this.referrer = referrer;
        this.clickTime = clickTime;
        this.installTime = installTime;
        this.installVersion = installVersion;
    }

    /** Whether an instant experience was launched. */
    public boolean a() {
        // Always false here, whereas the library reports whether an instant experience was
        // launched.
        return false;
    }

    /** The install time, in seconds. */
    public long b() {
        return installTime;
    }

    /** The install time on the server, in seconds. */
    public long c() {
        // Repeats b() here, unlike the library's separate server-side time.
        return installTime;
    }

    /** The referrer. */
    public String d() {
        return referrer;
    }

    /** The installed version. */
    public String e() {
        return installVersion;
    }

    /** The referrer click time, in seconds. */
    public long f() {
        return clickTime;
    }

    /** The referrer click time on the server, in seconds. */
    public long g() {
        return clickTime;
    }
}
