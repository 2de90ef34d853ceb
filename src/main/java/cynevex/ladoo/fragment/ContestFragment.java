/*
 * Requests the contest offers for this device and shows them with AdapterContestOffers.
 * onViewCreated binds the views and creates the REST service. It sends requestContest only when a
 * connection is available and shows ConnectionCheck's alert otherwise. The enqueued call is kept
 * in callContest, and its callback hides the spinner. It fills the list when the server answers
 * with responseCode "1" and shows a toast in every other case. onResume sets the activity title
 * each time the fragment comes to the front, and onStop cancels any call still held.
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

import cynevex.ladoo.Pojo.PojoContest;
import cynevex.ladoo.Pojo.PojoContestOffers;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.AdapterContestOffers;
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
 * The contest offers with their install status.
 */
public class ContestFragment extends Fragment {

    ListView lvContest;
    SpinKitView spin_kitview;
    RestInterface restInterface_contest;
    /**
     * The current request. requestContest sets it, and onStop clears it after cancelling.
     */
    Call<PojoContest> callContest;

    public ContestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contest, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvContest = (ListView) view.findViewById(R.id.listview_contest);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        restInterface_contest = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestContest();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestContest() {
        // Made visible before the request is sent; both callbacks hide it.
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The body holds just deviceId, from AppConstants.getImeiNum.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callContest = restInterface_contest.getcontest(jsonObject);
        callContest.enqueue(new Callback<PojoContest>() {
            @Override
            public void onResponse(Response<PojoContest> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                // An HTTP failure gives the "There is error" toast. An HTTP success with a
                // responseCode other than "1" gives "Error.Please try again.".
                if (response.isSuccess()) {
                    PojoContest pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        ArrayList<PojoContestOffers> list = new ArrayList<PojoContestOffers>();
                        // A missing contestDetails is handled as an empty list. The adapter then
                        // gets zero rows and "No contest available" is shown.
                        if (pojo.getContestDetails() != null) {
                            list.addAll(pojo.getContestDetails());
                        }
                        lvContest.setAdapter(new AdapterContestOffers(getActivity(), list));
                        if (list.isEmpty()) {
                            Toast.makeText(getActivity(), "No contest available", Toast.LENGTH_SHORT).show();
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
                // The match runs on the printed stack trace, which includes the cause chain. So a
                // SocketTimeoutException found as a cause also triggers the toast, while other
                // failures stay silent.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when the user returns to this fragment.
        getActivity().setTitle("Contest");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels an unfinished request on stop. The null check and reset make repeated onStop
        // calls skip the cancel.
        if (callContest != null) {
            callContest.cancel();
            callContest = null;
        }
    }
}
