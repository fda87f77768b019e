/*
 * Stand-in for Facebook's app-events logger (an analytics service, not rebuilt here): it logs
 * each event and purchase it gets under the tag "FacebookEvents".
 */
package com.facebook.f0;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class g {

    public static final String TAG = "FacebookEvents";

    /** Gives a logger for the context. */
    public static g i(Context context) {
        return new g();
    }

    /** Logs an event with its parameters. */
    public void g(String eventName, Bundle params) {
        // Only writes to the log, here and in h(); the SDK sends events to its servers.
        Log.i(TAG, eventName + " " + params);
    }

    /** Logs a purchase. */
    public void h(BigDecimal amount, Currency currency, Bundle params) {
        Log.i(TAG, "purchase " + amount + " " + currency.getCurrencyCode() + " " + params);
    }
}
