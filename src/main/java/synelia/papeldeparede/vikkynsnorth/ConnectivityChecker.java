/*
 * Answers, with one static call, whether the device's active network is connected, reading it from
 * the system's ConnectivityManager.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected.
 */
public class ConnectivityChecker {
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected rather than failing.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
