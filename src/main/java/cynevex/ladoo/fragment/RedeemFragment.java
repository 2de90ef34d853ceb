/*
 * Runs the redeem screen, where a user trades wallet balance for a mobile recharge of 20, 50 or
 * 100. When the view is created it fetches the wallet balance and the server time. These decide
 * which panel is shown and when the four-hour wait for each number ends. The operator list is
 * fetched on demand and picked from a dialog. Redeem checks the form, the balance, the profile
 * flag and the stored wait list in preferences, asks for confirmation and then sends the recharge
 * request; a success lowers the stored balance and appends the number with its wait end to that
 * list.
 */
package cynevex.ladoo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import cynevex.ladoo.Pojo.NotificationItem;
import cynevex.ladoo.Pojo.PojoOperator;
import cynevex.ladoo.Pojo.PojoRechargedNumberDetails;
import cynevex.ladoo.Pojo.PojoWalletinfo;
import cynevex.ladoo.Pojo.ResponseCode;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.AdapterOperator;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.storage.NoddyCash_Database;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A simple {@link Fragment} subclass.
 */
public class RedeemFragment extends Fragment implements View.OnClickListener {

    /**
     * These two panels and llRedeem are toggled so that one of the three shows at a time; see
     * updateUI and the success branch of requestForRecharge.
     */
    private LinearLayout notEnoughBalance, successfullrecharge;
    /**
     * Set by setActionText when the menu is prepared and null until then, which is why the network
     * callbacks check item before writing to rupeeAmount.
     */
    MenuItem item,item_notification;
    private ScrollView llRedeem;
    private RadioGroup radioGroup, radioGroupAmount;
    private RadioButton selfRadio, othersRadio, radio20, radio50, radio100;
    private EditText redeemNumber;
    private Button redeemButton;
    Button bt_offerwall,bt_rateus;
    private TextView rupeeAmount,walletBalance,selectOperator,selectAmount;
    /**
     * Three services built from the same base URL, one for each kind of request.
     */
    RestInterface restInterface_getoperator, restInterface_redeemrequest ,restInterface_walletBallance;
    /**
     * Kept in fields so onDestroyView can cancel whichever request is still pending.
     */
    Call<List<PojoOperator>> callOparator;
    Call<ResponseCode> callRedeemrequest;
    Call<PojoWalletinfo> callWalletBallance;
    SpinKitView spin_kitview;
    /**
     * Filled by requestOperator and read by both the operator dialog's adapter and its click
     * handler, so a tapped position maps to the same operator.
     */
    ArrayList<PojoOperator> listOperator;
    private MyPrefs myPrefs;
    /**
     * Server time text from the last balance response with code "1", parsed with format; null
     * until such a response arrives.
     */
    String currentdatetimeString;
    SimpleDateFormat format;
    /**
     * Used only when no recharge list is stored yet; it lives as long as the fragment does.
     */
    ArrayList<PojoRechargedNumberDetails> listOfRechargedNumbers;
    /**
     * Parallel lists rebuilt from the stored recharge list on each Redeem check: numbers.get(i)
     * and time.get(i) describe the same entry, and time holds the wait end as epoch milliseconds
     * in text.
     */
    ArrayList<String> numbers,time;
    /**
     * Kept in fields so the dialogs' own button listeners can dismiss them.
     */
    Dialog dialog,dialogWarning;
    TextView notification;
    ArrayList<NotificationItem> listNotification;
    private NoddyCash_Database noddyCashDatabase;

    public RedeemFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opting into the options menu is what makes onCreateOptionsMenu and onPrepareOptionsMenu
        // run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so the home menu items are not added
        // twice.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Reading the balance from preferences here means each menu refresh shows the latest
        // stored value, including one written by a callback.
        setActionText(myPrefs.getWalletBalance(),menu);
        super.onPrepareOptionsMenu(menu);
    }

    // Fills the notification badge and wallet balance in the action bar
    private void setActionText(String balance,Menu mMenu) {
        item_notification = mMenu.findItem(R.id.notification_icon);
        View v_notification =  MenuItemCompat.getActionView(item_notification);
        notification = (TextView) v_notification.findViewById(R.id.textview_notification);
        LinearLayout ll_notification = (LinearLayout) v_notification.findViewById(R.id.linear_notification);
        // The badge count is the size of the unread list, read fresh from the database on every
        // call. Zero unread hides the badge; three unread rows show "3".
        listNotification.clear();
        listNotification = noddyCashDatabase.getUnreadmessages();
        if (listNotification.size()>0) {
            if (item_notification != null) {
                notification.setVisibility(View.VISIBLE);
                notification.setText(String.valueOf(listNotification.size()));
            }}
        else {
            if (item_notification != null) {
                notification.setVisibility(View.GONE);
            }}
        // Opening notifications hides the badge at once and swaps the main container to
        // NotificationFragment; the count is read again the next time the menu is prepared.
        ll_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notification.setVisibility(View.GONE);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new NotificationFragment(), "Notification");
                ft.commit();
            }
        });


        item = mMenu.findItem(R.id.wallet_balance);
        View v = MenuItemCompat.getActionView(item);
        rupeeAmount = (TextView) v.findViewById(R.id.textview_rupee);
        LinearLayout ll_wallet = (LinearLayout) v.findViewById(R.id.linear_wallet);
        // Tapping the balance swaps the main container to WalletFragment.
        ll_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.mainContainer, new WalletFragment(), "Wallet");
                ft.commit();
            }
        });

        if (mMenu != null) {
            // The stored balance text is shown as is, with the rupee sign in front, so "75.3"
            // shows as the sign followed by 75.3.
            rupeeAmount.setText("\u20B9 " + balance);
        }
    }

    /**
     * The layout is inflated without attaching it to the container; its views are looked up later,
     * in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_redeem, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initComponents must run first because it creates myPrefs and the views the balance
        // callback writes to. noddyanimation must also run before the request, since
        // requestForWalletBalance shows spin_kitview straight away.
        initComponents(view);
        noddyanimation(view);
        // Without a connection only the alert is shown, and the screen keeps the panel chosen from
        // the cached balance.
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestForWalletBalance();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is right again whenever this screen comes back to the
        // front.
        getActivity().setTitle("Redeem");
    }


    private void initComponents(View view) {
        // Every later method and callback reads myPrefs, the lists or format, so this method has
        // to run before any click or response.
        myPrefs = new MyPrefs(getActivity());
        listOperator = new ArrayList<>();
        listOfRechargedNumbers = new ArrayList<>();
        numbers = new ArrayList<>();
        time = new ArrayList<>();
        // Pattern of the server time text in currentdatetimeString: seventeen digits, from the
        // year down to milliseconds.
        format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        listNotification = new ArrayList<NotificationItem>();
        noddyCashDatabase = new NoddyCash_Database(getActivity());
        restInterface_walletBallance = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_getoperator = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_redeemrequest = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        bt_offerwall = (Button) view.findViewById(R.id.button_offerwall);
        bt_rateus = (Button) view.findViewById(R.id.button_rateus);
        walletBalance = (TextView) view.findViewById(R.id.walletBalance);
        llRedeem = (ScrollView) view.findViewById(R.id.ll_redeem);
        notEnoughBalance = (LinearLayout) view.findViewById(R.id.notEnoughBalance);
        successfullrecharge = (LinearLayout) view.findViewById(R.id.linearlayout_successfullrecharge);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioGroupAmount = (RadioGroup) view.findViewById(R.id.radioGroup_amount);
        selfRadio = (RadioButton) view.findViewById(R.id.radioSelf);
        othersRadio = (RadioButton) view.findViewById(R.id.radioOthers);
        radio20 = (RadioButton) view.findViewById(R.id.radiotwenty);
        radio50 = (RadioButton) view.findViewById(R.id.radiofifty);
        radio100 = (RadioButton) view.findViewById(R.id.radiohundred);
        redeemNumber = (EditText) view.findViewById(R.id.redeemMobileNum);
        redeemButton = (Button) view.findViewById(R.id.redeemButton);
        selectOperator = (TextView) view.findViewById(R.id.select_operator);
        selectAmount = (TextView) view.findViewById(R.id.select_ammount);

        radioGroup.setOnCheckedChangeListener(radioGroupCheckedListner);
        radioGroupAmount.setOnCheckedChangeListener(radioGroupCheckedListnerAmount);
        // The number field starts locked to the user's stored number, the same state the Self
        // radio choice sets.
        redeemNumber.setText(myPrefs.getUserMobilenumber());
        redeemNumber.setEnabled(false);
        redeemNumber.setTextColor(Color.BLACK);
        redeemButton.setOnClickListener(this);
        selectOperator.setOnClickListener(this);
        bt_offerwall.setOnClickListener(this);
        bt_rateus.setOnClickListener(this);

        // Panels are chosen from the cached balance at once, before the server balance arrives and
        // updateUI runs again.
        updateUI(myPrefs.getWalletBalance());

    }

    private void noddyanimation(View view) {
        // Only looks up the spinner view; each request shows it on start and hides it in both of
        // its callbacks.
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
    }

    private void requestForWalletBalance() {
        spin_kitview.setVisibility(View.VISIBLE);
        // The request body carries the device id and the unique id.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        callWalletBallance = restInterface_walletBallance.getwalletinfo(jsonObject);
        callWalletBallance.enqueue(new Callback<PojoWalletinfo>() {
            @Override
            public void onResponse(Response<PojoWalletinfo> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                if (response.isSuccess()) {//IF YOUR RESPONSE IS SUCCESS THIS METHOD WORK
                    PojoWalletinfo pojo = response.body();
                    // Code "1" is the only one that updates the balance. Other codes still store
                    // the verification flag, so the profile check in verifyBeforeRecharge uses the
                    // server's latest answer.
                    if (pojo.getResponseCode().equals("1")) {
                        myPrefs.setWalletBalance(pojo.getRemainingMoney());
                        // rupeeAmount exists only after the menu was prepared, hence the item
                        // check.
                        if (item != null){
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance()); }
                        walletBalance.setText(Html.fromHtml("You have <b> \u20B9 </b>" + pojo.getRemainingMoney()+ " in your wallet."));
                        myPrefs.setCompleteProfileVerification(pojo.getVerify());
                        updateUI(myPrefs.getWalletBalance());
                        // The server time is kept for the four-hour wait checks and for setting
                        // the next wait end.
                        currentdatetimeString = pojo.getDatetimee();
                        System.out.println("kamalamalmkkm  "+pojo.getDatetimee());
                    } else {
                        myPrefs.setCompleteProfileVerification(pojo.getVerify());
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {//IF YOUR RESPONSE IS NOT SUCCESSFUL
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Throwable t) {//IF ERROR OCCUR IN COMMUNICATING WITH SERVER
                spin_kitview.setVisibility(View.GONE);
                // Only a timeout is reported: the stack trace is printed into a string, which is
                // searched for the exception name, so other failures show nothing.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void updateUI(String walletBalance) {
        // The choice comes from the stored balance. Below 20, the smallest amount offered, only
        // the not-enough panel shows; otherwise only the redeem form shows. For example, "19.5"
        // gives the not-enough panel and "20" gives the form. The success panel is hidden in both
        // cases, since only a successful recharge shows it.
        if (Float.parseFloat(myPrefs.getWalletBalance()) < 20) {
            llRedeem.setVisibility(View.GONE);
            successfullrecharge.setVisibility(View.GONE);
            notEnoughBalance.setVisibility(View.VISIBLE);
        } else {
            successfullrecharge.setVisibility(View.GONE);
            notEnoughBalance.setVisibility(View.GONE);
            llRedeem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity, and each branch is independent. The two network
        // branches check connectivity first and show the alert instead of sending.
        if (v == selectOperator){
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                requestOperator();
            } else {
                ConnectionCheck.alertDialog(getActivity());
            }
        }
        if(v == redeemButton){
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                verifyBeforeRecharge();
            } else {
                ConnectionCheck.alertDialog(getActivity());
            }
        }
        if (v == bt_offerwall){
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The offer button replaces the main container with HomeFragment.
            ft.replace(R.id.mainContainer, new HomeFragment(), "FMRC");
            ft.commit();
        }
        if (v == bt_rateus){
            // Opens the app's store page in any app that handles ACTION_VIEW.
            Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cynevex.ladoo"));
            startActivity(moreapps);
        }
    }

    private void requestOperator(){
        spin_kitview.setVisibility(View.VISIBLE);
        // listOperator is cleared before each fetch so an earlier fetch's operators are not listed
        // twice. The button stays disabled until one of the callbacks re-enables it, so only one
        // fetch runs at a time.
        listOperator.clear();
        selectOperator.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        callOparator = restInterface_getoperator.getOperator(jsonObject);
        callOparator.enqueue(new Callback<List<PojoOperator>>() {
            @Override
            public void onResponse(Response<List<PojoOperator>> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                selectOperator.setEnabled(true);
                if (response.isSuccess()) {//IF YOUR RESPONSE IS SUCCESS THIS METHOD WORK
                    List<PojoOperator> list = response.body();
                    listOperator.addAll(list);
                    // The dialog opens only after the list has arrived, because its adapter reads
                    // listOperator.
                    setvalueDialogOperator("Select Operator", "operator");
                } else {
                    Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Throwable t) {//IF ERROR OCCUR IN COMMUNICATING WITH SERVER
                spin_kitview.setVisibility(View.GONE);
                selectOperator.setEnabled(true);
                // As in the balance request, only a timeout is reported to the user.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection."+t, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    RadioGroup.OnCheckedChangeListener radioGroupCheckedListner = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Self locks the number field to the stored number, trimmed. Others unlocks the field
            // and empties it, so the user must type a number.
            switch (checkedId) {
                case R.id.radioSelf:
                    redeemNumber.setEnabled(false);
                    redeemNumber.setText(myPrefs.getUserMobilenumber().trim());
                    redeemNumber.setTextColor(Color.BLACK);
                    break;
                case R.id.radioOthers:
                    redeemNumber.setEnabled(true);
                    redeemNumber.setText("");
                    break;

                default:
                    break;
            }

        }
    };

    RadioGroup.OnCheckedChangeListener radioGroupCheckedListnerAmount = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The chosen amount is written as text into selectAmount, which verifyBeforeRecharge
            // parses and requestForRecharge sends; the fifty choice, for example, leaves "50".
            switch (checkedId) {
                case R.id.radiotwenty:
                    selectAmount.setText("20");
                    break;
                case R.id.radiofifty:
                   selectAmount.setText("50");
                    break;
                case R.id.radiohundred:
                    selectAmount.setText("100");
                    break;

                default:
                    break;
            }

        }
    };

    private void setvalueDialogOperator(String tittle, final String fromWhich) {
        // Shows listOperator in a list dialog. A tap copies that row's operator name into
        // selectOperator, which is what validation checks and the recharge request sends.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style. KamalDialogTheme);
        builder.setTitle(tittle)
                .setAdapter(new AdapterOperator(getActivity(), listOperator),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int which) {

                                selectOperator.setText(listOperator.get(which).getOperatorName());
                            }
                        })
        ;
        Dialog dialog = builder.create();
        // On KitKat and older the window background is made transparent before the dialog is
        // shown.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.show();
    }


    private void verifyBeforeRecharge(){

        // Form check: an empty number, a number under ten characters, or a label that still holds
        // its prompt text "Select Operator" or "Select Amount" stops here with a toast.
        if (redeemNumber.getText().toString().equals("") || redeemNumber.getText().toString().length() < 10 ||
                selectOperator.getText().toString().trim().contains("Select Operator") || selectAmount.getText().toString().trim().contains("Select Amount")) {
            Toast.makeText(getActivity(), "Please fill details correctly", Toast.LENGTH_LONG).show();
        } else if (Float.parseFloat(selectAmount.getText().toString().trim()) > Float.parseFloat(myPrefs.getWalletBalance())) {
            Toast.makeText(getActivity(), "You don't have enough balance.", Toast.LENGTH_LONG).show();
        } else {
            // With a null verification flag nothing happens at all; a flag other than "1" sends
            // the user to complete the profile.
            if (myPrefs.getCompleteProfileVerification() != null) {
                if (myPrefs.getCompleteProfileVerification().equals("1")) {
                    time.clear();
                    numbers.clear();
                    Gson gson1 = new Gson();
                    Type type1 = new TypeToken<ArrayList<PojoRechargedNumberDetails>>() {
                    }.getType();
                    // The stored recharge list is JSON of PojoRechargedNumberDetails; a null
                    // result skips the wait check entirely.
                    ArrayList<PojoRechargedNumberDetails> arrayList = gson1.fromJson(myPrefs.getRechargeNumbers(), type1);
                    if (arrayList != null) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            numbers.add(arrayList.get(i).getNumber());
                            time.add(arrayList.get(i).getDateInLong());
                            System.out.println("hjhjhlkjhuh getnumberdetails 2 contains   " + arrayList.get(i).getNumber());
                        }
                        // indexOf gives the first entry for this number. The same index serves
                        // numbers, time and arrayList, because the loop filled all three in step.
                        if (numbers.contains(redeemNumber.getText().toString().trim())) {
                            Date date = null;
                            try {
                                // currentdatetimeString comes from the last wallet-balance
                                // response with code "1", in the yyyyMMddHHmmssSSS pattern of
                                // format. Using it instead of new Date() keeps the cooldown
                                // independent of the phone's clock setting; until such a
                                // response has come, the phone's clock stands in.
                                date = currentdatetimeString == null ? new Date() : format.parse(currentdatetimeString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  0   " + date);
                            System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  0   " + new Date(Long.parseLong(time.get(numbers.indexOf(redeemNumber.getText().toString().trim())))));
                            // The entry's time is the end of the wait. A recharge at 10:00 server
                            // time stored 14:00, so a try at 13:00 is before it and shows the
                            // warning, while a try at 15:00 passes.
                            if (date.before(new Date(Long.parseLong(time.get(numbers.indexOf(redeemNumber.getText().toString().trim())))))) {
                                System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  1   " + time.get(numbers.indexOf(redeemNumber.getText().toString().trim())));
                                warningDialog();
                            } else {
                                System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  2   " + time.get(numbers.indexOf(redeemNumber.getText().toString().trim())));
                                // The index is taken from numbers, so arrayList and time must be
                                // trimmed before numbers itself; removing from numbers first would
                                // shift the index. The shortened list is saved before the confirm
                                // dialog, so the expired entry is gone even if the user declines.
                                arrayList.remove(numbers.indexOf(redeemNumber.getText().toString().trim()));
                                time.remove(numbers.indexOf(redeemNumber.getText().toString().trim()));
                                numbers.remove(redeemNumber.getText().toString().trim());
                                Gson gson = new Gson();
                                String json = gson.toJson(arrayList);
                                myPrefs.setRechargeNumbers(json);
                                // By now the amount text is the whole number set by the amount
                                // choice, because prompt text was rejected above.
                                verifyPopUp(redeemNumber.getText().toString().trim(),Integer.parseInt(selectAmount.getText().toString().trim()),selectOperator.getText().toString());
                                System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  3   " + listOfRechargedNumbers.size());
                            }
                        } else {
                            System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  4   " + listOfRechargedNumbers.size());
                            // A number not in the list has no wait to respect.
                            verifyPopUp(redeemNumber.getText().toString().trim(),Integer.parseInt(selectAmount.getText().toString().trim()),selectOperator.getText().toString());
                        }
                    } else {
                        System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  5   " + listOfRechargedNumbers.size());
                        // With no stored list at all, every number goes straight to confirmation.
                        verifyPopUp(redeemNumber.getText().toString().trim(),Integer.parseInt(selectAmount.getText().toString().trim()),selectOperator.getText().toString());
                    }

                } else {
                    System.out.println("hjhjhlkjhuh getnumberdetails 2 contains  6   " + listOfRechargedNumbers.size());
                    completeProfileDialog();
                }
            }
        }
    }

    private void verifyPopUp(final String num,final int amnt,final String opertor){
        // Confirm dismisses the dialog and then starts the recharge with the same number, amount
        // and operator that were shown. Decline only cancels. The amount is passed on as text, so
        // 50 becomes "50".
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),R.style. KamalDialogTheme);
        alertDialogBuilder.setTitle("Redeem ?");
        alertDialogBuilder.setMessage("Mobile Number: " + num + "\n" + "Amount: " + amnt + "\n" + "Operator: " + opertor)
                .setCancelable(true)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestForRecharge(num, String.valueOf(amnt),opertor);
                    }
                })
                .setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    private void completeProfileDialog(){
        // Ok leads to ProfileFragment; cancelling leaves the user on this screen with nothing
        // sent.
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity(),R.style. KamalDialogTheme);
        ab.setTitle("Free Mobile Recharge ChampCash")
                .setMessage("Please update your profile. Once you update your profile, you will be allowed to proceed further for Recharge.")
                .setCancelable(true)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                               dialog.dismiss();
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.replace(R.id.mainContainer, new ProfileFragment(), "Profile");
                                ft.commit();
                            }
                        }
                );
        AlertDialog alertDialog = ab.create();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Window window = alertDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        alertDialog.show();
    }

    private void requestForRecharge(final String num,final String amount,String opertor){
        spin_kitview.setVisibility(View.VISIBLE);
        // The Redeem button stays disabled until a callback re-enables it, so a second tap cannot
        // send another request while this one is pending.
        redeemButton.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId",AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        // The service type is fixed to Mobile; the other fields are the chosen operator name, the
        // number to recharge, the user's own number and the amount text.
        jsonObject.addProperty("serType", "Mobile");
        jsonObject.addProperty("operatorName", opertor);
        jsonObject.addProperty("rechargePhoneNo", num);
        jsonObject.addProperty("userphoneNo", myPrefs.getUserMobilenumber());
        jsonObject.addProperty("txnAmount", amount);
        callRedeemrequest = restInterface_redeemrequest.rechargerequest(jsonObject);
        callRedeemrequest.enqueue(new Callback<ResponseCode>() {
            @Override
            public void onResponse(Response<ResponseCode> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                if (response.isSuccess()) {
                    ResponseCode responseCode = response.body();
                    // "1" means the recharge was done, so the balance, texts and panels are
                    // updated and the number's wait is recorded. "0" and "3" open the message
                    // dialog with different image keys, and any other code gives a toast.
                    if (responseCode.getResponseCode().equals("1")) {
                        // The balance is reduced locally by the recharged amount, without a new
                        // server call, in decimal so no float noise is stored. Example: "75.3"
                        // minus 50 is stored as "25.3". The next wallet-balance response
                        // overwrites it with the server value.
                        myPrefs.setWalletBalance(String.valueOf(new BigDecimal(myPrefs.getWalletBalance()).subtract(new BigDecimal(amount)).floatValue()));
                        if (item != null)
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance());
                        walletBalance.setText(Html.fromHtml("You have <b> \u20B9 </b>" + myPrefs.getWalletBalance()+" in your wallet."));
                        // The success panel replaces both the form and the not-enough panel.
                        successfullrecharge.setVisibility(View.VISIBLE);
                        llRedeem.setVisibility(View.GONE);
                        notEnoughBalance.setVisibility(View.GONE);
                        // Records the wait for this number, so a Redeem for it within four hours
                        // of this server time shows the warning.
                        setTimeAfter4HrsInPref(num);
                    } else if (responseCode.getResponseCode().equals("0")){
                        dialogMaxRecharge("nosmile","You have reach the maximux recharge limit for One Day i.e Rs. 100.You can recharge tommorrow.");
                    } else if (responseCode.getResponseCode().equals("3")){
                        dialogMaxRecharge("warning","We have observed unethical activity from your end which violates our privacy policy . We have tracked all your details and if this activity is repeated again ,your detail will be submitted to Delhi Cyber Crime Branch.");
                    }
                    else {
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {//IF YOUR RESPONSE IS NOT SUCCESSFUL
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void onFailure(Throwable t) {//IF ERROR OCCUR IN COMMUNICATING WITH SERVER
                spin_kitview.setVisibility(View.GONE);
                redeemButton.setEnabled(true);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection."+t, Toast.LENGTH_SHORT).show();
                } else if (isAdded()) {
                    // Any other failure is told too, unless it is the cancel of a gone screen.
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    private void dialogMaxRecharge(String image, String desc) {
        // Built fresh on each call into the shared dialog field, which the OK listener dismisses.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_spinwheel);
        dialog.setCancelable(true);
        // Back can close it, but a tap outside cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // The full-width layout and transparent background are applied after show.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView iv_emotion = (ImageView) dialog.findViewById(R.id.imageview_emotions);
        TextView tv_srycon = (TextView) dialog.findViewById(R.id.textview_srycon);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.textview_desc);
        TextView tv_desc2 = (TextView) dialog.findViewById(R.id.textview_desc2);
        // The image key picks the icon and heading: "nosmile" gives the sad icon with "Sorry",
        // "warning" the same icon with "warning", and any other key the smiling icon with
        // "Congratulation". desc fills the main text, and the second text line is hidden in all
        // three cases.
        if (image.equals("nosmile")) {
            iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
            tv_srycon.setText("Sorry");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        } else if (image.equals("warning")){
            iv_emotion.setBackgroundResource(R.mipmap.ic_notsmile);
            tv_srycon.setText("warning");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        }
        else {
            iv_emotion.setBackgroundResource(R.mipmap.ic_smile);
            tv_srycon.setText("Congratulation");
            tv_desc.setText(desc);
            tv_desc2.setVisibility(View.GONE);
        }
        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK fetches the wallet balance from the server again when connected, before
                // closing, so the screen follows the server's state after the response.
                if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                    requestForWalletBalance();
                } else {
                    ConnectionCheck.alertDialog(getActivity());
                }
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending calls are cancelled when the view is destroyed, so their callbacks do not update
        // views that are gone; while the app is only in the background they still finish.
        // Clearing the fields marks that nothing is in flight.
        if (callWalletBallance!=null){
            callWalletBallance.cancel();
            callWalletBallance=null;
        }
        if (callOparator!=null){
            callOparator.cancel();
            callOparator=null;
        }
        if (callRedeemrequest!=null){
            callRedeemrequest.cancel();
            callRedeemrequest=null;
        }

    }

    private void setTimeAfter4HrsInPref(String num){
        // Computes the end of the four-hour wait from the last server time. It stores that end
        // through setDateAndTime and appends it, with the number, to the stored recharge list.
        Date currentDatefromServer = null;
        try {
            // Without a server time from a balance fetch, the phone's clock stands in.
            currentDatefromServer = currentdatetimeString == null ? new Date() : format.parse(currentdatetimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDatefromServer);
        // Adds four hours, so a server time of 09:30:00.000 gives 13:30:00.000. This is stored as
        // epoch milliseconds from getTime and, in the list, as the decimal text of that number.
        calendar.add(Calendar.HOUR,4);
        Date nextfourhour = calendar.getTime();
        myPrefs.setDateAndTime(nextfourhour.getTime());
        Gson gson1 = new Gson();
        Type type1 = new TypeToken<ArrayList<PojoRechargedNumberDetails>>() {
        }.getType();
        ArrayList<PojoRechargedNumberDetails> arrayList = gson1.fromJson(myPrefs.getRechargeNumbers(), type1);
        // An existing stored list gets the new entry appended. Earlier entries stay, and
        // verifyBeforeRecharge drops expired ones later.
        if (arrayList != null) {
            PojoRechargedNumberDetails pojo = new PojoRechargedNumberDetails();
            pojo.setNumber(num);
            pojo.setDateInLong(String.valueOf(nextfourhour.getTime()));
            arrayList.add(pojo);
            Gson gson = new Gson();
            String json = gson.toJson(arrayList);
            myPrefs.setRechargeNumbers(json);
        } else {
            // With nothing stored yet, the entry goes into listOfRechargedNumbers, which is then
            // saved as the whole list.
            PojoRechargedNumberDetails pojo = new PojoRechargedNumberDetails();
            pojo.setNumber(num);
            pojo.setDateInLong(String.valueOf(nextfourhour.getTime()));
            listOfRechargedNumbers.add(pojo);
            Gson gson = new Gson();
            String json = gson.toJson(listOfRechargedNumbers);
            myPrefs.setRechargeNumbers(json);
        }
        System.out.println("timeformat is   22 " + nextfourhour);
        System.out.println("timeformat is   22 " + currentDatefromServer);
        System.out.println("timeformat is   lastget " + new Date(myPrefs.getDateAndTime()));


    }

    private void warningDialog(){

        // Shown when the number is still inside its wait. Back can close it, but a tap outside
        // cannot.
        dialogWarning = new Dialog(getActivity());
        dialogWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWarning.setContentView(R.layout.dialogsamenumber);
        dialogWarning.setCancelable(true);
        dialogWarning.setCanceledOnTouchOutside(false);
        dialogWarning.show();
        Window window = dialogWarning.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button cancel = (Button) dialogWarning.findViewById(R.id.button_cancel);
        // The cancel button only closes the dialog; nothing is sent and the form keeps its values.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWarning.dismiss();
            }
        });
    }
}
