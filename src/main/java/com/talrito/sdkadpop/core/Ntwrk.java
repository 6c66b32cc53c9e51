/*
 * Answers whether the device currently has a connected network.
 */
package com.talrito.sdkadpop.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Ntwrk {
    // true when the device has a connected network
    public static boolean isEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
