/*
 * Drives MainActivity and its list adapters under Robolectric against a fake server that answers
 * each request by endpoint name from the replies map, or with 404 if no reply is set. The tests
 * cover the banners, tabs, wallet balance and unread badge, the upload of the push registration
 * id, rows that open DescriptionActivity, and share links carrying the device id. They also check
 * payout text and where the ad sits in a list. Offer JSON comes from the offer and list helpers.
 * Expected launch extras are compared in KEYS order by assertOpens.
 */
package cynevex.ladoo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.activity.DescriptionActivity;
import cynevex.ladoo.activity.MainActivity;
import cynevex.ladoo.adapters.AdapterRecommendedApps;
import cynevex.ladoo.adapters.HashofferAdapter;
import cynevex.ladoo.storage.NoddyCash_Database;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Extra names in the same order as the values passed to assertOpens.
     */
    private static final String[] KEYS = {"appiconUrl", "appName", "appDescription", "offerinstruction",
            "appPayout", "appActualPayout", "playStoreLink", "campaignType"};
    /**
     * This map is read by the dispatcher on the mock server's threads while the tests write to it,
     * hence the concurrent map.
     */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final MyPrefs prefs = new MyPrefs(context);
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Strips everything up to the last slash, so a path ending in "/HasOffers" looks
                // up the "HasOffers" reply.
                String body = replies.get(r.getPath().replaceAll(".*/", ""));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds one offer row in which the name seeds the description ("-d"), the instruction ("-i"),
     * the client ("-c") and the image URL, so each field can be told apart in the assertions.
     * Payout is 10, actual payout 12 and pending amount 5.
     */
    private static String offer(String name, String pending, String url) {
        return "{\"surveyName\":\"" + name + "\",\"description\":\"" + name + "-d\",\"instruction\":\"" + name
                + "-i\",\"payout\":\"10\",\"actualPayout\":\"12\",\"pendingstatus\":\"" + pending
                + "\",\"pendingamount\":\"5\",\"buttonDescription\":\"Go\",\"imageUrl\":\"http://127.0.0.1:9/" + name
                + "\",\"trackingUrl\":\"" + url + "\",\"clientName\":\"" + name + "-c\"}";
    }

    private static String list(String... rows) {
        // The remainingMoney of 75 is what the offer test later expects to see as the wallet
        // balance.
        return "{\"responseCode\":\"1\",\"remainingMoney\":\"75\",\"OfferDetails\":[" + String.join(",", rows) + "]}";
    }

    private MainActivity launch() {
        return Backend.launch(MainActivity.class, new Intent()).get();
    }

    /**
     * Waits until the list view exists and has an adapter, which is the test's sign that the
     * server data has arrived.
     */
    private static ListView loaded(final MainActivity a, final int id) throws Exception {
        Backend.idleUntil(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null);
        return (ListView) a.findViewById(id);
    }

    private RecordedRequest taken(String endpoint) throws Exception {
        RecordedRequest r;
        // Skips requests to other endpoints, which the home screen also sends while it starts.
        while (!(r = backend.take()).getPath().endsWith(endpoint)) {
        }
        return r;
    }

    private static void assertOpens(Intent intent, String... values) {
        assertEquals(DescriptionActivity.class.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < KEYS.length; i++) {
            // The key name is the failure message, so a mismatch names the extra that differs.
            assertEquals(KEYS[i], values[i], intent.getStringExtra(KEYS[i]));
        }
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View action(MainActivity a, int id) {
        // Menu action views come from the options menu the shadow activity recorded, so the menu
        // must already have been built.
        Menu menu = shadowOf(a).getOptionsMenu();
        return MenuItemCompat.getActionView(menu.findItem(id));
    }

    @Test
    public void homeShowsTabsBannersBalanceAndUnreadBadge() throws Exception {
        prefs.setWalletBalance("120");
        NoddyCash_Database db = new NoddyCash_Database(context);
        db.addNotification("t1", "m1");
        db.addNotification("t2", "m2");
        // Two banners are served, so the flipper is expected to end up with exactly two children.
        replies.put("Banners", "{\"responseCode\":\"1\",\"BannersDetails\":[{\"imageUrl\":\"http://127.0.0.1:9/1\","
                + "\"redirectionalUrl\":\"http://a.test\"},{\"imageUrl\":\"http://127.0.0.1:9/2\",\"redirectionalUrl\":\"http://b.test\"}]}");
        final MainActivity a = launch();
        final ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.viewFlipper1);
        Backend.idleUntil(() -> flipper.getChildCount() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearlayout_bannerad).getVisibility());
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"Offers", "Share and Earn", "Fill Form"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
        }
        // The balance is shown as the rupee sign (U+20B9), a space and the stored value, here "₹
        // 120".
        assertEquals("\u20B9 120", text(action(a, R.id.wallet_balance), R.id.textview_rupee));
        View badge = action(a, R.id.notification_icon).findViewById(R.id.textview_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((TextView) badge).getText().toString());
        // After the notifications are marked read, the menu is rebuilt. The always-true wait only
        // lets queued main-thread work run, and then the badge must be hidden.
        db.markAllRead();
        a.invalidateOptionsMenu();
        Backend.idleUntil(() -> true);
        assertEquals(View.GONE, action(a, R.id.notification_icon).findViewById(R.id.textview_notification).getVisibility());
    }

    @Test
    public void pushIdIsSentToServerAndMarkedSaved() throws Exception {
        prefs.setGcmRegId("abc");
        prefs.setUniqueId("u7");
        replies.put("setGcmId", "{\"responseCode\":\"1\"}");
        launch();
        Backend.idleUntil(() -> prefs.isGcmRegIdSavedInServer());
        // The stored id is posted as is, next to the device id and the unique id, and only a
        // success reply marks it as saved.
        assertEquals("{\"deviceId\":\"" + Backend.DEVICE_ID + "\",\"uniqueId\":\"u7\",\"registrationId\":\"abc\"}",
                taken("setGcmId").getBody().readUtf8());

        prefs.setGcmRegId("");
        prefs.setGcmRegIdSavedInServer(false);
        // With the id cleared and a fake Play services package installed, launching must obtain a
        // new id, store it and post that same id.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        launch();
        Backend.idleUntil(() -> prefs.isGcmRegIdSavedInServer());
        String id = prefs.getGcmRegId();
        assertNotEquals("", id);
        assertTrue(taken("setGcmId").getBody().readUtf8().contains("\"registrationId\":\"" + id + "\""));
    }

    @Test
    public void pushIdOfAHomeLeftDuringRegistrationWaitsInPrefs() throws Exception {
        ArrayList<Runnable> registration = new ArrayList<>();
        // AsyncTasks are queued in this list instead of running, so the registration task can be
        // held until the home screen has been left.
        ShadowPausedAsyncTask.overrideExecutor(registration::add);
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        MainActivity a = launch();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        a.getSupportFragmentManager().executePendingTransactions();
        // The registration task runs only after the profile fragment has replaced home.
        registration.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("", prefs.getGcmRegId());
        // The new id is kept in prefs but not marked as saved, because no upload happened once
        // home was left.
        assertFalse(prefs.isGcmRegIdSavedInServer());
    }

    @Test
    public void offerRowOpensDescriptionWithItsExtras() throws Exception {
        replies.put("HasOffers", list(offer("Ludo", "0", "http://t.test/a?x="), offer("Chess", "1", "http://t.test/b?aff_sub=")));
        MainActivity a = launch();
        ListView offers = loaded(a, R.id.listview_offers);
        assertEquals(2, offers.getAdapter().getCount());
        // The list reply's remainingMoney replaces the stored wallet balance, and the menu shows
        // it once it has been rebuilt.
        assertEquals("75", prefs.getWalletBalance());
        Backend.idleUntil(() -> true);
        assertEquals("\u20B9 75", text(action(a, R.id.wallet_balance), R.id.textview_rupee));
        // Position 1 is Chess, the pending offer, and its extras must match the offer JSON
        // unchanged, tracking URL included.
        shadowOf(offers).performItemClick(1);
        assertOpens(Backend.nextStarted(a), "http://127.0.0.1:9/Chess", "Chess", "Chess-d", "Chess-i", "10", "12",
                "http://t.test/b?aff_sub=", "Chess-c");
    }

    @Test
    public void shareButtonSharesLinkWithDeviceId() throws Exception {
        replies.put("recommendedOffers", list(offer("A", "0", "http://s.test/a?x=1"), offer("B", "0", "http://s.test/b")));
        MainActivity a = launch();
        ListView shared = loaded(a, R.id.listview_recommended);
        // The device id is appended with "&" when the link already has a query and with "?"
        // otherwise. For example, ".../a?x=1" becomes ".../a?x=1&deviceId=...".
        String[] expected = {"http://s.test/a?x=1&deviceId=" + Backend.DEVICE_ID, "http://s.test/b?deviceId=" + Backend.DEVICE_ID};
        for (int i = 0; i < 2; i++) {
            // A row view is built through the adapter for each position, and its install button is
            // clicked.
            shared.getAdapter().getView(i, null, shared).findViewById(R.id.button_install).performClick();
            Intent chooser = Backend.nextStarted(a);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(expected[i], send.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void fillFormRowOpensDescriptionWithItsExtras() throws Exception {
        // The keys are spelled exactly as the server sends them, and the adapter reads them under
        // these names.
        replies.put("SubscriptionNew", "{\"responseCode\":\"1\",\"OfferDetails\":[{\"Image\":\"http://127.0.0.1:9/f\","
                + "\"CampaignName\":\"Form\",\"CampaignDescriptiom\":\"fd\",\"CampaignInstruction\":\"fi\",\"DisplayAmount\":\"20\","
                + "\"ActualAmoutn\":\"25\",\"TrackingUrl\":\"http://f.test/?tid=\",\"clientName\":\"sub\"}]}");
        MainActivity a = launch();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(loaded(a, R.id.listview_subscription)).performItemClick(0);
        assertOpens(Backend.nextStarted(a), "http://127.0.0.1:9/f", "Form", "fd", "fi", "20", "25", "http://f.test/?tid=", "sub");
    }

    @Test
    public void adaptersShowPayoutsAndPutTheAdInItsRow() {
        ArrayList<PojoExpletus> offers = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[" + offer("P", "1", "u") + "," + offer("Q", "0", "u") + "," + offer("FB Share", "0", "u") + "]", PojoExpletus[].class)));
        AdView ad = new AdView(context);
        HashofferAdapter hash = new HashofferAdapter(context, offers, ad);
        // A pending row shows payout plus pending amount, 10 + 5 = 15, while a non-pending row
        // shows the payout of 10 alone.
        assertEquals(" Rs 15", text(hash.getView(0, null, null), R.id.textview_payout));
        assertEquals(" Rs 10", text(hash.getView(1, null, null), R.id.textview_payout));
        // When an AdView is given, the row named "FB Share" becomes the ad row: the ad is attached
        // to its admob container and the offer description is shown beside it. With a null ad the
        // same row renders as a normal offer.
        View adRow = hash.getView(2, null, null);
        assertSame(adRow.findViewById(R.id.linearlayout_admob), ad.getParent());
        assertEquals("FB Share-d", text(adRow, R.id.textview_admobdesc));
        assertEquals("FB Share", text(new HashofferAdapter(context, offers, null).getView(2, null, null), R.id.textview_appname));

        // For the recommended adapter, the row named "NoddyCash" is moved to position 0. That row
        // hosts the ad, while "Q" at position 1 stays a normal row.
        offers.set(2, offers.get(0));
        offers.set(0, new Gson().fromJson(offer("NoddyCash", "0", "u"), PojoExpletus.class));
        AdapterRecommendedApps recommended = new AdapterRecommendedApps(context, offers, null, ad);
        assertSame(recommended.getView(0, null, null).findViewById(R.id.linearlayout_admob), ad.getParent());
        assertEquals("Q", text(recommended.getView(1, null, null), R.id.textview_appname));
    }
}
