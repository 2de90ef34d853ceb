/*
 * Fetches the share offers for this device and turns a row's button press into a system share
 * sheet. onViewCreated finds the views and builds the REST interface. When a network is up it
 * calls requestRecommended; otherwise it only shows the no-connection dialog. A successful
 * response refills listRecommended and installs a new AdapterRecommendedApps that reports button
 * presses back to this fragment. onStop cancels the pending call, and since the request is made
 * only from onViewCreated, the list is fetched again only when the view is recreated.
 */
package cynevex.ladoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.Pojo.PojoRecommendedapps;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.AdapterRecommendedApps;
import cynevex.ladoo.adapters.OnRecommendedAppListener;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Tab 1 of the home pager: offers to share. A row's button shares its link with this device's id.
 */
public class ShareandEarnFragment extends Fragment implements OnRecommendedAppListener {

    ListView lvRecommended;
    SpinKitView spin_kitview;
    /**
     * The list handed to the adapter; it is cleared and refilled on each successful response, so
     * new results replace earlier ones rather than append to them.
     */
    ArrayList<PojoExpletus> listRecommended = new ArrayList<PojoExpletus>();
    RestInterface restInterface_recommended;
    /**
     * Held so onStop can cancel it; null before the first request and after a stop.
     */
    Call<PojoRecommendedapps> callRecommended;

    public ShareandEarnFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shareandearn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvRecommended = (ListView) view.findViewById(R.id.listview_recommended);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        // Must exist before requestRecommended runs, since that method creates its call from this
        // interface.
        restInterface_recommended = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestRecommended();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestRecommended() {
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The device id is the only field in the JSON body, so the server answers for this device
        // alone.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callRecommended = restInterface_recommended.getrecommendedapps(jsonObject);
        callRecommended.enqueue(new Callback<PojoRecommendedapps>() {
            @Override
            public void onResponse(Response<PojoRecommendedapps> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoRecommendedapps pojo = response.body();
                    // A successful HTTP reply can still report failure: only responseCode "1"
                    // fills the list, and any other value shows the generic error toast.
                    if (pojo.getResponseCode().equals("1")) {
                        listRecommended.clear();
                        if (pojo.getOfferDetails() != null) {
                            listRecommended.addAll(pojo.getOfferDetails());
                        }
                        // A new adapter is set on every response, and passing this fragment as the
                        // listener is how row buttons reach
                        // setOnItemButtonClickListenerRecommended. An empty or missing offer list
                        // still sets an empty adapter, which clears old rows before the no-offers
                        // toast.
                        lvRecommended.setAdapter(new AdapterRecommendedApps(getActivity(), listRecommended, ShareandEarnFragment.this, new AdView(getActivity())));
                        if (listRecommended.isEmpty()) {
                            Toast.makeText(getActivity(), "No offers available", Toast.LENGTH_SHORT).show();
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
                // The printed trace is searched rather than the exception type, so a timeout that
                // appears only as a cause also matches; any other failure just hides the spinner.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setOnItemButtonClickListenerRecommended(int pos, String link) {
        // The device id goes on as a query parameter, after any the link already has.
        String shareLink = link + (link.contains("?") ? "&" : "?") + "deviceId=" + AppConstants.getImeiNum(getActivity());
        // With the link built above, "page" becomes "page?deviceId=<id>" and "page?r=1" becomes
        // "page?r=1&deviceId=<id>"; the chooser then lets the user pick any app that takes plain
        // text.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_TEXT, shareLink);
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling and then clearing the reference makes a repeated onStop do nothing.
        if (callRecommended != null) {
            callRecommended.cancel();
            callRecommended = null;
        }
    }
}
