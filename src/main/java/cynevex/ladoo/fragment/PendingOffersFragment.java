/*
 * Fetches the pending offers for this device, lists them with PendingOffersAdapter and records
 * their package names in MyPrefs. onViewCreated sets up the prefs, views and REST service and
 * sends requestPending only when a connection is available. On responseCode "1" the callback joins
 * the package names into one comma-separated string. It stores that string together with a flag
 * telling whether any offer is pending, then shows the list. onResume sets the title, and onStop
 * cancels the call held in callPending.
 */
package cynevex.ladoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoPendingOfferdetail;
import cynevex.ladoo.Pojo.PojoPendingOffers;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.PendingOffersAdapter;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The offers still waiting for their days to pass. Their package names are kept in prefs, where
 * UninstallReceiver and Splash look for them.
 */
public class PendingOffersFragment extends Fragment {

    ListView lvPending;
    SpinKitView spin_kitview;
    RestInterface restInterface_pending;
    /**
     * The request in flight. requestPending sets it, and onStop cancels it and resets it to null.
     */
    Call<PojoPendingOffers> callPending;
    /**
     * The store that the response callback writes the package string and the pending flag into.
     */
    MyPrefs myPrefs;

    public PendingOffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pendingoffers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPrefs = new MyPrefs(getActivity());
        lvPending = (ListView) view.findViewById(R.id.listview_pending);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        restInterface_pending = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestPending();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestPending() {
        // Visible until either callback hides it.
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The request body has one field, deviceId, from AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callPending = restInterface_pending.getpendingoffers(jsonObject);
        callPending.enqueue(new Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoPendingOffers pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        ArrayList<PojoPendingOfferdetail> list = new ArrayList<PojoPendingOfferdetail>();
                        // A null pendingDetails counts as no pending offers. It still goes through
                        // the code below, so both prefs are cleared.
                        if (pojo.getPendingDetails() != null) {
                            list.addAll(pojo.getPendingDetails());
                        }
                        // Stored as "pkg1,pkg2"; an empty list clears both prefs.
                        StringBuilder packages = new StringBuilder();
                        // The separator goes before every entry except the first. For example,
                        // packages a and b give "a,b", a single package gives just its name, and
                        // none gives an empty string.
                        for (int i = 0; i < list.size(); i++) {
                            if (i > 0) {
                                packages.append(",");
                            }
                            packages.append(list.get(i).getPackagename());
                        }
                        // Written on every good response, overwriting the earlier value rather
                        // than merging with it.
                        myPrefs.setListOfPackagePendingType(packages.toString());
                        // True exactly when at least one pending offer came back.
                        myPrefs.setInstalledAppStatus(!list.isEmpty());
                        lvPending.setAdapter(new PendingOffersAdapter(getActivity(), list));
                        if (list.isEmpty()) {
                            Toast.makeText(getActivity(), "No pending offers", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                spin_kitview.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                // The printed stack trace is searched for the timeout name, and only then is a
                // toast shown. On any failure the prefs keep their earlier values.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied each time the fragment resumes.
        getActivity().setTitle("Pending offers");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels an unfinished request on stop and clears the field, so repeated calls skip it.
        if (callPending != null) {
            callPending.cancel();
            callPending = null;
        }
    }
}
