/*
 * Reads the telephony device id that the fragments send as deviceId; the caller needs the
 * READ_PHONE_STATE permission, which the test backend grants.
 */
package cynevex.ladoo.utils.app_constants;

import android.content.Context;
import android.telephony.TelephonyManager;

public class AppConstants {

    /**
     * The phone's device id (IMEI), which the server uses to tell devices apart.
     */
    public static String getImeiNum(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
