/*
 * Runs the app's launch checks and then opens registration, SMS verification or the main screen.
 * onCreate stores a URL-decoded base URL in preferences and resets a daily message counter when
 * the weekday name changes. It then takes one of three paths: it shows a pushed message, requests
 * runtime permissions, or checks connectivity after a delay. On success these paths reach the same
 * gate: a rooted device gets an alert that closes the activity, otherwise checkAlreadyRegister
 * posts the device id and routes by the server's answer. The handler, mRun and mRunPending are
 * shared by onCreate, the permission callback and the lifecycle methods, so a delayed check that a
 * pause removed is posted again on resume.
 */
package cynevex.ladoo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.okhttp.OkHttpClient;
import com.stericson.RootTools.RootTools;

import cynevex.ladoo.Pojo.PojoAlredyRegister;
import cynevex.ladoo.Pojo.PojoPendingOffers;
import cynevex.ladoo.R;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements OnClickListener only for the Reload button; onClick ignores any other view.
 */
public class Splash extends AppCompatActivity implements View.OnClickListener {

    /**
     * Looked up in noddyanimation, which onCreate calls before any branch that changes its
     * visibility.
     */
    ProgressBar pbWelcome;
    MyPrefs myPrefs;
    /**
     * Kept as fields so the click listeners created inside dialogNotification and
     * suspectedUserDialog can dismiss them.
     */
    Dialog dialog, dialogSuspected;
    /**
     * Built by this class's createService with 10-second timeouts, unlike the uninstall service
     * below, which ServiceGenerator builds.
     */
    RestInterface restInterfaceAlreadyRegister;
    private RestInterface restInterfaceuninstall;
    Button bt_reload;
    Handler handler;
    String imagespre;
    /**
     * Replaced on each requestUninstalledToServer call, so it refers only to the most recently
     * enqueued request.
     */
    Call<PojoPendingOffers> calluninstall;
    /**
     * Matched in onRequestPermissionsResult; other codes go to the superclass.
     */
    final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    /**
     * Comma-terminated list of package names whose requests timed out in this run, for example
     * "a.b,c.d,".
     */
    String notremovedUninstalledfromserver = "";
    // True from posting mRun until it runs, so onResume can post again what onPause removed.
    boolean mRunPending;
    // Set by a denied permission, so Reload asks again instead of checking.
    boolean permissionDenied;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);


        myPrefs = new MyPrefs(Splash.this);
        // imagespre must be loaded before setBaseUrl, which uses it as the first piece of
        // the value it builds.
        imagespre = getResources().getString(R.string.preimages);


        setBaseUrl();
        // Must run before the branches below, which change pbWelcome's visibility.
        noddyanimation();
        bt_reload = (Button) findViewById(R.id.button_reload);
        restInterfaceuninstall = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);

        bt_reload.setOnClickListener(this);
        restInterfaceAlreadyRegister = createService(RestInterface.class, RestInterface.BASE_URL);


        handler = new Handler();

        // Compares localized weekday names: if "Monday" is stored and today is "Tuesday", the
        // counter goes to 0 and "Tuesday" is stored. Launching again exactly seven days later,
        // with no launch in between, gives the same name, so nothing is reset. A change of locale
        // changes the name and does reset it.
        Calendar sCalendar = Calendar.getInstance();
        String dayLongName = sCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        if (!dayLongName.equals(myPrefs.getDayOfWeek())) {
            myPrefs.setNumberOfMsgSend(0);
            myPrefs.setDayOfWeek(dayLongName);
        }


        // A "msg" extra takes priority: permissions are not requested on this path, and the checks
        // wait until the user taps Got it in the dialog.
        if (getIntent().getStringExtra("msg") != null) {
            pbWelcome.setVisibility(View.GONE);
            dialogNotification(getIntent().getStringExtra("msg"));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // From API 23 on the runtime permissions are requested first; older levels go
            // straight to the connectivity check.
            permissionCheck();
        } else {


            if (ConnectionCheck.isConnectionAvailable(Splash.this)) {
                // Below API 23 an anonymous Runnable with a 1-second delay is posted instead of
                // mRun. onPause removes only mRun, so this post is not cancelled, and mRunPending
                // stays false.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The handler was created on the main thread, so run already executes
                        // there and runOnUiThread runs the inner block at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (RootTools.isRootAvailable()) {

                                    rootedDeviceAlert();

                                } else {
                                    checkAlreadyRegister();
                                }
                            }
                        });
                    }
                }, 1000);
            } else {
                // Offline: Reload is shown so the user can retry once connected.
                pbWelcome.setVisibility(View.GONE);
                bt_reload.setVisibility(View.VISIBLE);
                ConnectionCheck.alertDialog(Splash.this);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start with all permissions granted, onCreate has already posted mRun, and this
        // re-post restarts the 2-second delay from zero. removeCallbacks first keeps only one copy
        // queued.
        if (mRunPending) {
            handler.removeCallbacks(mRun);
            handler.postDelayed(mRun, 2000);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void permissionCheck() {
        // Only the permissions not yet granted are requested; if all three are held, the
        // connectivity check follows directly.
        int phoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int accountpermission = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
        int receivesms = checkSelfPermission(Manifest.permission.RECEIVE_SMS);

        List<String> permissions = new ArrayList<String>();
        if (phoneState != PackageManager.PERMISSION_GRANTED) {

            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (accountpermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.GET_ACCOUNTS);

        }
        if (receivesms != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
        }

        if (!permissions.isEmpty()) {
            // The answer arrives in onRequestPermissionsResult; nothing else proceeds until then.
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        } else {

            if (ConnectionCheck.isConnectionAvailable(Splash.this)) {

                handler.postDelayed(mRun, 2000);
                mRunPending = true;
            } else {
                pbWelcome.setVisibility(View.GONE);
                ConnectionCheck.alertDialog(Splash.this);
            }

        }
    }

    /**
     * Proceeds only while handling the last entry, and only if that entry and all three
     * permissions are now granted. A denial shows Reload, which asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                // Trace: requested [READ_PHONE_STATE, RECEIVE_SMS], both granted. At i=0 all three
                // are held but i is not last, so nothing happens; at i=1 mRun is posted. With
                // [GRANTED, DENIED], i=0 fails the full check and i=1 shows Reload. An empty
                // result, as when the request is interrupted, does nothing.
                for (int i = 0; i < permissions.length; i++) {

                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED) {


                            // Acting only on the last entry posts mRun once rather than once per
                            // granted entry.
                            if (i == permissions.length - 1) {
                                if (ConnectionCheck.isConnectionAvailable(Splash.this)) {

                                    handler.postDelayed(mRun, 2000);
                                    mRunPending = true;
                                } else {
                                    pbWelcome.setVisibility(View.GONE);
                                    ConnectionCheck.alertDialog(Splash.this);
                                }
                            }
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // Any single denial is enough; Reload then calls permissionCheck again
                        // instead of checking registration.
                        permissionDenied = true;
                        pbWelcome.setVisibility(View.GONE);
                        bt_reload.setVisibility(View.VISIBLE);
                    }
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * A single instance, so removeCallbacks in onPause and onResume can find the same posted
     * object.
     */
    Runnable mRun = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the checks start, so a later onResume does not post the check
                    // a second time.
                    mRunPending = false;
                    if (RootTools.isRootAvailable()) {

                        rootedDeviceAlert();

                    } else {
                        checkAlreadyRegister();
                    }
                }
            });
        }
    };

    /**
     * Builds and stores the server's base URL: joins seven pieces in fixed order (imagespre, a2,
     * hash, "%2F", regex, svcx, "%2F") and URL-decodes the whole string. Decoding after joining
     * lets escapes such as "%2F" become "/". If decoding fails, null is stored.
     */
    private void setBaseUrl() {
        String a2 = getResources().getString(R.string.a2);
        String hash = getResources().getString(R.string.hash);
        String regex = getResources().getString(R.string.regex);
        String svcx = getResources().getString(R.string.svcx);

        String encoded = "";
        // Appends the seven pieces in index order, which gives the same result as one
        // concatenation.
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                encoded = encoded + imagespre;
            } else if (i == 1) {
                encoded = encoded + a2;
            } else if (i == 2) {
                encoded = encoded + hash;
            } else if (i == 3) {
                encoded = encoded + "%2F";
            } else if (i == 4) {
                encoded = encoded + regex;
            } else if (i == 5) {
                encoded = encoded + svcx;
            } else {
                encoded = encoded + "%2F";
            }
        }

        // Stays null only if the "UTF-8" charset is reported as unsupported.
        String baseUrl = null;
        try {
            baseUrl = URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Stored in MyPrefs; this activity builds its own services from RestInterface.BASE_URL
        // instead.
        myPrefs.setBaseUrl(baseUrl);

    }


    private void noddyanimation() {
        pbWelcome = (ProgressBar) findViewById(R.id.progressBar_wel);
    }

    /**
     * API 22 and up: with one active subscription only name1 is set; with two, name1 and name2. A
     * null list or any other count stores nothing. Older levels store the network operator name
     * when it is non-null. Exceptions are swallowed so the registration check goes on.
     */
    private void setOperatorsName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> listOfOperators = subscriptionManager.getActiveSubscriptionInfoList();
                if (listOfOperators == null) {
                } else if (listOfOperators.size() == 1) {
                    // getCarrierName returns a CharSequence, which String.valueOf turns into a
                    // String.
                    myPrefs.setOperatorsName1(String.valueOf(listOfOperators.get(0).getCarrierName()));
                } else if (listOfOperators.size() == 2) {
                    myPrefs.setOperatorsName1(String.valueOf(listOfOperators.get(0).getCarrierName()));
                    myPrefs.setOperatorsName2(String.valueOf(listOfOperators.get(1).getCarrierName()));
                }
            } catch (Exception e) {

            }
        } else {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String carrierName = telephonyManager.getNetworkOperatorName();
                if (carrierName != null) {
                    myPrefs.setOperatorsName1(carrierName);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Entered from mRun, the pre-API-23 runnable, Reload and Got it. It shows the progress bar and
     * hides Reload while the request runs.
     */
    private void checkAlreadyRegister() {
        setOperatorsName();
        pbWelcome.setVisibility(View.VISIBLE);
        bt_reload.setVisibility(View.GONE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(Splash.this));
        jsonObject.addProperty("appUsing", "Free Mobile Recharge ChampCash");
        final Call<PojoAlredyRegister> call = restInterfaceAlreadyRegister.getalreadyregister(jsonObject);
        // Retrofit delivers this callback on Android's main thread, so it can change views and
        // show toasts directly.
        call.enqueue(new Callback<PojoAlredyRegister>() {
            @Override
            public void onResponse(Response<PojoAlredyRegister> response, Retrofit retrofit) {

                // isSuccess means an HTTP 2xx status; other statuses go to the else branch below
                // with a toast.
                if (response.isSuccess()) {
                    PojoAlredyRegister responseCode = response.body();

                    System.out.println("problemtester big  1here    " + responseCode.getResponseCode());

                    if (responseCode.getResponseCode().equals("1")) {      //already registered


                        pbWelcome.setVisibility(View.GONE);
                        // Profile fields are saved before the suspect and version checks, so they
                        // are stored even when the user is then blocked or asked to update.
                        myPrefs.setUserEmailid(responseCode.getEmail());
                        myPrefs.setUserGender(responseCode.getGender());
                        myPrefs.setMyReferenceCode(responseCode.getRefCode());
                        myPrefs.setRegisteredFrom(responseCode.getRegisterSource());
                        myPrefs.setUniqueId(responseCode.getUniqueId());
                        myPrefs.setUserName(responseCode.getUserName());
                        myPrefs.setFbprofilepicid(responseCode.getFbImageUrlId());
                        myPrefs.setGoogleProfilePicUrl(responseCode.getGoogleImageUrlId());

                        // Compared as an exact string with the server's versionCode. "6.3" opens
                        // the app; "6.4" or "6.2" both show the update dialog.
                        String versionName = "6.3";


                        // An empty or "0" suspect flag means the user may continue; any other
                        // value shows the suspected-user dialog.
                        if (responseCode.getSuspectUser().equals("0") || responseCode.getSuspectUser().equals("")) {
                            if (versionName.equals(responseCode.getVersionCode())) {
                                allowUsertoOpen(responseCode.getPhoneNo(), responseCode.getResponseCode());
                            } else {
                                updateAvailable(responseCode.getPhoneNo(), responseCode.getStatus(), responseCode.getResponseCode());
                            }

                        } else {
                            suspectedUserDialog();
                        }


                    } else if (responseCode.getResponseCode().equals("0")) {       //not registered
                        pbWelcome.setVisibility(View.GONE);
                        if (myPrefs.isRegistered()) {
                            Intent sms = new Intent(Splash.this, SMSVerification.class);
                            sms.putExtra("key", "splash");
                            startActivity(sms);
                            finish();
                        } else if (myPrefs.isLoginMessageSend()) {
                            Intent sms = new Intent(Splash.this, SMSVerification.class);
                            sms.putExtra("key", "register");
                            startActivity(sms);
                            finish();
                        } else {
                            Intent register = new Intent(Splash.this, RegistrationActivity.class);
                            startActivity(register);
                            finish();
                        }
                    } else {

                        pbWelcome.setVisibility(View.GONE);
                        Toast.makeText(Splash.this, "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    pbWelcome.setVisibility(View.GONE);
                    Toast.makeText(Splash.this, "There is some error.Please try again.", Toast.LENGTH_SHORT).show();
                }

            }

            // Shows Reload for any failure, but shows the connection toast only when the printed
            // trace names SocketTimeoutException, including as a nested cause.
            @Override
            public void onFailure(Throwable t) {
                pbWelcome.setVisibility(View.GONE);
                bt_reload.setVisibility(View.VISIBLE);

                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Splash.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    /**
     * Builds a new Retrofit instance with a Gson converter on each call. It is static so it needs
     * no activity instance.
     */
    public static <S> S createService(Class<S> serviceclass, String baseurl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .client(defaultClient()).addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(serviceclass);
    }

    /**
     * Connect, read and write each time out after 10 seconds, and onFailure looks for the
     * SocketTimeoutException this produces.
     */
    static OkHttpClient defaultClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        return client;
    }

    @Override
    public void onClick(View v) {
        if (v == bt_reload) {
            // After a denial, the flag is reset and permissions are requested again rather than
            // checking registration.
            if (permissionDenied) {
                permissionDenied = false;
                pbWelcome.setVisibility(View.VISIBLE);
                bt_reload.setVisibility(View.GONE);
                permissionCheck();
            } else if (ConnectionCheck.isConnectionAvailable(Splash.this)) {
                if (RootTools.isRootAvailable()) {
                    rootedDeviceAlert();
                } else {
                    checkAlreadyRegister();
                }
            } else {
                pbWelcome.setVisibility(View.GONE);
                ConnectionCheck.alertDialog(Splash.this);
            }
        }

    }

    /**
     * Stops a pending mRun so it cannot start the checks after the activity leaves the foreground;
     * onResume posts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Removing the callback leaves mRunPending true, which is what makes onResume post it
        // again.
        if (handler != null) {
            handler.removeCallbacks(mRun);
        }

    }

    /**
     * Only Got it continues to the checks; since the dialog is cancelable, Back closes it without
     * running them.
     */
    private void dialogNotification(String msg) {
        dialog = new Dialog(Splash.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialognotification);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // setLayout is applied after show so the dialog window fills the screen width.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_tittle = (TextView) dialog.findViewById(R.id.textview_tittlenotification);
        TextView tv_message = (TextView) dialog.findViewById(R.id.textview_messagenotification);


        // Example: "TittleHiSubtittleYoMessageBye" gives title "Hi" (from after "Tittle" up to
        // "Subtittle") and message "Bye"; the text after "Subtittle" is not shown. "Subtittle"
        // must appear after "Tittle", or substring throws.
        if (msg.contains("Tittle")) {
            tv_tittle.setText(msg.substring(msg.indexOf("Tittle") + 6, msg.indexOf("Subtittle")));
            tv_message.setText(msg.substring(msg.indexOf("Message") + 7));
        } else {
            tv_tittle.setText("Free Mobile Recharge ChampCash");
            tv_message.setText(msg);
        }


        TextView tv_gotit = (TextView) dialog.findViewById(R.id.textview_gotit);
        tv_gotit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
                if (RootTools.isRootAvailable()) {
                    rootedDeviceAlert();
                } else {
                    checkAlreadyRegister();
                }

            }
        });

    }


    /**
     * Reached from allowUsertoOpen only when the stored list is non-empty. Each request is only
     * enqueued, and the main screen opens without waiting for the answers.
     */
    private void infoserveraboutUninstalled() {

        String packagesAppUninstalled = myPrefs.getListofAppUninstalled();
        // split drops trailing empty strings, so "a.b,c.d," gives ["a.b", "c.d"].
        String[] pack = packagesAppUninstalled.split(",");
        for (int i = 0; i < pack.length; i++) {

            // Connectivity is checked for each package, so going offline shows one alert per
            // remaining package.
            if (ConnectionCheck.isConnectionAvailable(Splash.this)) {
                requestUninstalledToServer(Splash.this, pack[i].trim());
            } else {
                ConnectionCheck.alertDialog(Splash.this);
            }

        }
        // Saves the packages whose requests have timed out so far; failures that arrive after
        // this line add theirs to the stored list.
        myPrefs.setListofAppUninstalled(notremovedUninstalledfromserver);
        pbWelcome.setVisibility(View.GONE);
        Intent intent = new Intent(Splash.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the device id and the trimmed package name; a successful reply needs no action.
     */
    private void requestUninstalledToServer(final Context context, final String packagename) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(context));
        jsonObject.addProperty("packagename", packagename.trim());

        calluninstall = restInterfaceuninstall.sendunistalledapp(jsonObject);
        calluninstall.enqueue(new Callback<PojoPendingOffers>() {
            @Override
            public void onResponse(Response<PojoPendingOffers> response, Retrofit retrofit) {

                if (response.isSuccess()) {

                    PojoPendingOffers pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(Splash.this, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
                    // Every entry ends with a comma: "a.b," and then "a.b,c.d,".
                    if (notremovedUninstalledfromserver.equals("")) {
                        notremovedUninstalledfromserver = packagename.trim() + ",";
                    } else {
                        notremovedUninstalledfromserver = notremovedUninstalledfromserver + packagename.trim() + ",";
                    }
                }
                // Runs on every failure, timeout or not, so the package goes back into the stored
                // list in MyPrefs for a later launch.
                myPrefs.setListofAppUninstalled(myPrefs.getListofAppUninstalled() + packagename.trim() + ",");
            }
        });

    }

    /**
     * Cancel closes the activity; Back closes only the dialog and leaves the splash with the
     * progress bar hidden.
     */
    private void suspectedUserDialog() {
        pbWelcome.setVisibility(View.GONE);
        dialogSuspected = new Dialog(Splash.this);
        dialogSuspected.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuspected.setContentView(R.layout.dialog_suspected);
        dialogSuspected.setCancelable(true);
        dialogSuspected.setCanceledOnTouchOutside(false);
        dialogSuspected.show();
        Window window = dialogSuspected.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button cancel = (Button) dialogSuspected.findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuspected.dismiss();
                finish();

            }
        });


    }

    /**
     * The phone number is saved and pending uninstalls are reported only when the installed-app
     * flag is set; otherwise the main screen opens directly.
     */
    private void allowUsertoOpen(final String phoneNo, final String alreadyRegisterStatus) {
        if (myPrefs.isInstalledAppStatus()) {
            myPrefs.setUserMobilenumber(phoneNo);
            // An empty stored list means no uninstall reports are pending.
            if (myPrefs.getListofAppUninstalled().equals("")) {
                Intent intent = new Intent(Splash.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                infoserveraboutUninstalled();
            }


        } else {
            Intent intent = new Intent(Splash.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so a "Mandatory" status leaves Update as the only button.
     * Any other status adds "No, Thanks", which continues as an up-to-date user would.
     */
    private void updateAvailable(final String phoneNo, String status, final String alreadyregisterStatus) {
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(Splash.this, android.R.style.Theme_DeviceDefault_Light));
        ab.setTitle("Free Mobile Recharge ChampCash ");
        ab.setMessage("A newer version of Free Mobile Recharge ChampCash is available. Would you like to update?");
        ab.setCancelable(false);


        if (status.equals("Mandatory")) {
            ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the store page with ACTION_VIEW without calling finish, so returning
                    // to the app shows this activity again.
                    Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cynevex.ladoo"));
                    startActivity(moreapps);

                }
            });
        } else {
            ab.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cynevex.ladoo"));
                    startActivity(moreapps);


                }
            });

            ab.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The progress bar is shown again while allowUsertoOpen decides where to go.
                    pbWelcome.setVisibility(View.VISIBLE);
                    allowUsertoOpen(phoneNo, alreadyregisterStatus);

                }
            });

        }
        ab.show();
    }

    /**
     * Back cannot close this alert; Ok is the only way out and closes the activity.
     */
    private void rootedDeviceAlert() {
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(Splash.this, android.R.style.Theme_DeviceDefault_Light));
        ab.setTitle("Free Mobile Recharge ChampCash");
        ab.setMessage("Sorry! Free Mobile Recharge ChampCash is not compatible with the Rooted Devices");
        ab.setCancelable(false);
        ab.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }
        });

        ab.show();
    }


}
