/*
 * Shows the user's wallet balances. Once the view exists, the fragment looks up its widgets and
 * the loading spinner. If a connection is available, it posts the device id and the unique id from
 * prefs to the walletMoney endpoint; otherwise it shows the connection alert. While the request
 * runs the spinner is visible. The reply either fills the three balance fields or shows a toast.
 * The request is held in a field until onDestroyView cancels it, and the recharge button swaps
 * this fragment for the redeem screen.
 */
package cynevex.ladoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoWalletinfo;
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

public class WalletFragment extends Fragment implements View.OnClickListener {

    Button bt_rechargewallet;
    TextView tv_remaining,tv_redeem,tv_total;
    SpinKitView spin_kitview;
    RestInterface restInterface_walletinfo;
    Call<PojoWalletinfo> callWalletInfo;
    MyPrefs myPrefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu, but it overrides no menu
        // callbacks itself.
        setHasOptionsMenu(true);
    }

    /**
     * The order matters: requestWallet uses myPrefs, the REST service and spin_kitview, so
     * initViews and noddyanimation must both run before it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*Here initialize views because,this method runs after onCreateView method.
        * This method will run whenever this fragment launch*/
        initViews(view);
        noddyanimation(view);
        if (ConnectionCheck.isConnectionAvailable(getActivity())) {
            requestWallet();
        } else {
            ConnectionCheck.alertDialog(getActivity());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        bt_rechargewallet = (Button) view.findViewById(R.id.button_rechargewallet);
        tv_remaining = (TextView) view.findViewById(R.id.textview__remaining);
        tv_redeem = (TextView) view.findViewById(R.id.textview__redeem);
        tv_total = (TextView) view.findViewById(R.id.textview__total);
        // The base URL is RestInterface.BASE_URL, the value read from prefs when that
        // interface was first loaded.
        restInterface_walletinfo = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        bt_rechargewallet.setOnClickListener(this);
    }

    /**
     * Only looks up the spinner; requestWallet and its callbacks then toggle its visibility.
     */
    private void noddyanimation(View view) {
        spin_kitview = (SpinKitView) view.findViewById(R.id.spin_kit);
    }
    private void requestWallet() {
        spin_kitview.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The request body is a JSON object with two string fields, deviceId and uniqueId, which
        // the Gson converter serializes.
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        jsonObject.addProperty("uniqueId", myPrefs.getUniqueId());
        // Kept in a field so that onDestroyView can cancel it.
        callWalletInfo = restInterface_walletinfo.getwalletinfo(jsonObject);
        // The call runs asynchronously, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can touch the views directly.
        callWalletInfo.enqueue(new Callback<PojoWalletinfo>() {
            @Override
            public void onResponse(Response<PojoWalletinfo> response, Retrofit retrofit) {
                spin_kitview.setVisibility(View.GONE);
                // isSuccess is true only for a 2xx HTTP status. A 2xx reply can still carry a
                // responseCode other than "1", which gets its own toast.
                if (response.isSuccess()) {
                    PojoWalletinfo pojo = response.body();
                    if (pojo.getResponseCode().equals("1")) {
                        tv_remaining.setText(pojo.getRemainingMoney());
                        tv_redeem.setText(pojo.getRedeemMoney());
                        // The server's strings are shown as received, with no number formatting.
                        tv_total.setText(pojo.getTotalMoney());
                    } else{
                        Toast.makeText(getActivity(), "Error.Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "There is error.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // The stack trace text is searched, so a timeout is recognised even when it is a
                // nested cause. Any other failure, including the cancellation from onDestroyView,
                // only hides the spinner.
                spin_kitview.setVisibility(View.GONE);
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection." + t, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored whenever this fragment comes back to the
        // foreground.
        getActivity().setTitle("Wallet");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled only once the view is gone, so a request running while the app is in the
        // background still fills the balances. Cleared after cancelling so that a later call
        // with no new request does nothing.
        if (callWalletInfo!=null)
        {
            callWalletInfo.cancel();
            callWalletInfo=null;
        }
    }
    /**
     * Every click is handled the same way because the recharge button is the only view given this
     * listener.
     */
    @Override
    public void onClick(View v) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Uses replace without addToBackStack, so Back does not return to the wallet from the
        // redeem screen.
        ft.replace(R.id.mainContainer, new RedeemFragment(),"Redeem");
        ft.commit();
    }
}
