/*
 * Tests Splash's startup flow under Robolectric against a fake server. It asks for permissions,
 * waits, then calls "Alreadyregistered" and routes by the reply: to registration, SMS verification
 * or the main screen. Suspect users and update prompts get blocking dialogs instead. It also
 * covers reload after errors, reporting queued uninstalls, and the dialog shown for a push
 * message. The helpers queue a reply, launch Splash and move the clock on two seconds. They then
 * poll for the next started activity or a newly shown dialog. Most steps identify requests by the
 * last segment of their path.
 */
package cynevex.ladoo;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import cynevex.ladoo.activity.MainActivity;
import cynevex.ladoo.activity.RegistrationActivity;
import cynevex.ladoo.activity.SMSVerification;
import cynevex.ladoo.activity.Splash;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Backend backend;
    private final MyPrefs prefs = new MyPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void newDeviceIsSentToRegistration() throws Exception {
        backend.reply("{\"responseCode\":\"0\"}");
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The registration check runs after a delay, so the clock is moved on two seconds before
        // waiting for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Intent[] next = new Intent[1];
        Backend.idleUntil(() -> (next[0] = Backend.nextStarted(splash)) != null);
        assertEquals(RegistrationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Alreadyregistered", backend.take().getPath().replaceAll(".*/", ""));
    }

    @Test
    public void permissionsAreAskedBeforeTheRegistrationCheck() throws Exception {
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS};
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        // With all three permissions denied, Splash must request all of them and make no server
        // call.
        device.denyPermissions(asked);
        Splash splash = launch(null, "{\"responseCode\":\"0\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Backend.nextStarted(splash).getAction());
        assertEquals(0, backend.server.getRequestCount());

        int granted = PackageManager.PERMISSION_GRANTED;
        // If any one permission is denied, the reload button appears. Clicking it asks for
        // permissions again, and still no request is sent.
        splash.onRequestPermissionsResult(request.requestCode, asked, new int[]{granted, PackageManager.PERMISSION_DENIED, granted});
        View reload = splash.findViewById(R.id.button_reload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.performClick();
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        assertEquals(0, backend.server.getRequestCount());

        device.grantPermissions(asked);
        // Once all are granted, the same result callback goes on to the delayed check.
        splash.onRequestPermissionsResult(request.requestCode, asked, new int[]{granted, granted, granted});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, RegistrationActivity.class);
        assertEquals("Alreadyregistered", take());
    }

    @Test
    public void checkPausedInItsDelayRunsAfterResume() throws Exception {
        backend.reply("{\"responseCode\":\"0\"}");
        // While Splash is paused, three seconds pass with no request. After resume, two more
        // seconds are enough for the check to run.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, backend.server.getRequestCount());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(controller.get(), RegistrationActivity.class);
    }

    /**
     * Builds a registered-user reply in which only the suspect flag, versionCode and update status
     * vary between tests.
     */
    private static String user(String suspect, String version, String status) {
        return "{\"responseCode\":\"1\",\"uniqueId\":\"U1\",\"userName\":\"Ann\",\"email\":\"a@b.c\",\"phoneNo\":\"9876543210\","
                + "\"suspectUser\":\"" + suspect + "\",\"versionCode\":\"" + version + "\",\"status\":\"" + status + "\"}";
    }

    private Splash launch(Intent intent, String reply) {
        // A null reply means the test has queued its replies itself or expects no request.
        if (reply != null) {
            backend.reply(reply);
        }
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static Intent next(Splash splash, Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.idleUntil(() -> (next[0] = Backend.nextStarted(splash)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static Dialog newDialog(Dialog old) throws Exception {
        // Waits until the latest dialog differs from the one seen before. old may be null when no
        // dialog has been shown yet.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != old);
        return ShadowDialog.getLatestDialog();
    }

    private String take() throws Exception {
        return backend.take().getPath().replaceAll(".*/", "");
    }

    @Test
    public void registeredUserOpensMainAndIsStored() throws Exception {
        // Under these tests a versionCode of 6.3 with no suspect flag passes without any dialog.
        // Splash then opens the main screen, finishes and stores the profile fields in prefs.
        Splash splash = launch(null, user("0", "6.3", "Optional"));
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("U1", prefs.getUniqueId());
        assertEquals("Ann", prefs.getUserName());
        assertEquals("a@b.c", prefs.getUserEmailid());
    }

    @Test
    public void suspectUserIsStoppedByDialog() throws Exception {
        Dialog old = ShadowDialog.getLatestDialog();
        Splash splash = launch(null, user("1", "6.3", "Optional"));
        // A suspect user gets a dialog and no next activity, and cancelling that dialog finishes
        // Splash.
        Dialog dialog = newDialog(old);
        assertNull(Backend.nextStarted(splash));
        dialog.findViewById(R.id.button_cancel).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateDialogIsMandatoryOrDeclinable() throws Exception {
        Dialog old = ShadowDialog.getLatestDialog();
        Splash splash = launch(null, user("0", "6.4", "Mandatory"));
        // A different versionCode with status Mandatory shows an update dialog whose negative
        // button is hidden.
        AlertDialog dialog = (AlertDialog) newDialog(old);
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertNull(Backend.nextStarted(splash));

        // With status Optional the dialog offers "No, Thanks", and declining it goes on to the
        // main screen.
        splash = launch(null, user("0", "6.2", "Optional"));
        dialog = (AlertDialog) newDialog(dialog);
        assertEquals("No, Thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(splash, MainActivity.class);
    }

    @Test
    public void knownDeviceIsSentToVerification() throws Exception {
        prefs.setRegistered(true);
        // For an unregistered reply, the registered flag sends the user to verification with key
        // "splash". The login-message flag sends them there with key "register".
        assertEquals("splash", next(launch(null, "{\"responseCode\":\"0\"}"), SMSVerification.class).getStringExtra("key"));
        prefs.setRegistered(false);
        prefs.setLoginMessageSend(true);
        assertEquals("register", next(launch(null, "{\"responseCode\":\"0\"}"), SMSVerification.class).getStringExtra("key"));
    }

    @Test
    public void errorsKeepSplashAndReloadRetries() throws Exception {
        // An unknown response code only shows an error toast, and Splash stays open without
        // starting anything.
        Splash splash = launch(null, "{\"responseCode\":\"5\"}");
        Backend.idleUntil(() -> "Error.Please try again.".equals(Backend.lastToast()));
        View reload = splash.findViewById(R.id.button_reload);
        assertNull(Backend.nextStarted(splash));
        assertFalse(splash.isFinishing());

        // A dropped connection also ends with the reload button visible again, so a third attempt
        // can be made.
        backend.server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        reload.performClick();
        Backend.idleUntil(() -> reload.getVisibility() == View.VISIBLE);
        backend.reply("{\"responseCode\":\"0\"}");
        reload.performClick();
        next(splash, RegistrationActivity.class);
        // The failed, dropped and successful attempts add up to three requests, and the first two
        // taken were both registration checks.
        assertEquals(3, backend.server.getRequestCount());
        assertEquals("Alreadyregistered", take());
        assertEquals("Alreadyregistered", take());
    }

    @Test
    public void uninstalledAppsAreReported() throws Exception {
        prefs.setInstalledAppStatus(true);
        // The trailing comma must not produce a third, empty report. Two uninstall replies are
        // queued after the registration reply.
        prefs.setListofAppUninstalled("com.a,com.b,");
        backend.reply(user("0", "6.3", "Optional")).reply("{\"responseCode\":\"1\"}").reply("{\"responseCode\":\"1\"}");
        next(launch(null, null), MainActivity.class);
        assertEquals("Alreadyregistered", take());
        HashSet<String> sent = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = backend.take();
            assertTrue(request.getPath().endsWith("/pendingappuninstall"));
            // The order of the two reports is not fixed, so the package names are collected into a
            // set.
            sent.add(request.getBody().readUtf8().replaceAll(".*\"packagename\":\"|\"}", ""));
        }
        assertEquals(new HashSet<>(Arrays.asList("com.a", "com.b")), sent);
        assertEquals("", prefs.getListofAppUninstalled());
        assertEquals("9876543210", prefs.getUserMobilenumber());
    }

    @Test
    public void notificationDialogShowsMessageThenChecks() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text between the "Tittle" and "Subtittle" markers becomes the title, and the text
        // after "Message" becomes the message. Here that gives "Hi" and "Bye".
        launch(new Intent().putExtra("msg", "TittleHiSubtittleXMessageBye"), null);
        dialog = newDialog(dialog);
        assertEquals("Hi", ((TextView) dialog.findViewById(R.id.textview_tittlenotification)).getText().toString());
        assertEquals("Bye", ((TextView) dialog.findViewById(R.id.textview_messagenotification)).getText().toString());

        launch(new Intent().putExtra("msg", "Plain"), null);
        dialog = newDialog(dialog);
        // A message without markers is shown whole, under a fixed default title.
        assertEquals("Free Mobile Recharge ChampCash", ((TextView) dialog.findViewById(R.id.textview_tittlenotification)).getText().toString());
        assertEquals("Plain", ((TextView) dialog.findViewById(R.id.textview_messagenotification)).getText().toString());
        // No request is made while the dialog is open, and dismissing it with "got it" starts the
        // registration check.
        assertEquals(0, backend.server.getRequestCount());
        backend.reply("{\"responseCode\":\"0\"}");
        dialog.findViewById(R.id.textview_gotit).performClick();
        assertEquals("Alreadyregistered", take());
    }
}
