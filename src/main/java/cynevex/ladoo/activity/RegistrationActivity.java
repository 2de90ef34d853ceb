/*
 * Checks the typed number and connectivity, then posts deviceId and phoneNo through
 * RestInterface.sendIt. A reply code of "1" saves the number and a sent flag in MyPrefs, then
 * hands over to SMSVerification with key "register" and closes this screen. Other replies and
 * timeouts only show a toast. A spinner and a disabled button cover the request, and onStop
 * cancels it.
 */
package cynevex.ladoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.ResponseCode;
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
 * Asks for the mobile number and has the server send a code to it; SMSVerification then checks
 * the code.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    EditText et_mobile;
    Button bt_register;
    SpinKitView spin_kitview;
    MyPrefs myPrefs;
    RestInterface restInterface_sendcode;
    /**
     * Held so that onStop can cancel an unfinished request.
     */
    Call<ResponseCode> callSendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        myPrefs = new MyPrefs(RegistrationActivity.this);
        et_mobile = (EditText) findViewById(R.id.edittext_mobile);
        bt_register = (Button) findViewById(R.id.button_register);
        spin_kitview = (SpinKitView) findViewById(R.id.spin_kit);
        restInterface_sendcode = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        bt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == bt_register) {
            String number = et_mobile.getText().toString().trim();
            // Only the trimmed length is tested. " 987654321 " trims to nine characters and is
            // refused, while any ten or more characters pass on to the connection check.
            if (number.length() < 10) {
                Toast.makeText(RegistrationActivity.this, "Please enter a valid mobile number", Toast.LENGTH_SHORT).show();
            } else if (ConnectionCheck.isConnectionAvailable(RegistrationActivity.this)) {
                requestCode(number);
            } else {
                ConnectionCheck.alertDialog(RegistrationActivity.this);
            }
        }
    }

    private void requestCode(final String number) {
        spin_kitview.setVisibility(View.VISIBLE);
        // Disabling the button stops a second tap from starting another sendIt; both callbacks
        // enable it again.
        bt_register.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        // SMSVerification later sends the same deviceId together with the number stored below, so
        // its requests name the device and number used here.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(RegistrationActivity.this));
        jsonObject.addProperty("phoneNo", number);

        callSendCode = restInterface_sendcode.sendIt(jsonObject);
        callSendCode.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                bt_register.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // Only the exact text "1" counts as success. Any other code, such as "0",
                    // shows the general error toast.
                    if (responseCode.getResponseCode().equals("1")) {
                        // Remembered so that Splash opens the code screen next time, even if the
                        // user leaves before verifying.
                        myPrefs.setUserMobilenumber(number);
                        myPrefs.setLoginMessageSend(true);
                        Intent sms = new Intent(RegistrationActivity.this, SMSVerification.class);
                        sms.putExtra("key", "register");
                        startActivity(sms);
                        // finish removes this screen, so Back from the code screen does not come
                        // here.
                        finish();
                    } else {
                        Toast.makeText(RegistrationActivity.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegistrationActivity.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                spin_kitview.setVisibility(View.GONE);
                bt_register.setEnabled(true);
                // The stack trace is rendered as text and searched, so a SocketTimeoutException
                // that appears only as the cause of another exception still matches. Other
                // failures show nothing.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(RegistrationActivity.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels any request still running when the screen stops and drops the reference. A later
        // tap starts a fresh call.
        if (callSendCode != null) {
            callSendCode.cancel();
            callSendCode = null;
        }
    }
}
