/*
 * Fetches the offers this device has completed from the server and shows them in a list.
 * onViewCreated finds the views and builds the REST service. It calls requestCompleted only when
 * ConnectionCheck reports a connection, and shows its alert dialog otherwise. The enqueued call is
 * kept in callCompleted so onStop can cancel it, and its callback hides the spinner before either
 * filling the list or showing a toast. Loading starts only from onViewCreated, so after onStop the
 * list is fetched again only when the view is created again.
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

import cynevex.ladoo.Pojo.PojoCompletedOffers;
import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.AdapterCompleted;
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
 * Tab 0 of the completed screen: the offers this device has completed.
 */
public class CompletedOfferFragment extends Fragment {

    ListView lvCompleted;
    SpinKitView spin_kitview;
    RestInterface restInterface_completed;
    /**
     * The request still in flight. requestCompleted sets it, and onStop cancels it and sets it
     * back to null.
     */
    Call<PojoCompletedOffers> callCompleted;

    public CompletedOfferFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completedoffers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvCompleted = (ListView) view.findViewById(R.id.listview_completedoffers);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        // A new service is built each time the view is created, before requestCompleted needs it.
        restInterface_completed = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestCompleted();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestCompleted() {
        // Stays visible until one of the two callbacks hides it.
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The body carries a single field, deviceId, holding the value returned by
        // AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callCompleted = restInterface_completed.getcompletedoffers(jsonObject);
        callCompleted.enqueue(new Callback<PojoCompletedOffers>() {
            @Override
            public void onResponse(Response<PojoCompletedOffers> response, Retrofit retrofit) {
                // Hidden first so the spinner goes away whatever the outcome below.
                spin_kitview.setVisibility(View.GONE);
                // isSuccess checks the HTTP result. The server's own responseCode is checked next,
                // so an HTTP success can still end in the error toast.
                if (response.isSuccess()) {
                    PojoCompletedOffers pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        ArrayList<PojoExpletus> list = new ArrayList<PojoExpletus>();
                        // A missing offerDetails array counts as an empty one. That gives an
                        // adapter with no rows and the "No completed offers" toast.
                        if (pojo.getOfferDetails() != null) {
                            list.addAll(pojo.getOfferDetails());
                        }
                        // Each response installs a new adapter over a freshly built list.
                        lvCompleted.setAdapter(new AdapterCompleted(getActivity(), list));
                        if (list.isEmpty()) {
                            Toast.makeText(getActivity(), "No completed offers", Toast.LENGTH_SHORT).show();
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
                // The stack trace is printed into a string and searched for the timeout's class
                // name. Only then is a message shown; any other failure just hides the spinner.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels an unfinished request when the fragment stops. Clearing the field makes a
        // repeated onStop skip this block.
        if (callCompleted != null) {
            callCompleted.cancel();
            callCompleted = null;
        }
    }
}
