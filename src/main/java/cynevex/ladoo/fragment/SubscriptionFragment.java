/*
 * Fetches the subscription offers for this device and opens a detail screen for a tapped row.
 * onViewCreated wires the views and registers the row click handler. It then requests the list
 * only when a network is up; otherwise it shows the no-connection dialog. The callback replaces
 * the contents of listSubscription and sets a new AdapterSubscription on that same list, so click
 * positions index straight into it. onStop cancels a pending call, and the list is requested only
 * from onViewCreated.
 */
package cynevex.ladoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoSubscription;
import cynevex.ladoo.Pojo.PojoSubscriptionInfo;
import cynevex.ladoo.R;
import cynevex.ladoo.activity.DescriptionActivity;
import cynevex.ladoo.adapters.AdapterSubscription;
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
 * Tab 2 of the home pager ("Fill Form"): the subscription offers. A row opens DescriptionActivity.
 */
public class SubscriptionFragment extends Fragment {

    ListView lvSubscription;
    SpinKitView spin_kitview;
    /**
     * Click positions index into this list, so it must remain the list the adapter shows; it is
     * cleared and refilled on every successful response.
     */
    ArrayList<PojoSubscriptionInfo> listSubscription = new ArrayList<PojoSubscriptionInfo>();
    RestInterface restInterface_subscription;
    /**
     * Kept for onStop to cancel; null before a request and after a stop.
     */
    Call<PojoSubscription> callSubscription;

    public SubscriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvSubscription = (ListView) view.findViewById(R.id.listview_subscription);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        restInterface_subscription = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        // Registered before any data arrives; rows exist only once an adapter built on
        // listSubscription is set, so a clicked position falls within that list.
        lvSubscription.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PojoSubscriptionInfo pojo = listSubscription.get(position);
                // The whole offer travels as string extras, one fixed key per field; the tracking
                // URL goes under "playStoreLink" and the client name under "campaignType".
                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                intent.putExtra("appiconUrl", pojo.getImage());
                intent.putExtra("appName", pojo.getCampaignName());
                intent.putExtra("appDescription", pojo.getCampaignDescriptiom());
                intent.putExtra("offerinstruction", pojo.getCampaignInstruction());
                intent.putExtra("appPayout", pojo.getDisplayAmount());
                intent.putExtra("appActualPayout", pojo.getActualAmoutn());
                intent.putExtra("playStoreLink", pojo.getTrackingUrl());
                intent.putExtra("campaignType", pojo.getClientName());
                startActivity(intent);
            }
        });
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestSubscription();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestSubscription() {
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The device id is the only field sent; the server chooses the offers from it.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callSubscription = restInterface_subscription.getSubscription(jsonObject);
        callSubscription.enqueue(new Callback<PojoSubscription>() {
            @Override
            public void onResponse(Response<PojoSubscription> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoSubscription pojo = response.body();
                    // Only responseCode "1" counts as success. Any other code on a 2xx reply shows
                    // the first error text, while a non-2xx reply shows the second.
                    if (pojo.getResponseCode().equals("1")) {
                        listSubscription.clear();
                        if (pojo.getOfferDetails() != null) {
                            listSubscription.addAll(pojo.getOfferDetails());
                        }
                        // A null offer list leaves the list empty; the empty adapter then clears
                        // any old rows and the no-offers toast is shown.
                        lvSubscription.setAdapter(new AdapterSubscription(getActivity(), listSubscription));
                        if (listSubscription.isEmpty()) {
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
                // Only a timeout somewhere in the printed trace, causes included, produces a
                // toast; other failures just stop the spinner.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the field after cancelling makes a second onStop do nothing.
        if (callSubscription != null) {
            callSubscription.cancel();
            callSubscription = null;
        }
    }
}
