/*
 * Loads the stories this device has completed and lists them with Adaptercompleted_stories, in the
 * same way as the completed-offers tab. onViewCreated looks up the list and spinner and creates
 * the REST service. It calls requestStories only when a connection is available and shows
 * ConnectionCheck's alert otherwise. requestStories stores the enqueued call in callStories, and
 * the callback hides the spinner before installing the list or showing a toast. onStop cancels
 * whatever call is still held.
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

import cynevex.ladoo.Pojo.PojoStoryCompleted;
import cynevex.ladoo.Pojo.PojoStoryCompletedInfo;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.Adaptercompleted_stories;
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
 * Tab 1 of the completed screen: the stories this device has completed.
 */
public class CompletedStories extends Fragment {

    ListView lvStories;
    SpinKitView spin_kitview;
    RestInterface restInterface_stories;
    /**
     * The outstanding request from requestStories, kept so onStop can cancel it. It is null once
     * cleared.
     */
    Call<PojoStoryCompleted> callStories;

    public CompletedStories() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completedstories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvStories = (ListView) view.findViewById(R.id.listview_completedstories);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        // Created on every view creation, ahead of requestStories, which depends on it.
        restInterface_stories = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestStories();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestStories() {
        // Shown here and hidden only inside onResponse or onFailure.
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The only field sent is deviceId, taken from AppConstants.getImeiNum for this activity.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callStories = restInterface_stories.getcompletedstories(jsonObject);
        callStories.enqueue(new Callback<PojoStoryCompleted>() {
            @Override
            public void onResponse(Response<PojoStoryCompleted> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                // There are two levels of checking: isSuccess for the HTTP result, then the
                // server's responseCode string. Only "1" leads to the list; any other code shows
                // "Error.Please try again.".
                if (response.isSuccess()) {
                    PojoStoryCompleted pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        ArrayList<PojoStoryCompletedInfo> list = new ArrayList<PojoStoryCompletedInfo>();
                        // A null storyCompleted array counts as no stories. The list is then set
                        // empty and the toast below fires.
                        if (pojo.getStoryCompleted() != null) {
                            list.addAll(pojo.getStoryCompleted());
                        }
                        // A new adapter replaces any earlier one on each response.
                        lvStories.setAdapter(new Adaptercompleted_stories(getActivity(), list));
                        if (list.isEmpty()) {
                            Toast.makeText(getActivity(), "No completed stories", Toast.LENGTH_SHORT).show();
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
                // The stack trace is searched as text for the timeout name. Other failures leave
                // no message beyond the hidden spinner.
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels an unfinished request on stop and clears the field, so a later onStop skips it.
        if (callStories != null) {
            callStories.cancel();
            callStories = null;
        }
    }
}
