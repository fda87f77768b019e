/*
 * Static helpers that read the active network, the device's IPv4 address, the app's files folder
 * and a stable device id, each from the Context passed in. Nothing is kept between calls except
 * the fallback id stored in shared preferences.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

/** Network, storage and device facts for the Lua bridge. */
public class Utils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; the callers then report not available or not connected.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The device's IPv4 address: the Wi-Fi address when on Wi-Fi, else the first non-loopback
     * IPv4 address of the network interfaces; "0.0.0.0" when there is none.
     */
    public static String getHostIpAddress(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi.getConnectionInfo().getIpAddress();
            return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // A four-byte address is IPv4. Interfaces and addresses are taken in the order
                    // the system lists them, and the first match wins.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // This is also what a SocketException leads to.
        return "0.0.0.0";
    }

    /** This app's folder on external storage (internal storage when there is none), made when missing. */
    public static String getSDCardDocPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // mkdirs returns false for an existing folder; its result is not used.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** An id made from the device's ANDROID_ID, or from one made once and kept where it has none. */
    public static String getDeviceUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            androidId = preferences.getString("id", null);
            if (androidId == null) {
                androidId = UUID.randomUUID().toString();
                // The id is stored so that later calls, and later runs of the app, reuse the same
                // random id.
                preferences.edit().putString("id", androidId).apply();
            }
        }
        // nameUUIDFromBytes hashes the id into a name-based UUID, so the same input always gives
        // the same result and the raw ANDROID_ID is never returned.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
