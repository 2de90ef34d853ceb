/*
 * Checks the wallet and redeem screens by hosting each fragment alone in a plain
 * AppCompatActivity, whose content is a FrameLayout with the id R.id.mainContainer. The server's
 * answers are handed to backend.reply before the action that sends each request. host() gives the
 * walletMoney answer, commits the fragment and checks that walletMoney was the first call.
 * pickOperator() and confirm() likewise set up the getOperator and rechargeRequest answers before
 * their clicks. The tests cover the balances shown, a recharge and the four-hour cooldown it
 * records, the order of checks before the confirm dialog, and refused recharges.
 */
package cynevex.ladoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import cynevex.ladoo.fragment.RedeemFragment;
import cynevex.ladoo.fragment.WalletFragment;
import cynevex.ladoo.utils.MyPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletRedeemTest {

    /**
     * NOW uses the yyyyMMddHHmmssSSS layout of the datetimee field, and at() turns it into epoch
     * milliseconds with the same pattern.
     */
    static final String NUM = "9876543210", NOW = "20240115100000000";
    private Backend backend;
    private AppCompatActivity activity;
    private View root;
    private MyPrefs prefs;

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        // A plain activity rather than MainActivity, so the only requests the server sees come
        // from the hosted fragment.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        prefs = new MyPrefs(activity);
        // This stored number is sent as rechargePhoneNo and used as the cooldown key, as the
        // recharge tests check.
        prefs.setUserMobilenumber(NUM);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Builds a successful walletMoney answer with redeemMoney 10, totalMoney 60, the given
     * remainingMoney and Verify flag, and NOW as the server time.
     */
    private void host(Fragment fragment, String balance, String verify) throws Exception {
        host(fragment, "{\"responseCode\":\"1\",\"remainingMoney\":\"" + balance + "\",\"redeemMoney\":\"10\",\"totalMoney\":\"60\",\"Verify\":\""
                + verify + "\",\"datetimee\":\"" + NOW + "\"}");
    }

    /**
     * The answer is set before commitNow, which runs the fragment's lifecycle at once and makes
     * getView non-null on the next line. idleUntilServed(1) then waits for that first request.
     */
    private void host(Fragment fragment, String walletReply) throws Exception {
        backend.reply(walletReply);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.mainContainer);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, fragment).commitNow();
        root = fragment.getView();
        backend.idleUntilServed(1);
        assertTrue(backend.take().getPath().endsWith("walletMoney"));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
    }

    private void pickOperator() throws Exception {
        backend.reply("[{\"operatorName\":\"Jio\"},{\"operatorName\":\"Airtel\"}]");
        click(R.id.select_operator);
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 1 is the second of the two operators given just above, Airtel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(backend.take().getPath().endsWith("getOperator"));
        assertEquals("Airtel", text(R.id.select_operator));
    }

    /**
     * Returns the latest AlertDialog. When a click shows only a toast or a plain Dialog, this is
     * an older dialog, so callers check toasts or ShadowDialog instead.
     */
    private AlertDialog redeem() {
        click(R.id.redeemButton);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Sets the rechargeRequest answer to the given code, presses Confirm and idles the main looper
     * so the click's work runs. It returns the body of the next request, which is the recharge
     * request itself.
     */
    private String confirm(String code) throws Exception {
        backend.reply("{\"responseCode\":\"" + code + "\"}");
        Button ok = redeem().getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Confirm", ok.getText().toString());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return backend.take().getBody().readUtf8();
    }

    /**
     * Parses in the JVM's default time zone.
     */
    private static long at(String time) throws Exception {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(time).getTime();
    }

    @Test
    public void walletShowsBalancesAndOpensRedeem() throws Exception {
        host(new WalletFragment(), "50", "1");
        assertEquals("50", text(R.id.textview__remaining));
        assertEquals("10", text(R.id.textview__redeem));
        assertEquals("60", text(R.id.textview__total));
        click(R.id.button_rechargewallet);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof RedeemFragment);
    }

    @Test
    public void redeemRechargesAndStartsCooldown() throws Exception {
        host(new RedeemFragment(), "50", "1");
        pickOperator();
        click(R.id.radiotwenty);
        String body = confirm("1");
        assertTrue(body, body.contains("\"operatorName\":\"Airtel\",\"rechargePhoneNo\":\"" + NUM + "\"")
                && body.contains("\"txnAmount\":\"20\""));
        Backend.idleUntil(() -> root.findViewById(R.id.linearlayout_successfullrecharge).getVisibility() == View.VISIBLE);
        // The balance of 50, less the 20 recharged, leaves 30.
        assertEquals(30f, Float.parseFloat(prefs.getWalletBalance()), 0);
        // The cooldown entry holds the number and NOW plus 4 × 3,600,000 ms (four hours). That it
        // is counted from the server's datetimee, not the phone clock, is what this checks.
        assertEquals("[{\"number\":\"" + NUM + "\",\"dateInLong\":\"" + (at(NOW) + 4 * 3600000L) + "\"}]", prefs.getRechargeNumbers());
    }

    @Test
    public void withoutServerTimeThePhoneClockTimesTheCooldown() throws Exception {
        // The walletMoney answer below has responseCode 0 and no amounts, so the balance and an
        // earlier cooldown entry for NUM come only from prefs.
        prefs.setWalletBalance("50");
        prefs.setRechargeNumbers("[{\"number\":\"" + NUM + "\",\"dateInLong\":\"" + at(NOW) + "\"}]");
        host(new RedeemFragment(), "{\"responseCode\":\"0\",\"Verify\":\"1\"}");
        pickOperator();
        click(R.id.radiotwenty);
        long before = new Date().getTime();
        confirm("1");
        Backend.idleUntil(() -> prefs.getRechargeNumbers().contains(NUM));
        // Stripping every non-digit leaves NUM followed by dateInLong, so cutting off NUM's length
        // leaves the cooldown end. For example, [{"number":"9876543210","dateInLong":"T"}] becomes
        // 9876543210T. This needs exactly one entry.
        long until = Long.parseLong(prefs.getRechargeNumbers().replaceAll("\\D", "").substring(NUM.length()));
        // The end must lie between the clock before confirm plus four hours and the clock now plus
        // four hours, which shows it came from the phone clock at recharge time.
        assertTrue(until >= before + 4 * 3600000L && until <= new Date().getTime() + 4 * 3600000L);
    }

    @Test
    public void checksRunInOrderBeforeConfirm() throws Exception {
        // A balance of 30 and Verify "0", so the profile counts as incomplete.
        host(new RedeemFragment(), "30", "0");
        // Fifty with no operator chosen gives the fill-details toast first, before any balance
        // check.
        click(R.id.radiofifty);
        redeem();
        assertEquals("Please fill details correctly", Backend.lastToast());
        // With an operator chosen, 50 > 30 gives the balance toast.
        pickOperator();
        redeem();
        assertEquals("You don't have enough balance.", Backend.lastToast());
        // Twenty fits the balance, so the next check, the incomplete profile, shows its dialog.
        click(R.id.radiotwenty);
        assertTrue(shadowOf(redeem()).getMessage().toString().contains("update your profile"));
        prefs.setCompleteProfileVerification("1");
        // The other number's entry ends 1 ms before NOW and NUM's ends 1 ms after. NUM's cooldown
        // is therefore still running and the warning dialog with its cancel button shows.
        String other = "{\"number\":\"9000000000\",\"dateInLong\":\"" + (at(NOW) - 1) + "\"}";
        prefs.setRechargeNumbers("[" + other + ",{\"number\":\"" + NUM + "\",\"dateInLong\":\"" + (at(NOW) + 1) + "\"}]");
        redeem();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing() && warning.findViewById(R.id.button_cancel) != null);
        // An entry ending exactly at NOW counts as over, so the confirm dialog opens. Only NUM's
        // entry is removed; the other number's stays although it is also over.
        prefs.setRechargeNumbers("[" + other + ",{\"number\":\"" + NUM + "\",\"dateInLong\":\"" + at(NOW) + "\"}]");
        assertEquals("Confirm", redeem().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("[" + other + "]", prefs.getRechargeNumbers());
        // Only walletMoney and getOperator reached the server; none of the checks before confirm
        // sends a request.
        assertEquals(2, backend.server.getRequestCount());
    }

    @Test
    public void refusedRechargeShowsDialogAndKeepsBalance() throws Exception {
        host(new RedeemFragment(), "50", "1");
        pickOperator();
        click(R.id.radiotwenty);
        // Response codes 0 and 3 must each raise a dialog whose title is exactly "Sorry" or
        // "warning".
        for (final String[] c : new String[][]{{"0", "Sorry"}, {"3", "warning"}}) {
            confirm(c[0]);
            Backend.idleUntil(() -> {
                TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_srycon);
                return title != null && c[1].equals(title.getText().toString());
            });
        }
        // Neither refusal changes the stored balance or records a cooldown.
        assertEquals("50", prefs.getWalletBalance());
        assertNull(prefs.getRechargeNumbers());
    }
}
