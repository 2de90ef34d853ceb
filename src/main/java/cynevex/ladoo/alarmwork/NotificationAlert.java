/*
 * Builds and posts a system notification that opens MainActivity with the push type as an extra,
 * then records the title and message in NoddyCash_Database. With an empty image URL it posts a
 * big-text notification at once. With a URL, Picasso fetches the image into a Target kept in the
 * static targets set, and the callback posts the notification with the picture, or as big text if
 * loading fails. Every branch that posts also adds one database row.
 */
package cynevex.ladoo.alarmwork;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cynevex.ladoo.R;
import cynevex.ladoo.activity.MainActivity;
import cynevex.ladoo.storage.NoddyCash_Database;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class NotificationAlert {

    // Picasso holds a Target only weakly, so each one is kept here until its image has loaded or
    // failed.
    private static final Set<Target> targets = new HashSet<>();

    public static void sendNotification(final Context context, final String tittle, final String message, String imageurl, String pushtyp) {

        Intent resultIntent = new Intent(context, MainActivity.class);
        // MainActivity reads the push type under "key1".
        resultIntent.putExtra("key1", pushtyp);
        // The random ID is in 1000..9998 so separate pushes usually don't replace each other,
        // though two can collide. It is also the intent's request code, so each notification
        // keeps its own "key1"; FLAG_ONE_SHOT lets the intent fire only once.
        final int notifyID = new Random().nextInt(8999) + 1000;
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, notifyID, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder mNotifyBuilder;

        // The two builders differ only in the accent colour from primary_colour, which is applied
        // on Lollipop and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mNotifyBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(tittle)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_notification_fmr);



        } else {
            mNotifyBuilder = new NotificationCompat.Builder(context)
                    .setContentTitle(tittle)
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_notification_fmr)
                    .setColor(context.getApplicationContext().getResources().getColor(R.color.primary_colour));

        }
        mNotifyBuilder.setContentIntent(resultPendingIntent);

        // Lights, vibration and sound all use the system defaults.
        mNotifyBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        mNotifyBuilder.setContentText(message);

        // Tapping the notification removes it.
        mNotifyBuilder.setAutoCancel(true);


        // An empty URL means there is no picture, so the text style is used and the notification
        // is posted right away.
        if (imageurl.equals("")) {
            NotificationCompat.BigTextStyle bigtext = new NotificationCompat.BigTextStyle().bigText(message);
            mNotifyBuilder.setStyle(bigtext);
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
            new NoddyCash_Database(context).addNotification(tittle, message);
        } else {
            // Posting waits for the image; if loading fails, the notification is posted as text
            // only.
            Target target = new Target() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // Removed first so that finished loads do not pile up in the set.
                    targets.remove(this);

                    // Below Jelly Bean no picture style is set, so the notification shows only its
                    // title and text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                        notiStyle.bigPicture(bitmap);
                        // The message is shown under the expanded picture.
                        notiStyle.setSummaryText(message);
                        mNotifyBuilder.setStyle(notiStyle);
                    }
                    // Uses the same notifyID as the content intent's request code.
                    mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                    new NoddyCash_Database(context).addNotification(tittle, message);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    targets.remove(this);
                    // Falls back to the same big-text layout that the no-image branch uses.
                    mNotifyBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                    mNotificationManager.notify(notifyID, mNotifyBuilder.build());
                    new NoddyCash_Database(context).addNotification(tittle, message);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            // Added before the load call because Picasso can call onBitmapLoaded synchronously for
            // an image already in memory, and the remove in that callback must find it.
            targets.add(target);
            Picasso.with(context).load(imageurl).into(target);

        }
    }

}
