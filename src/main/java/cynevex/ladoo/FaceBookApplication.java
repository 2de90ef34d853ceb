/*
 * Runs once per process, before any activity or receiver starts. The static context it saves stays
 * null until then, and getAppContext returns it.
 */
package cynevex.ladoo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cynevex.ladoo.alarmwork.AlarmReceiver;

public class FaceBookApplication extends Application {

    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    /**
     * Keeps the context for RestInterface and wakes AlarmReceiver every hour; the receiver itself
     * lets a fetch through at most once in three hours.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // The same request code and intent give the same PendingIntent on each start, so this
        // alarm replaces the previous one rather than adding another.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HOUR, alarmIntent);
    }
}
