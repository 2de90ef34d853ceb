/*
 * Checks for an active network and shows a plain no-connection dialog; both offer fragments run
 * the check before requesting and show the dialog instead when it fails.
 */
package cynevex.ladoo.retrofitwork;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionCheck {

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network gives null, which counts as offline, just like a network that
        // exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("Ok", null)
                .show();
    }
}
