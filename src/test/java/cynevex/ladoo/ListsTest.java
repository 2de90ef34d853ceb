/*
 * Checks the list fragments by hosting each one alone in a bare AppCompatActivity, filled from
 * fake-server replies or the local database. The dispatcher answers by endpoint name from the
 * replies map and returns 404 for anything unset. show() installs a container, commits the
 * fragment at once and waits for the list's adapter. The tests then read rows through that
 * adapter: completed offers with their tabs, pending offers and their saved package names, contest
 * status icons, and notification order and read state.
 */
package cynevex.ladoo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cynevex.ladoo.Pojo.NotificationItem;
import cynevex.ladoo.fragment.CompletedFragment;
import cynevex.ladoo.fragment.ContestFragment;
import cynevex.ladoo.fragment.NotificationFragment;
import cynevex.ladoo.fragment.PendingOffersFragment;
import cynevex.ladoo.storage.NoddyCash_Database;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private Backend backend;
    private AppCompatActivity activity;
    private final Map<String, String> replies = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = replies.get(r.getPath().replaceAll(".*/", ""));
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it at once.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private ListView show(Fragment fragment, int list) throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // The fragment transaction targets R.id.mainContainer, so the container must carry that
        // id.
        container.setId(R.id.mainContainer);
        activity.setContentView(container);
        // commitNow builds the fragment's views before the wait starts, instead of leaving the
        // transaction pending.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, fragment).commitNow();
        Backend.idleUntil(() -> activity.findViewById(list) != null && ((ListView) activity.findViewById(list)).getAdapter() != null);
        return (ListView) activity.findViewById(list);
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view through the adapter, so any row can be checked without the
        // ListView laying it out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void completedTabsListOffers() throws Exception {
        replies.put("completedOffers", "{\"responseCode\":\"1\",\"OfferDetails\":[{\"surveyName\":\"Game\",\"actualPayout\":\"12\",\"imageUrl\":\"http://localhost:8089/i.png\"}]}");
        ListView list = show(new CompletedFragment(), R.id.listview_completedoffers);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout_completed);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Completed offers", tabs.getTabAt(0).getText().toString());
        assertEquals("Completed Stories", tabs.getTabAt(1).getText().toString());
        // The row text is built from actualPayout, so 12 becomes "You got Rs. 12 for completing
        // offer."
        assertEquals("You got Rs. 12 for completing offer.", text(list, 0, R.id.textview_description));
    }

    @Test
    public void pendingOffersListedAndPackagesStored() throws Exception {
        // Two rows differ only in package suffix, "a" and "b".
        String row = "{\"appname\":\"A\",\"packagename\":\"com.example.%s\",\"imageurl\":\"http://localhost:8089/i.png\",\"payout\":\"5\",\"daysleft\":\"2\"}";
        replies.put("pendingoffers", "{\"responseCode\":\"1\",\"PendingDetails\":[" + String.format(row, "a") + "," + String.format(row, "b") + "]}");
        assertEquals(2, show(new PendingOffersFragment(), R.id.listview_pending).getAdapter().getCount());
        MyPrefs prefs = new MyPrefs(activity);
        // The package names are joined by commas with no trailing comma, and the installed-app
        // flag is set along with them.
        assertEquals("com.example.a,com.example.b", prefs.getListOfPackagePendingType());
        assertTrue(prefs.isInstalledAppStatus());
    }

    @Test
    public void contestRowsShowStatusIcon() throws Exception {
        // %<s reuses the previous argument, so row n gets name "On" and install status n, for
        // statuses 0, 1 and 2.
        String row = "{\"offername\":\"O%s\",\"offerimageUrl\":\"http://localhost:8089/i.png\",\"offerinstallstatus\":\"%<s\"}";
        replies.put("contestImage", "{\"responseCode\":\"1\",\"ContestDetails\":[" + String.format(row, 0) + ","
                + String.format(row, 1) + "," + String.format(row, 2) + "]}");
        ListView list = show(new ContestFragment(), R.id.listview_contest);
        assertEquals("O1", text(list, 1, R.id.textview_appnamecontest));
        // Status 0 expects the download icon, 1 the tick and 2 the exclamation mark, in row order.
        int[] icons = {R.mipmap.ic_donwload, R.mipmap.ic_right, R.mipmap.ic_exclamation};
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.imageview_download);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void notificationsNewestFirstAndMarkedRead() throws Exception {
        NoddyCash_Database db = new NoddyCash_Database(activity);
        // "old" is inserted before "new", so the list order shows that the newest notification
        // comes first.
        db.addNotification("old", "m1");
        db.addNotification("new", "m2");
        ListView list = show(new NotificationFragment(), R.id.listview_notification);
        assertEquals("new", ((NotificationItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("old", ((NotificationItem) list.getAdapter().getItem(1)).getTitle());
        // Opening the fragment marks every notification as read.
        assertTrue(db.getUnreadmessages().isEmpty());
    }
}
