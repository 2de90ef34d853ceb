/*
 * Exercises MainActivity's stories page against the backend's scripted mock server. The dispatcher
 * answers any path ending in /Story with two fixed stories and a balance of 42, answers the URL
 * shortener with a fixed short link after an adjustable delay, and gives 404 for everything else.
 * Each test opens the page through the navigation drawer and waits for the list adapter. It then
 * checks reading, sharing, repeated reloads or leaving while a share is pending. take(path) lets a
 * test wait for one request while skipping unrelated ones.
 */
package cynevex.ladoo;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import cynevex.ladoo.activity.MainActivity;
import cynevex.ladoo.fragment.StoryFragment;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    /**
     * The first argument fills the name and, through %1$s, the story URL, tracking URL and id. The
     * second fills Amount and the third peopletoshare. Example: format(STORY, 2, 5, 10) gives
     * story 2, worth 5 and needing 10 readers, which the share test reads back as "Get Rs 5 when
     * 10 Friends Read this story."
     */
    static final String STORY = "{\"storyName\":\"S%s\",\"imageUrl\":\"http://localhost:8089/i.png\",\"storyDescription\":\"d\",\"Amount\":\"%s\","
            + "\"peopletoshare\":\"%s\",\"storyUrl\":\"http://example.com/s%1$s\",\"trackingUrl\":\"http://example.com/t%1$s\",\"storyId\":\"%1$s\"}";
    private Backend backend;
    /**
     * Volatile because the test thread sets it while the mock server's dispatcher thread reads it.
     */
    private volatile long shortenerDelay;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getPath().endsWith("/Story")) {
                    return new MockResponse().setBody("{\"responseCode\":\"1\",\"remainingMoney\":\"42\",\"StoryDetails\":["
                            + String.format(STORY, 1, 3, 4) + "," + String.format(STORY, 2, 5, 10) + "]}");
                }
                // Only shortener requests that carry a key query reach this branch; others fall
                // through to 404.
                if (r.getPath().startsWith("/urlshortener/v1/url?key=")) {
                    return new MockResponse().setBody("{\"id\":\"http://short/x\"}").setBodyDelay(shortenerDelay, TimeUnit.MILLISECONDS);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Pulls recorded requests in arrival order and drops each one whose path lacks the given text.
     * A dropped request is gone for later take calls, so a test must ask for paths in the order
     * they are sent.
     */
    private RecordedRequest take(String path) throws Exception {
        RecordedRequest r;
        while (!(r = backend.take()).getPath().contains(path)) {
        }
        return r;
    }

    /**
     * Selects the drawer item the way a tap would, then runs pending fragment transactions so the
     * new fragment's views exist when the caller looks them up.
     */
    private static void open(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The share dialog is recognised by its policy TextView, because other dialogs can be showing
     * at the same time.
     */
    private static boolean storyDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.textview_storysharePolicyinfo) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reloadsKeepTheRowsUntilOneListReplacesThem() throws Exception {
        new StoryFragment().setUserVisibleHint(true);
        MainActivity activity = Backend.launch(MainActivity.class, null).get();
        open(activity, R.id.nav_stories);
        final ListView list = (ListView) activity.findViewById(R.id.listview_story);
        Backend.idleUntil(() -> list.getAdapter() != null);
        StoryFragment story = (StoryFragment) activity.getSupportFragmentManager().findFragmentByTag("Story");
        // Two reloads in a row send two /Story requests while the first list is still shown. The
        // count of 2 right after shows that refreshing does not clear the rows.
        story.onRefresh();
        story.onRefresh();
        assertEquals(2, list.getAdapter().getCount());
        // Starts a share from story 2's row while both reloads are still unanswered.
        list.getAdapter().getView(1, null, list).findViewById(R.id.textview_shareearn).performClick();
        take("/Story");
        take("/Story");
        // The sleep lets the late answers arrive, and idleUntil(() -> true) runs what they posted.
        // The final count of 2, not 4, checks that the two answers did not add up to one longer
        // list.
        Backend.idleUntil(() -> storyDialogShown());
        Thread.sleep(150);
        Backend.idleUntil(() -> true);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void leavingDuringShareDropsItsAnswer() throws Exception {
        // The shortener answers after 1 s, leaving time to switch pages before the share link
        // comes back.
        shortenerDelay = 1000;
        MainActivity activity = Backend.launch(MainActivity.class, null).get();
        open(activity, R.id.nav_stories);
        final ListView list = (ListView) activity.findViewById(R.id.listview_story);
        Backend.idleUntil(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.textview_shareearn).performClick();
        // Seeing the shortener request proves the share is in flight before the page is left.
        take("/urlshortener/v1/url");
        open(activity, R.id.nav_home);
        // 1.5 s is longer than the 1 s body delay, so the shortener's answer has arrived before
        // the looper runs and the check can see whether it opened the dialog.
        Thread.sleep(1500);
        Backend.idleUntil(() -> true);
        assertFalse(storyDialogShown());
    }

    @Test
    public void storiesListReadAndShare() throws Exception {
        MainActivity activity = Backend.launch(MainActivity.class, null).get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_stories, 0);
        assertEquals("Stories", activity.getTitle().toString());
        final ListView list = (ListView) activity.findViewById(R.id.listview_story);
        Backend.idleUntil(() -> list.getAdapter() != null);
        // The /Story request body has to carry the device id Backend sets up.
        assertTrue(take("/Story").getBody().readUtf8().contains(Backend.DEVICE_ID));
        assertEquals(2, list.getAdapter().getCount());
        // The reply's remainingMoney of 42 ends up as the stored wallet balance.
        assertEquals("42", new MyPrefs(activity).getWalletBalance());

        list.getAdapter().getView(0, null, list).findViewById(R.id.textview_read).performClick();
        Intent read = Backend.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals("http://example.com/s1", read.getDataString());

        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is story 2, whose Amount of 5 appears in the button text.
        assertEquals("Share and Earn Rs. 5", ((TextView) row.findViewById(R.id.textview_shareearn)).getText().toString());
        row.findViewById(R.id.textview_shareearn).performClick();
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textview_storysharePolicyinfo) != null);
        String body = take("/urlshortener/v1/url").getBody().readUtf8();
        // The link sent to the shortener is story 2's trackingUrl with deviceId and storyId
        // appended as query parameters.
        assertEquals("http://example.com/t2?deviceId=" + Backend.DEVICE_ID + "&storyId=2",
                new JsonParser().parse(body).getAsJsonObject().get("longUrl").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Get Rs 5 when 10 Friends Read this story.",
                ((TextView) dialog.findViewById(R.id.textview_storysharePolicyinfo)).getText().toString());
    }
}
