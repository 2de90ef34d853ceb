/*
 * Stands in for the app's server and the device state the app needs, and adds helpers that wait on
 * the Robolectric main looper. The constructor grants permissions, fakes the device id and runs
 * Splash once before starting MockWebServer. reply and fail queue answers in order, while take and
 * idleUntil wait for requests and callbacks for at most 10 seconds.
 */
package cynevex.ladoo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.QueueDispatcher;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cynevex.ladoo.activity.Splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's server answered by MockWebServer on the port the app's settings name, and the
 * device's part: its id, the permissions Splash asks for (granted), and a main looper idled until
 * a callback lands.
 */
public class Backend {

    /**
     * The faked TelephonyManager reports this id, so it is what getImeiNum returns and what every
     * request body carries.
     */
    public static final String DEVICE_ID = "359881030314356";
    public final MockWebServer server = new MockWebServer();

    public Backend() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        // Splash stores the server address before anything loads RestInterface; with "msg" it
        // waits for the dialog and schedules no check of its own.
        Robolectric.buildActivity(Splash.class, new Intent().putExtra("msg", "hello")).create().destroy();
        QueueDispatcher dispatcher = new QueueDispatcher();
        // With fail-fast on, a request that arrives with no queued reply is answered at once
        // instead of being held open.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        // A fixed port lets only one Backend run at a time; close in each test's teardown frees
        // it.
        server.start(8089);
    }

    public Backend reply(String json) {
        // The connection closes after each reply, so every request opens its own.
        server.enqueue(new MockResponse().setBody(json).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        return this;
    }

    public Backend fail(int code) {
        // Queues a non-2xx status with no body; the fragments answer such a reply with their
        // "There is error" toast.
        server.enqueue(new MockResponse().setResponseCode(code).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        return this;
    }

    /** The next request the app sent: its path's last segment and its JSON body. */
    public RecordedRequest take() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertTrue("no request reached the server", request != null);
        return request;
    }

    public void close() throws IOException {
        server.shutdown();
    }

    /** Idles the main looper until the condition holds, as callbacks arrive from OkHttp's threads. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Running the queued main-thread tasks before each check lets callbacks posted from
            // OkHttp threads take effect. The loop polls every 10 ms and fails by assertion after
            // 10 s.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Idles until the server has answered count requests and their callbacks have run. */
    public void idleUntilServed(final int count) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getRequestCount() >= count;
            }
        });
        // A counted request may still have its callback in flight, so it waits briefly and drains
        // the looper once more.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Intent nextStarted(Activity activity) {
        // Returns and removes the next started intent, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume, so it is already visible
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
