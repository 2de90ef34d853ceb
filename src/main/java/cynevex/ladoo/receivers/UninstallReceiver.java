/*
 * Watches package broadcasts. When a package on the pending-offer list is removed, its full URI
 * text is handed to ServiceSendUninstalInfo. When any package is installed, a notification naming
 * the new app is posted.
 */
package cynevex.ladoo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cynevex.ladoo.alarmwork.NotificationAlert;
import cynevex.ladoo.utils.MyPrefs;

import java.util.Arrays;

/**
 * Reacts to package removal and installation broadcasts. An update sends both, flagged as
 * replacing, and is neither reported nor notified.
 */
public class UninstallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                try {
                    // The data URI's text includes the scheme, for example "package:com.x". It is
                    // passed on in that form and only stripped for the list comparison.
                    String packageName = intent.getData().toString();
                    if (!new MyPrefs(context).getListOfPackagePendingType().equals("")) {
                        // Only removals whose name is one of the comma-separated entries of the
                        // pending-offer list from prefs are reported.
                        if (Arrays.asList(new MyPrefs(context).getListOfPackagePendingType().split(",")).contains(packageName.replaceAll("package:", ""))){
                            Intent serviceIntent = new Intent(context, ServiceSendUninstalInfo.class);
                            serviceIntent.putExtra("package", packageName);
                            context.startService(serviceIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This is a separate check rather than an else, but an intent carries only one action,
            // so at most one branch runs.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The scheme-specific part is the bare package name, without the "package:"
                // prefix.
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                PackageManager packageManager = context.getPackageManager();
                try {
                    // Throws NameNotFoundException if the package is no longer installed by the
                    // time this runs; that is caught and only logged.
                    ApplicationInfo app= packageManager.getApplicationInfo(packageName,0);
                    String applicationName=String.valueOf(context.getPackageManager().getApplicationLabel(app));
                    String msg="You've installed "+applicationName+" successfully.Install similar app via Free Mobile Recharge ChampCash and Earn upto Rs 20 from each app.Open Free Mobile Recharge ChampCash app and start downloading these apps now & earn unlimited cynevex recharge every day. ";
                    NotificationAlert.sendNotification(context,"Free Mobile Recharge ChampCash",msg,"","New Offer");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
