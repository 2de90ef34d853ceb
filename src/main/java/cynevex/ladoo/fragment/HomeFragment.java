/*
 * Builds the home screen: a tabbed pager, a banner strip that flips through images fetched from
 * the server, and action-bar items showing the wallet balance and the count of unread
 * notifications. onViewCreated creates the shared state (prefs, database, REST services, progress
 * dialog) that the menu callbacks and the network callbacks later read. Push setup has two steps:
 * get a GCM registration id and store it in prefs, then post it to the server; a prefs flag
 * records that the server accepted it, so later visits skip both steps. Once the server accepts
 * the id, a delayed runnable refreshes the badge. onPause cancels both pending calls and that
 * runnable.
 */
package cynevex.ladoo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import cynevex.ladoo.Pojo.NotificationItem;
import cynevex.ladoo.Pojo.PojoBannerAdinfo;
import cynevex.ladoo.Pojo.Pojobannerad;
import cynevex.ladoo.Pojo.Pojoprofile;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.MyViewPagerAdapter;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.storage.NoddyCash_Database;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class HomeFragment extends Fragment {

    /**
     * Request code passed to the Play Services error dialog, which reports back with it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcmObj;
    ProgressDialog progressDialog;
    private NoddyCash_Database noddyCashDatabase;
    ArrayList<NotificationItem> listNotification;
    MenuItem item_notification;
    TextView notification;
    ViewFlipper viewFlip;
    private MyPrefs myPrefs;
    LinearLayout ll_banner;
    ViewPager viewPager;
    /**
     * Starts empty; onPostExecute treats a still-empty value as a failed registration.
     */
    String regId = "";
    TabLayout tabLayout;
    RestInterface restInterface_setgcmid;
    /**
     * Held in a field so onPause can cancel the request if it is still pending.
     */
    Call<Pojoprofile> callsetgcmid;
    RestInterface restInterface_getbannerad;
    /**
     * Held for the same reason as callsetgcmid.
     */
    Call<Pojobannerad> callbannerad;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including any the host activity added, so only
        // menu_home items remain.
        menu.clear();

        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is prepared, so invalidating the options menu rereads the
        // balance from prefs and the unread count from the database. It reads myPrefs, which
        // onViewCreated creates.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    private void setActionText(String balance, final Menu mMenu) {
        MenuItem item = mMenu.findItem(R.id.wallet_balance);
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification = MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        // The old list is emptied and then replaced by a fresh query result. The badge shows the
        // row count, so three unread messages display "3".
        listNotification.clear();
        listNotification = noddyCashDatabase.getUnreadmessages();
        if (listNotification.size() > 0) {
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));

            }
        } else {

            if (item_notification != null) {
                notification.setVisibility(View.GONE);

            }
        }

        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification.setVisibility(View.GONE);
                // replace swaps whatever is in mainContainer; the transaction is not added to the
                // back stack.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();

            }
        });
        View v = MenuItemCompat.getActionView(item);

        TextView rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });

        if (mMenu != null) {
            // The balance string is shown as stored after the rupee sign, so "50" displays as "₹
            // 50".
            rupeeAmount.setText("\u20B9 " + balance);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("ChampCash");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);

        myPrefs = new MyPrefs(getActivity());

        listNotification = new ArrayList<>();


        viewFlip = (ViewFlipper) view.findViewById(R.id.viewFlipper1);


        ll_banner = (LinearLayout) view.findViewById(R.id.linearlayout_bannerad);
        noddyCashDatabase = new NoddyCash_Database(getActivity());

        // Two separate service instances, one for each request this screen makes.
        restInterface_setgcmid = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getbannerad = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        // Shown only while the registration id is being posted to the server.
        progressDialog = new ProgressDialog(getActivity(), R.style.KamalDialogTheme);
        progressDialog.setMessage("Please wait.....");


        // Tabs are set up synchronously. The GCM step and the banner request both complete later
        // in callbacks, so their order here does not fix the order in which they finish.
        setupTablayout(view);
        initGcmReq(view);

        requestBannerAdExpletus();


    }

    private void setupTablayout(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        MyViewPagerAdapter customPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(customPagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);


        // The launching intent may carry "key1". The value "Share And Earn" selects index 1, the
        // second tab; any other value or none leaves the first tab.
        String openFragment = getActivity().getIntent().getStringExtra("key1");

        if (openFragment != null) {
            if (openFragment.equals("Share And Earn")) {
                viewPager.setCurrentItem(1);
            }

        }


        // Called after setCurrentItem so the selected tab matches the pager's current page.
        tabLayout.setupWithViewPager(viewPager);
    }


    private void initGcmReq(View view) {
        // Three cases. If an id is stored and the server has it, nothing happens. If an id is
        // stored but is not yet on the server, it is resent. If no id is stored, a new one is
        // requested when Play Services is available.
        if (!TextUtils.isEmpty(myPrefs.getGcmRegId())) {
            if (!myPrefs.isGcmRegIdSavedInServer()) {

                if (progressDialog != null) progressDialog.show();
                requestCustomGcmReg();

            }
        } else {

            if (checkPlayServices()) {
                registerInBackground(view);

            }
        }

    }


    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Returns false whether or not the error can be resolved, so registration is skipped for
        // now and tried again the next time the view is created.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getActivity(), "This device doesn't support Play services, App will not work normally",
                        Toast.LENGTH_LONG).show();

            }
            return false;
        }
        return true;
    }

    /**
     * GCM registration does blocking network I/O, so it runs off the main thread. onPostExecute
     * runs on the main thread and skips the server call when regId stayed empty, as it does after
     * an IOException, or when this screen has gone meanwhile: the next Home sends the stored id.
     */
    private void registerInBackground(View view) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Created once and reused by later registrations from this fragment.
                    if (gcmObj == null) {
                        gcmObj = GoogleCloudMessaging
                                .getInstance(getActivity());
                    }
                    // A blocking call. On IOException, regId is not assigned here.
                    regId = gcmObj
                            .register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID :" + regId;

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (!TextUtils.isEmpty(regId)) {


                    // Saved before the isAdded check, so the id is kept even when the fragment has
                    // detached.
                    myPrefs.setGcmRegId(regId);
                    if (!isAdded()) {
                        return;
                    }

                    if (progressDialog != null) progressDialog.show();

                    requestCustomGcmReg();

                }
            }
        }.execute(null, null, null);
    }

    private void requestCustomGcmReg() {

        JsonObject jsonObject = new JsonObject();
        // registrationId comes from prefs, so the same body serves both a fresh id and a resend of
        // a stored one.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        jsonObject.addProperty("registrationId", myPrefs.getGcmRegId());

        callsetgcmid = restInterface_setgcmid.setgcmId(jsonObject);
        callsetgcmid.enqueue(new Callback<Pojoprofile>() {
            @Override
            public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
                // Dismissed whether or not the response reports success.
                if (progressDialog != null) progressDialog.dismiss();

                if (response.isSuccess()) {
                    Pojoprofile pojoprofile = response.body();
                    // Only response code "1" sets the saved flag; any other code leaves it false,
                    // so the next Home visit resends the id.
                    if (pojoprofile.getResponseCode().equals("1")) {
                        myPrefs.setGcmRegIdSavedInServer(true);
                        // Refreshes the badge 8000 ms (8 seconds) later on the handler; onPause
                        // removes the refresh if it is still pending.
                        handler.postDelayed(mRunnable, 8000);

                    }
                }


            }

            @Override
            public void onFailure(Throwable t) {
                if (progressDialog != null) progressDialog.dismiss();
                // The saved flag stays false here too, so the id is retried on a later visit.
                Toast.makeText(getActivity(), "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet or remote server is not up and running], check for other errors as well", Toast.LENGTH_LONG).show();

            }
        });
    }

    private void requestBannerAdExpletus() {


        JsonObject jsonObject = new JsonObject();
        // The banner request carries only the device id.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));


        callbannerad = restInterface_getbannerad.getbannerad(jsonObject);
        callbannerad.enqueue(new Callback<Pojobannerad>() {
            @Override
            public void onResponse(Response<Pojobannerad> response, Retrofit retrofit) {

                if (response.isSuccess()) {
                    Pojobannerad pojobannerad = response.body();
                    if (pojobannerad.getResponseCode().equals("1")) {
                        List<PojoBannerAdinfo> list = pojobannerad.getBannersDetails();


                        // An empty list with code "1" leaves ll_banner's visibility unchanged.
                        if (list.size() > 0) {
                            ll_banner.setVisibility(View.VISIBLE);
                            viewFlipperWorks(list);

                        }

                    } else {
                        ll_banner.setVisibility(View.GONE);
                    }

                } else {
                    ll_banner.setVisibility(View.GONE);

                }

            }

            @Override
            public void onFailure(Throwable t) {
                ll_banner.setVisibility(View.GONE);
            }
        });
    }

    private void viewFlipperWorks(final List<PojoBannerAdinfo> list) {

        // Each banner becomes one ImageView that Picasso fills asynchronously. The flipper's
        // children follow list order, which the click handler depends on.
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            Picasso.with(getActivity())
                    .load(list.get(i).getImageUrl())
                    .into(imageView);


            viewFlip.addView(imageView);

        }
        // Flipping starts right away, even while images are still loading.
        viewFlip.startFlipping();


        viewFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The child index of the shown view maps back to the list, so the third image maps
                // to index 2 and opens list.get(2)'s redirect URL. This holds while the flipper's
                // children are exactly these images in list order.
                Intent bannerclick = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(viewFlip.indexOfChild(viewFlip.getCurrentView())).getRedirectionalUrl()));

                startActivity(bannerclick);


            }
        });

    }


    /**
     * Handler() binds to the looper of the thread that creates it, here the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler();
    // Refreshes the unread notification badge
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // Same badge logic as in setActionText. item_notification stays null until the menu
            // has been prepared, and in that case the badge is left alone.
            listNotification.clear();
            listNotification = noddyCashDatabase.getUnreadmessages();

            if (listNotification.size() > 0) {
                if (item_notification != null) {
                    notification.setVisibility(View.VISIBLE);
                    notification.setText(String.valueOf(listNotification.size()));

                }
            } else {

                if (item_notification != null) {
                    notification.setVisibility(View.GONE);

                }
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Fields are set to null after cancelling, so a later onPause does not cancel the same
        // call again.
        if (callsetgcmid != null) {
            callsetgcmid.cancel();
            callsetgcmid = null;
        }
        if (callbannerad != null) {
            callbannerad.cancel();
            callbannerad = null;
        }
        if (handler != null) {
            // Drops a badge refresh that was posted but has not run yet.
            handler.removeCallbacks(mRunnable);
        }
    }
}
