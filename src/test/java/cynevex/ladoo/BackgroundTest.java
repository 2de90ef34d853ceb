/*
 * Tests the app's background work under Robolectric against a local fake server: the alarm-driven
 * push fetch and the report sent when an offer's app is removed. Each test first fires the
 * broadcast receiver and captures the service start it records, then runs that service in-process
 * with a queued server reply. It then checks the request body, the posted notifications, the
 * database and the stored prefs. A fresh Backend is made before each test and closed after it.
 */
package cynevex.ladoo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import cynevex.ladoo.alarmwork.AlarmReceiver;
import cynevex.ladoo.alarmwork.ServiceGetNotification;
import cynevex.ladoo.receivers.ServiceSendUninstalInfo;
import cynevex.ladoo.receivers.UninstallReceiver;
import cynevex.ladoo.storage.NoddyCash_Database;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Backend backend;
    private Application app;
    private MyPrefs prefs;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        app = RuntimeEnvironment.getApplication();
        prefs = new MyPrefs(app);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Pops the next service start recorded by the shadow application and asserts which class it
     * targets; the test expects one to exist.
     */
    private Intent started(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void alarmFetchesPushesAtMostEveryThreeHours() throws Exception {
        // The alarm is expected to be scheduled already by the time the app starts, and the intent
        // saved in its PendingIntent is exactly what the receiver would be handed.
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, alarm);
        Intent start = started(ServiceGetNotification.class);
        // A second alarm straight after the first must start nothing, because fetches are
        // throttled to one per three hours.
        new AlarmReceiver().onReceive(app, alarm);
        assertNull(shadowOf(app).getNextStartedService());

        // The second push's image can't be fetched, so it is posted as text.
        String push = "{\"title\":\"T%s\",\"message\":\"M\",\"image\":\"%s\",\"pushtype\":\"p%1$s\",\"date\":\"2024-01-0%1$s\"}";
        // The format reuses the push number through %1$s for pushtype and for the last digit of
        // the date, so push 2 gets pushtype "p2" and the later date. Push 1 has no image, and push
        // 2 points at a local port.
        backend.reply("{\"responseCode\":\"1\",\"PushDetails\":[" + String.format(push, 1, "") + "," + String.format(push, 2, "http://127.0.0.1:9/p.png") + "]}");
        IntentServiceController<ServiceGetNotification> service =
                Robolectric.buildIntentService(ServiceGetNotification.class, start).create().handleIntent();
        String body = backend.take().getBody().readUtf8();
        // No push has been stored yet, so the first fetch sends an empty date.
        assertTrue(body, body.contains("\"deviceId\":\"" + Backend.DEVICE_ID + "\",\"date\":\"\""));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Picasso retries and delivers on the device's clock, so it is moved on while waiting.
        Backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shadowOf(manager).getAllNotifications().size() == 2;
        });
        // Both pushes are stored as unread, including the one posted without its image.
        assertEquals(2, new NoddyCash_Database(app).getUnreadmessages().size());
        HashSet<String> keys = new HashSet<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The key1 extra carries each push's pushtype, and send() shows that each content
            // intent can actually be fired.
            keys.add(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("key1"));
            notification.contentIntent.send();
        }
        assertEquals(new HashSet<>(Arrays.asList("p1", "p2")), keys);
        // The stored last-added time is the date of the second push, the later of the two.
        assertEquals("2024-01-02", prefs.getLastnotificationAddedTime());

        backend.reply("{\"responseCode\":\"1\",\"PushDetails\":[]}");
        // Running the same service instance again shows that the next fetch carries the stored
        // date.
        service.handleIntent();
        assertTrue(backend.take().getBody().readUtf8().contains("\"date\":\"2024-01-02\""));
    }

    @Test
    public void uninstallOfPendingOfferIsReportedOrQueued() throws Exception {
        // The pending list is a comma-separated list of package names, and only removals of these
        // packages are reported.
        prefs.setListOfPackagePendingType("com.example.other,com.example.game");
        // A package that is not on the pending list is ignored.
        new UninstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.unknown")));
        assertNull(shadowOf(app).getNextStartedService());
        // A removal flagged as replacing, as during an update, is ignored even for a pending
        // package.
        new UninstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app).getNextStartedService());
        new UninstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        Intent start = started(ServiceSendUninstalInfo.class);
        // The extra holds the whole data URI, scheme included, while the request body asserted
        // below holds only the bare package name.
        assertEquals("package:com.example.game", start.getStringExtra("package"));

        backend.reply("{\"responseCode\":\"1\"}");
        IntentServiceController<ServiceSendUninstalInfo> service =
                Robolectric.buildIntentService(ServiceSendUninstalInfo.class, start).create().handleIntent();
        String body = backend.take().getBody().readUtf8();
        assertTrue(body, body.contains("\"packagename\":\"com.example.game\""));
        // A successful report leaves the queue of uninstalled apps empty.
        assertEquals("", prefs.getListofAppUninstalled());

        // With no active network the service makes no request, so the count stays at 1. It instead
        // appends the name plus a trailing comma to the queue in prefs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        service.handleIntent();
        assertEquals("com.example.game,", prefs.getListofAppUninstalled());
        assertEquals(1, backend.server.getRequestCount());
    }
}
