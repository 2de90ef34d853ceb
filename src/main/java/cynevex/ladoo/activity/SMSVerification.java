/*
 * Shows the number stored in MyPrefs and offers Verify and Resend. Resend, and the automatic
 * request on a fresh "splash" start, go through requestCode. Verify sends deviceId, phoneNo and
 * the typed code: to loginuser when key is "splash", and to getverificationstatus otherwise. Both
 * success paths save the reply's identifiers in MyPrefs and call openMain, which marks the user
 * registered and replaces this screen with MainActivity. Each request kind has its own Call field,
 * so onStop can cancel all three.
 */
package cynevex.ladoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoAlredyRegister;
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
 * Checks the code the server sent to the stored number. With key "register" the code signs the
 * device up; with key "splash" (a registered user) it logs in, and a new code is asked for first.
 */
public class SMSVerification extends AppCompatActivity implements View.OnClickListener {

    TextView tv_smsinfo;
    EditText et_code;
    Button bt_verify, bt_resend;
    SpinKitView spin_kitview;
    MyPrefs myPrefs;
    /**
     * Any value other than "splash", null included, takes the sign-up path, because the tests use
     * "splash".equals(key).
     */
    String key;
    RestInterface restInterface_verify;
    /**
     * One field per request kind, so a resend does not overwrite the handle of a running sign-up
     * or login.
     */
    Call<ResponseCode> callSendCode;
    Call<ResponseCode> callSignUp;
    Call<PojoAlredyRegister> callLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsverification);

        myPrefs = new MyPrefs(SMSVerification.this);
        key = getIntent().getStringExtra("key");
        tv_smsinfo = (TextView) findViewById(R.id.textview_smsinfo);
        et_code = (EditText) findViewById(R.id.edittext_code);
        bt_verify = (Button) findViewById(R.id.button_verify);
        bt_resend = (Button) findViewById(R.id.button_resend);
        spin_kitview = (SpinKitView) findViewById(R.id.spin_kit);
        restInterface_verify = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        // The number shown is the same one every request below sends as phoneNo.
        tv_smsinfo.setText("Enter the code sent to " + myPrefs.getUserMobilenumber());
        bt_verify.setOnClickListener(this);
        bt_resend.setOnClickListener(this);

        // Only after a re-creation is the code already on its way.
        if ("splash".equals(key) && savedInstanceState == null) {
            // With no connection, only the dialog is shown and no code is requested; the user has
            // to press Resend later.
            if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                requestCode();
            } else {
                ConnectionCheck.alertDialog(SMSVerification.this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // These are two separate ifs, but a view can equal only one of the buttons, so at most one
        // branch runs.
        if (v == bt_resend) {
            if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                requestCode();
            } else {
                ConnectionCheck.alertDialog(SMSVerification.this);
            }
        }
        if (v == bt_verify) {
            String code = et_code.getText().toString().trim();
            // Only emptiness is tested here. Length and content are left to the server, whose "0"
            // reply is shown as a wrong code.
            if (code.length() == 0) {
                Toast.makeText(SMSVerification.this, "Please enter the code", Toast.LENGTH_SHORT).show();
            } else if (ConnectionCheck.isConnectionAvailable(SMSVerification.this)) {
                if ("splash".equals(key)) {
                    requestLogin(code);
                } else {
                    requestSignUp(code);
                }
            } else {
                ConnectionCheck.alertDialog(SMSVerification.this);
            }
        }
    }

    /**
     * Shared by sign-up and login so both send the same three properties. phoneNo is read from
     * MyPrefs when the call is made, not from the screen.
     */
    private JsonObject verifyJson(String code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(SMSVerification.this));
        jsonObject.addProperty("phoneNo", myPrefs.getUserMobilenumber());
        jsonObject.addProperty("code", code);
        return jsonObject;
    }

    /**
     * Both buttons stay enabled while this runs, and only the spinner shows progress. callSendCode
     * always holds the most recent request.
     */
    private void requestCode() {
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(SMSVerification.this));
        jsonObject.addProperty("phoneNo", myPrefs.getUserMobilenumber());

        callSendCode = restInterface_verify.sendIt(jsonObject);
        callSendCode.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // A "1" only confirms that the code was sent; the user still has to type it
                    // and press Verify.
                    if (responseCode.getResponseCode().equals("1")) {
                        Toast.makeText(SMSVerification.this, "Code sent", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerification.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                spin_kitview.setVisibility(View.GONE);
                showFailure(t);
            }
        });
    }

    private void requestSignUp(String code) {
        spin_kitview.setVisibility(View.VISIBLE);
        // Verify stays disabled until a callback runs, so the same code is not submitted twice at
        // once.
        bt_verify.setEnabled(false);
        callSignUp = restInterface_verify.getverificationstatus(verifyJson(code));
        callSignUp.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // On "1", uniqueId and refCode are saved before openMain, so the main screens
                    // can find them in MyPrefs. On "0" the screen stays open for another try.
                    if (responseCode.getResponseCode().equals("1")) {
                        myPrefs.setUniqueId(responseCode.getUniqueId());
                        myPrefs.setMyReferenceCode(responseCode.getRefCode());
                        openMain();
                    } else if (responseCode.getResponseCode().equals("0")) {
                        Toast.makeText(SMSVerification.this, "Wrong code. Please try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerification.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                spin_kitview.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                showFailure(t);
            }
        });
    }

    private void requestLogin(String code) {
        spin_kitview.setVisibility(View.VISIBLE);
        bt_verify.setEnabled(false);
        // loginuser replies with PojoAlredyRegister, while sign-up replies only with ResponseCode,
        // so the two are handled by separate callbacks.
        callLogin = restInterface_verify.loginuser(verifyJson(code));
        callLogin.enqueue(new Callback<PojoAlredyRegister>() {
            @Override
            public void onResponse(Response<PojoAlredyRegister> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                if (response.isSuccess()) {
                    PojoAlredyRegister pojo = response.body();
                    // Unlike sign-up, a login also copies email, gender and userName from the
                    // reply into MyPrefs before openMain.
                    if (pojo.getResponseCode().equals("1")) {
                        myPrefs.setUniqueId(pojo.getUniqueId());
                        myPrefs.setUserEmailid(pojo.getEmail());
                        myPrefs.setUserGender(pojo.getGender());
                        myPrefs.setUserName(pojo.getUserName());
                        myPrefs.setMyReferenceCode(pojo.getRefCode());
                        // The number sent is kept when the reply leaves it out.
                        if (pojo.getPhoneNo() != null) {
                            myPrefs.setUserMobilenumber(pojo.getPhoneNo());
                        }
                        openMain();
                    } else if (pojo.getResponseCode().equals("0")) {
                        Toast.makeText(SMSVerification.this, "Wrong code. Please try again.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerification.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SMSVerification.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                spin_kitview.setVisibility(View.GONE);
                bt_verify.setEnabled(true);
                showFailure(t);
            }
        });
    }

    /**
     * The registered flag is set before MainActivity starts. finish then removes this screen, so
     * Back from the main screen does not return to code entry.
     */
    private void openMain() {
        myPrefs.setRegistered(true);
        Intent intent = new Intent(SMSVerification.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A toast appears only for a timeout found anywhere in the printed trace, causes included.
     * Every other failure is silent, and the caller has already hidden the spinner.
     */
    private void showFailure(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        if (sw.toString().contains("SocketTimeoutException")) {
            Toast.makeText(SMSVerification.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancels each request still held and clears its field. onCreate does not run again on return,
     * so no new code is requested until Resend or Verify is pressed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (callSendCode != null) {
            callSendCode.cancel();
            callSendCode = null;
        }
        if (callSignUp != null) {
            callSignUp.cancel();
            callSignUp = null;
        }
        if (callLogin != null) {
            callLogin.cancel();
            callLogin = null;
        }
    }
}
