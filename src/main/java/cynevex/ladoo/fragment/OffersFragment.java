/*
 * Downloads the offers for this device, saves the wallet balance sent with them and lists the
 * offers with HashofferAdapter. onViewCreated prepares the prefs, views, REST service and a row
 * click listener. It then calls requestOffers only when a connection is available. requestOffers
 * keeps its call in callOffers. On responseCode "1" the callback saves the balance, asks the
 * activity to rebuild its options menu and refills listOffers, the same list the click listener
 * reads from. onStop cancels any call still in flight.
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
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.Pojo.PojoMoneyandOffers;
import cynevex.ladoo.R;
import cynevex.ladoo.activity.DescriptionActivity;
import cynevex.ladoo.adapters.HashofferAdapter;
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
 * Tab 0 of the home pager: the offers list. A row opens DescriptionActivity for that offer.
 */
public class OffersFragment extends Fragment {

    ListView lvOffers;
    SpinKitView spin_kitview;
    /**
     * Shared by the adapter and the click listener. It is cleared and refilled in place on each
     * good response, and never replaced with a new list.
     */
    ArrayList<PojoExpletus> listOffers = new ArrayList<PojoExpletus>();
    RestInterface restInterface_offers;
    Call<PojoMoneyandOffers> callOffers;
    /**
     * Created in onViewCreated and used by the response callback to store the balance.
     */
    MyPrefs myPrefs;

    public OffersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPrefs = new MyPrefs(getActivity());
        lvOffers = (ListView) view.findViewById(R.id.listview_offers);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        restInterface_offers = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        // Registered before any data arrives; until the list is filled there are no rows to click.
        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into listOffers.
                PojoExpletus pojo = listOffers.get(position);
                Intent intent = new Intent(getActivity(), DescriptionActivity.class);
                // The started activity receives these key names, not the getter names. For
                // example, getTrackingUrl() travels as "playStoreLink" and getClientName() as
                // "campaignType".
                intent.putExtra("appiconUrl", pojo.getImageUrl());
                intent.putExtra("appName", pojo.getSurveyName());
                intent.putExtra("appDescription", pojo.getDescription());
                intent.putExtra("offerinstruction", pojo.getInstruction());
                intent.putExtra("appPayout", pojo.getPayout());
                intent.putExtra("appActualPayout", pojo.getActualPayout());
                intent.putExtra("playStoreLink", pojo.getTrackingUrl());
                intent.putExtra("campaignType", pojo.getClientName());
                startActivity(intent);
            }
        });
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestOffers();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestOffers() {
        // Stays up until onResponse or onFailure hides it.
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // Only deviceId is sent, from AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callOffers = restInterface_offers.getHashOffers(jsonObject);
        callOffers.enqueue(new Callback<PojoMoneyandOffers>() {
            @Override
            public void onResponse(Response<PojoMoneyandOffers> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    PojoMoneyandOffers pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        // The balance arrives with the offer list and is saved only on
                        // responseCode "1", before the list is rebuilt.
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());
                        // Home shows the stored balance when its menu is prepared, so prepare it again.
                        getActivity().supportInvalidateOptionsMenu();
                        // Cleared before adding, so a later response replaces the rows instead of
                        // appending. A null offerDetails leaves the list empty and triggers the
                        // toast below.
                        listOffers.clear();
                        if (pojo.getOfferDetails() != null) {
                            listOffers.addAll(pojo.getOfferDetails());
                        }
                        // A new AdView is created and handed to a new adapter each time a response
                        // is shown.
                        lvOffers.setAdapter(new HashofferAdapter(getActivity(), listOffers, new AdView(getActivity())));
                        if (listOffers.isEmpty()) {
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
                // Only a timeout produces a message, found by searching the printed stack trace.
                // Other failures just hide the spinner, and the stored balance keeps its earlier
                // value.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending request when the fragment stops and clears the field, so a second
        // onStop does nothing here.
        if (callOffers != null) {
            callOffers.cancel();
            callOffers = null;
        }
    }
}
