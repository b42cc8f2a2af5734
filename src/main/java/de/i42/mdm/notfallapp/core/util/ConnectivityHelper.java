/*
 * Tells whether the device currently has a connected network, using ConnectivityManager's active
 * network info.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    /**
     * True when the device has an active network that is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // getActiveNetworkInfo gives null when there is no default network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
