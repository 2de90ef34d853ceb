/*
 * Drives the registration, SMS code, login and profile screens under Robolectric against the
 * Backend mock server. Each test checks what a screen shows, which request it sends and what it
 * saves in MyPrefs. A test queues a reply before the action that triggers a request, then uses
 * toast or next to idle the main looper until the screen reacts, and take to check the request's
 * endpoint and body. Each test gets a fresh Backend with an empty queue, and tearDown shuts it so
 * the fixed port is free for the next test.
 */
package cynevex.ladoo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cynevex.ladoo.activity.MainActivity;
import cynevex.ladoo.activity.RegistrationActivity;
import cynevex.ladoo.activity.SMSVerification;
import cynevex.ladoo.fragment.ProfileFragment;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every request body starts with the device id as its first JSON member, so take checks a body
     * as this prefix plus the rest. For example, the SMS request must equal DEVICE +
     * "\"phoneNo\":\"9876543210\"}".
     */
    private static final String DEVICE = "{\"deviceId\":\"" + Backend.DEVICE_ID + "\",";
    private Backend backend;
    /**
     * Opens the same preferences file the screens use, so values set here are what they read, and
     * what they save can be asserted here.
     */
    private final MyPrefs prefs = new MyPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private void take(String path, String body) throws Exception {
        RecordedRequest request = backend.take();
        // Everything up to the last slash is dropped, so only the endpoint name is compared.
        assertEquals(path, request.getPath().replaceAll(".*/", ""));
        assertEquals(DEVICE + body, request.getBody().readUtf8());
    }

    private static Intent next(Activity activity, Class<?> type) throws Exception {
        final Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled; nextStarted removes that intent
        // from the queue, so each one is read only once.
        Backend.idleUntil(() -> (next[0] = Backend.nextStarted(activity)) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void toast(String text) throws Exception {
        Backend.idleUntil(() -> text.equals(Backend.lastToast()));
    }

    private static SMSVerification verify(SMSVerification sms, String code) {
        ((EditText) sms.findViewById(R.id.edittext_code)).setText(code);
        sms.findViewById(R.id.button_verify).performClick();
        return sms;
    }

    private static SMSVerification open(String key) {
        return Backend.launch(SMSVerification.class, new Intent().putExtra("key", key)).get();
    }

    @Test
    public void registrationSendsCodeToValidNumber() throws Exception {
        RegistrationActivity reg = Backend.launch(RegistrationActivity.class, null).get();
        EditText number = (EditText) reg.findViewById(R.id.edittext_mobile);
        // Nine digits are refused locally with a toast and no request; the ten-digit number below
        // is accepted.
        number.setText("987654321");
        reg.findViewById(R.id.button_register).performClick();
        toast("Please enter a valid mobile number");
        assertEquals(0, backend.server.getRequestCount());

        // Queued before the click so the reply is already waiting when the request arrives.
        backend.reply("{\"responseCode\":\"1\"}");
        number.setText("9876543210");
        reg.findViewById(R.id.button_register).performClick();
        assertEquals("register", next(reg, SMSVerification.class).getStringExtra("key"));
        take("smsApi", "\"phoneNo\":\"9876543210\"}");
        assertEquals("9876543210", prefs.getUserMobilenumber());
        assertTrue(prefs.isLoginMessageSend());
    }

    @Test
    public void signUpWithCodeRegistersDevice() throws Exception {
        prefs.setUserMobilenumber("9876543210");
        // A code made only of a space counts as empty and is refused before any request is sent.
        SMSVerification sms = verify(open("register"), " ");
        toast("Please enter the code");
        assertEquals(0, backend.server.getRequestCount());

        backend.reply("{\"responseCode\":\"1\",\"uniqueId\":\"U9\"}");
        next(verify(sms, "1234"), MainActivity.class);
        take("signUp", "\"phoneNo\":\"9876543210\",\"code\":\"1234\"}");
        assertEquals("U9", prefs.getUniqueId());
        assertTrue(prefs.isRegistered());
    }

    @Test
    public void loginAsksNewCodeAndRefusesWrongOne() throws Exception {
        prefs.setUserMobilenumber("9876543210");
        backend.reply("{\"responseCode\":\"1\"}");
        // Opening with key "splash" sends a fresh code straight away, which is why the reply is
        // queued before launch.
        SMSVerification sms = open("splash");
        toast("Code sent");
        take("smsApi", "\"phoneNo\":\"9876543210\"}");
        // responseCode "0" marks a wrong code: the screen stays open and shows the retry toast.
        backend.reply("{\"responseCode\":\"0\"}");
        verify(sms, "1111");
        toast("Wrong code. Please try again.");
        take("login", "\"phoneNo\":\"9876543210\",\"code\":\"1111\"}");
    }

    @Test
    public void profileLoadsAndSavesCompleteFields() throws Exception {
        prefs.setUniqueId("U1");
        backend.reply("{\"responseCode\":\"1\",\"userName\":\"Ann\",\"email\":\"a@b.c\",\"gender\":\"Female\"}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment profile = new ProfileFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the lookups below;
        // the profile request starts as the fragment is created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
        EditText name = (EditText) profile.getView().findViewById(R.id.edittext_name);
        Backend.idleUntil(() -> name.getText().toString().equals("Ann"));
        assertEquals("a@b.c", ((EditText) profile.getView().findViewById(R.id.edittext_email)).getText().toString());
        assertEquals(R.id.radio_female, ((RadioGroup) profile.getView().findViewById(R.id.radiogroup_gender)).getCheckedRadioButtonId());
        take("getProfile", "\"uniqueId\":\"U1\"}");

        name.setText("");
        profile.getView().findViewById(R.id.button_save).performClick();
        toast("Please fill all the fields");
        // The count stays at 1, the earlier getProfile, because an empty field blocks the save
        // before any request.
        assertEquals(1, backend.server.getRequestCount());

        backend.reply("{\"responseCode\":\"1\"}");
        name.setText("Bob");
        profile.getView().findViewById(R.id.button_save).performClick();
        toast("Profile updated");
        take("updateProfile", "\"uniqueId\":\"U1\",\"userName\":\"Bob\",\"email\":\"a@b.c\",\"gender\":\"Female\"}");
        assertEquals("Bob", prefs.getUserName());
        assertEquals("a@b.c", prefs.getUserEmailid());
        assertEquals("Female", prefs.getUserGender());
    }
}
