package cynevex.ladoo;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cynevex.ladoo.activity.RegistrationActivity;
import cynevex.ladoo.activity.Splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Backend backend;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Intent[] next = new Intent[1];
        Backend.idleUntil(() -> (next[0] = Backend.nextStarted(splash)) != null);
        assertEquals(RegistrationActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Alreadyregistered", backend.take().getPath().replaceAll(".*/", ""));
    }
}
