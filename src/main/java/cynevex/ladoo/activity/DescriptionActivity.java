/*
 * Shows one offer's details taken from the launching intent. Tapping install builds a tracking
 * string, shows a progress dialog and posts that string to the server. If the reply code is "1",
 * it builds the offer link with tracking values and loads it in an off-screen WebView. When the
 * first page of that load finishes, the dialog closes and the final URL goes to another app
 * through ACTION_VIEW. dialogOpeningApp must run before the request, because every callback reads
 * dialogapp.
 */
package cynevex.ladoo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import cynevex.ladoo.Pojo.ResponseCode;
import cynevex.ladoo.R;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DescriptionActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView icon;
    TextView tv_appname, tv_payout, tv_description, tv_instruction;
    Button bt_install;
    Toolbar toolbar;
    MyPrefs myPrefs;
    /**
     * Filled by setvalues from intent extras. Any extra the caller leaves out comes back as null.
     */
    String playstorelink, appicon, appname, description, instruction, apppayout, appactualpayout, clientName;
    private RestInterface restInterface_sethashoffersclick;
    /**
     * Built in code and never added to the layout. It only follows the tracking link so its last
     * URL can be handed on.
     */
    WebView webview;
    /**
     * A new dialog is made on each install tap. It is null until the first tap, which is why
     * onBackPressed checks for null.
     */
    Dialog dialogapp;
    // Set once a tap's resolved link has been handed on, so later pages of that load are not.
    boolean linkHandedOn;

    /**
     * initViews must run before setvalues, because setvalues writes into the views and the icon
     * that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.description_activity);
        setupToolbar();
        initViews();
        setvalues();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        restInterface_sethashoffersclick = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        webview = new WebView(this);
        // Routes page loads and finished-page events to MyBrowser, which decides when to open the
        // external app.
        webview.setWebViewClient(new DescriptionActivity.MyBrowser());
        myPrefs = new MyPrefs(this);
        tv_appname = (TextView) findViewById(R.id.campaign_app_name);
        tv_payout = (TextView) findViewById(R.id.campaign_app_payout);
        tv_description = (TextView) findViewById(R.id.campaign_app_description);
        tv_instruction = (TextView) findViewById(R.id.campaign_app_instruction);
        icon = (ImageView) findViewById(R.id.app_icon_campaign);
        bt_install = (Button) findViewById(R.id.install_campaign_app_bt);
        // The activity itself is the listener, and onClick tells views apart by comparing them
        // with bt_install.
        bt_install.setOnClickListener(this);
    }

    private void setvalues() {
        appicon = getIntent().getStringExtra("appiconUrl");
        appname = getIntent().getStringExtra("appName");
        description = getIntent().getStringExtra("appDescription");
        instruction = getIntent().getStringExtra("offerinstruction");
        apppayout = getIntent().getStringExtra("appPayout");
        appactualpayout = getIntent().getStringExtra("appActualPayout");
        playstorelink = getIntent().getStringExtra("playStoreLink");
        clientName = getIntent().getStringExtra("campaignType");
        // Picasso loads the icon asynchronously, so the image may appear after the text is set.
        Picasso.with(this).load(appicon).into(icon);
        tv_appname.setText(appname);
        tv_description.setText(description);
        tv_instruction.setText(instruction);
        tv_payout.setText("Complete the Offer and Earn Rs. " + apppayout);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            // The up arrow in the toolbar finishes the activity, the same as going back.
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is shown but stays empty.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == bt_install) {
            // One millisecond value serves both as the clickid and as the Time part of subid2, so
            // the two always match for a tap.
            long currentTimeMillis = System.currentTimeMillis();
            String clickid = String.valueOf(currentTimeMillis);
            // Labels such as "Time" and "payOut" mark each value inside one string. Both app names
            // are encoded, the trailing one already with %20, because the string is appended to
            // URLs as is.
            String subid2 = AppConstants.getImeiNum(this) + "Appname" + Uri.encode(appname) +
                    "Time" + currentTimeMillis + "payOut" + appactualpayout + "Campaigntype" +
                    clientName + "USERAPPNAME_Free%20Mobile%20Recharge%20and%20Talktime";
            // The dialog is created first because every response and failure path calls
            // dialogapp.isShowing().
            dialogOpeningApp();
            makeRequestForCampaign(clickid, subid2, playstorelink);
        }
    }

    /**
     * Removes every character except digits and dots, then drops the last remaining character. For
     * example, "Rs 25.00" becomes "25.00" and then "25.0". If nothing remains after stripping,
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String getFloatPayout(String value) {

        String s = value.replaceAll("[^0-9.]", "");
        return s.substring(0, s.length()-1);
    }

    private void makeRequestForCampaign(final String clickid, final String subid2, final String playStoreLink) {

        JsonObject jsonObject = new JsonObject();
        // The request body is a single JSON property named aff_sub that holds the whole subid2
        // string.
        jsonObject.addProperty("aff_sub", subid2);

        Call<ResponseCode> call = restInterface_sethashoffersclick.sethashoffersinsertclicks(jsonObject);
        // enqueue runs the call asynchronously, so onClick returns while the dialog stays up.
        call.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofitClient) {

                // isSuccess is true only for an HTTP 2xx status. Any other status dismisses the
                // dialog without a toast.
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    if (responseCode.getResponseCode().equals("1")) {

                        String Url;

                        // The tracking parameters are appended differently depending on the offer network's link format
                        if (playStoreLink.contains("aff_sub=")) {
                            // The aff_sub= check runs first, so a link with both aff_sub= and tid
                            // takes this branch. subid2 becomes the aff_sub value, followed by an
                            // aff_sub4 parameter holding the stored advertising id.
                            Url = playStoreLink + subid2 + "&aff_sub4=" + myPrefs.getGoogleAdvertId();
                        } else if (playStoreLink.contains("CREATIVE_ID") || playStoreLink.contains("goto_offer") || playStoreLink.contains("tid")) {
                            // For example, a link ending in "/" followed by clickid "123" yields
                            // ".../123/?sub_id2=" plus subid2. The "tid" test matches that text
                            // anywhere in the link.
                            Url = playStoreLink + clickid + "/?sub_id2=" + subid2;
                        } else {
                            // Any other link simply has subid2 appended to its end.
                            Url = playStoreLink + subid2;
                        }
                        webview.getSettings().setLoadsImagesAutomatically(true);
                        // JavaScript is enabled so that pages which redirect by script can move on
                        // to the next URL.
                        webview.getSettings().setJavaScriptEnabled(true);
                        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                        // Reset before loading, so the first page that finishes in this load is
                        // handed on and later ones are ignored.
                        linkHandedOn = false;
                        webview.loadUrl(Url);

                    } else {
                        // The server answered but with a code other than "1", so the dialog closes
                        // and nothing is loaded.
                        if (dialogapp.isShowing()) {
                            dialogapp.dismiss();
                        }
                        Toast.makeText(DescriptionActivity.this, "Error.Try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (dialogapp.isShowing()) {
                        dialogapp.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Called when no response arrives at all, for example when the network is
                // unavailable.
                if (dialogapp.isShowing()) {
                    dialogapp.dismiss();
                }
                Toast.makeText(DescriptionActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Resolves the tracking link off-screen, then hands the final URL to an external app
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow each redirect itself instead of passing it
            // to another app.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs for every finished page, but only the first of a tap dismisses the dialog
            // and starts an ACTION_VIEW for its URL; the app that opens it follows any further
            // redirects itself.
            if (linkHandedOn) {
                return;
            }
            // The flag is set before anything else, so a second onPageFinished from the same load
            // returns early.
            linkHandedOn = true;
            if (dialogapp.isShowing()) {
                dialogapp.dismiss();
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK opens the URL in a separate task from this activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    /**
     * super.onBackPressed runs first and finishes the activity, and then any open dialog is
     * dismissed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialogapp != null && dialogapp.isShowing()) {
            dialogapp.dismiss();
        }
    }

    private void dialogOpeningApp() {

        dialogapp = new Dialog(this);
        dialogapp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogapp.setContentView(R.layout.dialog_openapponstore);
        // Back can cancel the dialog, but a touch outside it cannot.
        dialogapp.setCancelable(true);
        dialogapp.setCanceledOnTouchOutside(false);
        dialogapp.show();

        Window window = dialogapp.getWindow();
        // The dialog spans the screen width and wraps its content height. The transparent
        // background lets the layout's own shape show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button button_cancel = (Button) dialogapp.findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only closes the dialog. The request and the WebView load keep going, so
                // onPageFinished can still open the external app afterwards.
                dialogapp.dismiss();
            }
        });
    }

}
