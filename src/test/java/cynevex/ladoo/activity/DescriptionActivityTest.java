/*
 * Drives DescriptionActivity's install button against the backend server. A click posts to
 * hasofferClicks with an aff_sub built from the device id, the app name, a time value and the
 * actual payout. After a successful answer, the activity loads the tracking link with that value
 * added into its WebView. It then hands the finished page's URL to an ACTION_VIEW intent only
 * once. trackingLinkFormats fixes how the value is added for each link shape, and the last test
 * checks that refused and failed clicks load nothing.
 */
package cynevex.ladoo.activity;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cynevex.ladoo.Backend;
import cynevex.ladoo.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    private static final String OK = "{\"responseCode\":\"1\"}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * appActualPayout 12, not appPayout 10, is the amount that appears as payOut12 in aff_sub.
     */
    private static DescriptionActivity open(String link) {
        return Backend.launch(DescriptionActivity.class, new Intent().putExtra("appiconUrl", "http://127.0.0.1:9/i")
                .putExtra("appName", "Ludo").putExtra("appDescription", "d").putExtra("offerinstruction", "i")
                .putExtra("appPayout", "10").putExtra("appActualPayout", "12").putExtra("playStoreLink", link)
                .putExtra("campaignType", "hasoffers")).get();
    }

    /**
     * Returns the aff_sub value from the recorded request body after checking that the request
     * went to hasofferClicks.
     */
    private String click(DescriptionActivity a) throws Exception {
        a.findViewById(R.id.install_campaign_app_bt).performClick();
        RecordedRequest r = backend.take();
        assertTrue(r.getPath().endsWith("/hasofferClicks"));
        return new JsonParser().parse(r.getBody().readUtf8()).getAsJsonObject().get("aff_sub").getAsString();
    }

    private static String loaded(DescriptionActivity a) {
        return shadowOf(a.webview).getLastLoadedUrl();
    }

    @Test
    public void installRecordsClickThenHandsResolvedLinkOn() throws Exception {
        backend.reply(OK);
        // The link ends in "aff_sub=", so the value is added right after it, followed by
        // "&aff_sub4=".
        final DescriptionActivity a = open("http://t.test/c?aff_sub=");
        String sub = click(a);
        assertTrue(sub, sub.startsWith(Backend.DEVICE_ID + "AppnameLudo") && sub.contains("payOut12"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Backend.idleUntil(() -> loaded(a) != null);
        String url = "http://t.test/c?aff_sub=" + sub + "&aff_sub4=";
        assertEquals(url, loaded(a));
        shadowOf(a.webview).getWebViewClient().onPageFinished(a.webview, url);
        Intent view = Backend.nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, view.getFlags());
        assertFalse(dialog.isShowing());
        // A later page finish, such as a redirect target, must not start another intent.
        shadowOf(a.webview).getWebViewClient().onPageFinished(a.webview, "http://store.test/app");
        assertNull(Backend.nextStarted(a));
    }

    @Test
    public void trackingLinkFormats() throws Exception {
        for (String link : new String[]{"http://n.test/goto_offer/", "http://n.test/x?tid=", "http://n.test/CREATIVE_ID/", "http://n.test/p?s="}) {
            backend.reply(OK);
            final DescriptionActivity a = open(link);
            String sub = click(a);
            Backend.idleUntil(() -> loaded(a) != null);
            // Takes the digits between "Time" and "payOut" as the click id. For example,
            // "...Time123payOut12" gives "123".
            String clickid = sub.replaceAll(".*Time(\\d+)payOut.*", "$1");
            assertEquals(link.endsWith("?s=") ? link + sub : link + clickid + "/?sub_id2=" + sub, loaded(a));
        }
    }

    @Test
    public void refusedOrFailedClickLoadsNothing() throws Exception {
        backend.fail(500).reply("{\"responseCode\":\"0\"}");
        DescriptionActivity a = open("http://t.test/c?aff_sub=");
        click(a);
        // After the first click, the progress dialog closes with no toast. The second click must
        // end with the "Error.Try again" toast, and neither click loads a page.
        Backend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(Backend.lastToast());
        click(a);
        Backend.idleUntil(() -> "Error.Try again".equals(Backend.lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(loaded(a));
    }
}
