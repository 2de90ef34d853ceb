/*
 * Loads the user's profile from the server into a form and sends edits back when Save is pressed.
 * onViewCreated binds the views, registers this fragment as Save's click listener and calls
 * requestProfile if a connection is available. The load callback copies name, email and gender
 * into the fields. onClick reads and validates the form, then updateProfile posts it and, on
 * responseCode "1", copies the same values into MyPrefs. Each request is held in its own field so
 * onStop can cancel either, and both failure paths share showFailure.
 */
package cynevex.ladoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.Pojoprofile;
import cynevex.ladoo.R;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows the user's name, email and gender from the server and saves changes to them.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    EditText et_name, et_email;
    RadioGroup rg_gender;
    Button bt_save;
    SpinKitView spin_kitview;
    MyPrefs myPrefs;
    RestInterface restInterface_profile;
    /**
     * The load request. requestProfile sets it, and onStop cancels it.
     */
    Call<Pojoprofile> callGetProfile;
    /**
     * The save request. updateProfile sets it, and onStop cancels it.
     */
    Call<Pojoprofile> callUpdateProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myPrefs = new MyPrefs(getActivity());
        et_name = (EditText) view.findViewById(R.id.edittext_name);
        et_email = (EditText) view.findViewById(R.id.edittext_email);
        rg_gender = (RadioGroup) view.findViewById(R.id.radiogroup_gender);
        bt_save = (Button) view.findViewById(R.id.button_save);
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
        restInterface_profile = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        // Registered before the profile has loaded. The checks in onClick apply whether or not the
        // fields were filled from the server.
        bt_save.setOnClickListener(this);

        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestProfile();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    private void requestProfile() {
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        // The user is identified by deviceId plus the stored uniqueId, and updateProfile sends the
        // same pair.
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());

        callGetProfile = restInterface_profile.getprofileinfo(jsonObject);
        callGetProfile.enqueue(new Callback<Pojoprofile>() {
            @Override
            public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
                // Hidden before any branch, so it disappears whatever the response.
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    Pojoprofile pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        et_name.setText(pojo.getUserName());
                        et_email.setText(pojo.getEmail());
                        // The match ignores case, so "male" or "MALE" also selects the male
                        // button. Any other value, including null, leaves the group's selection
                        // unchanged.
                        if ("Male".equalsIgnoreCase(pojo.getGender())) {
                            rg_gender.check(R.id.radio_male);
                        } else if ("Female".equalsIgnoreCase(pojo.getGender())) {
                            rg_gender.check(R.id.radio_female);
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
                showFailure(t);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This fragment is the listener itself, so the view is compared with bt_save before
        // anything happens.
        if (v == bt_save) {
            // Trimmed, so input made only of spaces counts as empty.
            String name = et_name.getText().toString().trim();
            String email = et_email.getText().toString().trim();
            // Stays empty when neither radio button is checked, which fails the check below.
            String gender = "";
            if (rg_gender.getCheckedRadioButtonId() == R.id.radio_male) {
                gender = "Male";
            } else if (rg_gender.getCheckedRadioButtonId() == R.id.radio_female) {
                gender = "Female";
            }
            // All three values are required. For example, a name and email with no gender chosen
            // shows "Please fill all the fields" and sends nothing.
            if (name.length() == 0 || email.length() == 0 || gender.length() == 0) {
                Toast.makeText(getActivity(), "Please fill all the fields", Toast.LENGTH_SHORT).show();
            } else if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                updateProfile(name, email, gender);
            } else {
                ConnectionCheck.alertDialog(getActivity());
            }
        }
    }

    /**
     * The parameters are final because the callback reads them to store the values once the server
     * accepts them.
     */
    private void updateProfile(final String name, final String email, final String gender) {
        spin_kitview.setVisibility(View.VISIBLE);
        // Disabled while the save is in flight, so further taps send no second update. Both
        // callbacks enable it again.
        bt_save.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        jsonObject.addProperty("userName", name);
        jsonObject.addProperty("email", email);
        // The body carries the same identifying pair as the load request, plus the three edited
        // values.
        jsonObject.addProperty("gender", gender);

        callUpdateProfile = restInterface_profile.updateprofile(jsonObject);
        callUpdateProfile.enqueue(new Callback<Pojoprofile>() {
            @Override
            public void onResponse(Response<Pojoprofile> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                bt_save.setEnabled(true);
                if (response.isSuccess()) {
                    Pojoprofile pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        // Prefs change only after the server reports responseCode "1". A rejected
                        // or failed save leaves the stored values as they were.
                        myPrefs.setUserName(name);
                        myPrefs.setUserEmailid(email);
                        myPrefs.setUserGender(gender);
                        Toast.makeText(getActivity(), "Profile updated", Toast.LENGTH_SHORT).show();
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
                bt_save.setEnabled(true);
                showFailure(t);
            }
        });
    }

    /**
     * Prints the stack trace into a string and shows the connection toast only when it mentions
     * SocketTimeoutException. Any other failure gives no message.
     */
    private void showFailure(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        if (sw.toString().contains("SocketTimeoutException")) {
            Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume.
        getActivity().setTitle("Profile");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Either request may still be running when the fragment stops, so each one is cancelled
        // and cleared on its own.
        if (callGetProfile != null) {
            callGetProfile.cancel();
            callGetProfile = null;
        }
        if (callUpdateProfile != null) {
            callUpdateProfile.cancel();
            callUpdateProfile = null;
        }
    }
}
