/*
 * A stateless helper with one static check of the device's network state.
 */
package com.elviro.hataoo.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Tells whether the device has a network connection to reach the web service.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null info means there is no active network. A network that is still connecting returns
        // false.
        return info != null && info.isConnected();
    }
}
