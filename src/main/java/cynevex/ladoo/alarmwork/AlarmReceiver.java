/*
 * On each alarm broadcast, starts ServiceGetNotification at most once per three-hour window. It
 * compares the current time with the next allowed time kept in MyPrefs, and if that time has
 * passed and a connection exists, it moves the time three hours ahead and then starts the service.
 */
package cynevex.ladoo.alarmwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.utils.MyPrefs;

import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Date nowandfirsttime=new Date(System.currentTimeMillis());

        Calendar calendar =Calendar.getInstance();
        calendar.setTime(nowandfirsttime);
        // Example: a broadcast at 10:00 sets the next allowed time to 13:00, so a broadcast at
        // 11:30 does nothing.
        calendar.add(Calendar.HOUR, 3);

        Date nextthreehour =calendar.getTime();

        if(nowandfirsttime.after(new Date(new MyPrefs(context).getNotificationTime()))){
            if(ConnectionCheck.isConnectionAvailable(context)){

        // The time is advanced only when online, so an offline broadcast leaves it in place and
        // the next broadcast tries again.
        new MyPrefs(context).setNotificationTime(nextthreehour.getTime());
                Intent serviceIntent =new Intent(context, ServiceGetNotification.class);
                context.startService(serviceIntent);

            }

        }

    }
}
