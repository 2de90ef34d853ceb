/*
 * Runs the app's start-up from end to end against a local server on port 8089. First it sets
 * device state through Robolectric shadows: granted permissions, a device id and an installed Play
 * services package. It then builds Splash and pumps the main looper until Splash starts another
 * activity, and builds that activity from the same intent. The screen reached has its visible
 * texts printed, and its view tree is drawn at 480x800 into target/StartApp.png. The server starts
 * before anything else and is stopped in the finally block, so the port is freed even when an
 * assertion fails.
 */
package cynevex.ladoo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import cynevex.ladoo.activity.Splash;
import ladooserver.LadooServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the server stand-in, then the app as a device runs it, up to the screen Splash opens.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // LadooServer.start reads stubs/server/catalogue.json relative to the working directory,
        // so the test must run from the project root unless the ladoo.catalogue property points
        // elsewhere.
        LadooServer server = LadooServer.start(8089);
        try {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECEIVE_SMS);
            // Set on the shadow TelephonyManager, so any code that asks this service for the
            // device id gets this value.
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
            // In the stubs, GooglePlayServicesUtil only looks up a package named
            // com.google.android.gms, so installing this empty PackageInfo makes the availability
            // check return SUCCESS.
            PackageInfo playServices = new PackageInfo();
            playServices.packageName = "com.google.android.gms";
            shadowOf(context.getPackageManager()).installPackage(playServices);

            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Intent next = null;
            // Polls for at most 20 seconds of wall time. Each round moves the main looper's clock
            // forward by 100 ms so posted delays elapse, then sleeps 20 ms of real time so work on
            // other threads can finish and post its results.
            long end = System.currentTimeMillis() + 20000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("Splash opened no screen");
            }
            // The started intent names its target class, and building that class with the same
            // intent gives the screen the extras Splash put in it.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs what was posted during setup, so the texts printed next show its effects.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
            View decor = screen.getWindow().getDecorView();
            printTexts(decor);
            // Exact specs fix the picture at 480x800 whatever the default display size is.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            // The class's NATIVE graphics mode is what lets draw put real pixels into this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/StartApp.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/StartApp.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped along with its whole
     * subtree. Buttons and EditTexts are TextViews too, so their labels and hints are printed as
     * well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Falls back to the hint only when the text is empty. A null hint on an empty view
            // prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
