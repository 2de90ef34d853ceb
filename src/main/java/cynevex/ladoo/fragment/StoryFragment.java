/*
 * Shows a list of stories fetched from a REST service and lets the user open or share each one. A
 * load starts when the fragment becomes visible with a view, or on a swipe refresh. requestStory
 * posts the device id, stores the returned wallet balance that the options menu shows, and
 * rebuilds listOfStory and its adapter. Sharing builds a tracking link for the chosen row and
 * sends it to a second service that returns a short id, then opens a dialog whose buttons share
 * the story name and that id through a fixed app package. The iv_noddy frame animation runs while
 * a request is pending, and both pending calls are cancelled in onDestroyView.
 */
package cynevex.ladoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import cynevex.ladoo.Pojo.PojoStory;
import cynevex.ladoo.Pojo.PojoStoryInfo;
import cynevex.ladoo.Pojo.PojoUrlShortner;
import cynevex.ladoo.R;
import cynevex.ladoo.adapters.AdapterStory;
import cynevex.ladoo.adapters.OnStoryReadClickListener;
import cynevex.ladoo.retrofitwork.ConnectionCheck;
import cynevex.ladoo.retrofitwork.RestInterface;
import cynevex.ladoo.retrofitwork.ServiceGenerator;
import cynevex.ladoo.utils.MyPrefs;
import cynevex.ladoo.utils.ScrollingListView;
import cynevex.ladoo.utils.app_constants.AppConstants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class StoryFragment extends Fragment implements OnStoryReadClickListener, SwipeRefreshLayout.OnRefreshListener{
    SwipeRefreshLayout swipeRefreshLayout;
    RestInterface restInterface_story;
    ListView lvStory;
    /**
     * Rows behind the current adapter. The share callbacks and the dialog index it by adapter
     * position, so it has to stay in step with the adapter set in requestStory.
     */
    ArrayList<PojoStoryInfo> listOfStory;
    AnimationDrawable animationDrawable;
    ImageView iv_noddy;
    RestInterface restInterface_shorturl;
    /**
     * The current story request, kept so that a newer load or onDestroyView can cancel it. It is
     * null again after the view is destroyed.
     */
    Call<PojoStory> callStory;
    /**
     * Only the latest shortener request is held here, so onDestroyView cancels that one alone.
     */
    Call<PojoUrlShortner> callShortUrl;
    Dialog dialog;
    /**
     * Filled by setActionText while the menu is prepared. The story callback writes to it only
     * once item is non-null, that is, after the menu has been prepared at least once.
     */
    TextView rupeeAmount;
    MenuItem item;
    /**
     * Created in initViews, so onPrepareOptionsMenu relies on onViewCreated having run before the
     * menu is prepared.
     */
    MyPrefs myPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls this fragment's onCreateOptionsMenu or
        // onPrepareOptionsMenu, and the wallet balance would not be shown.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items added earlier by the host or other fragments, so only menu_home's items
        // remain while this fragment supplies the menu.
        menu.clear();
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the action view shows whatever balance was last
        // stored.
        setActionText(myPrefs.getWalletBalance(), menu);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Finds the wallet item and the text view inside its custom action view, keeps both in fields
     * for later updates, and writes the rupee sign before the balance; a stored balance of "25"
     * shows as "₹ 25".
     */
    private void setActionText(String balance, Menu mMenu) {
        item = mMenu.findItem(R.id.wallet_balance);
        rupeeAmount = (TextView) MenuItemCompat.getActionView(item).findViewById(R.id.textview_rupee);
        if (mMenu != null) {
            rupeeAmount.setText("\u20B9 " + balance);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Its child views are looked up in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_story, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view exists, as a pager gives it; the list
        // loads only once there is a view to show it in.
        if (isVisibleToUser && getView() != null) {
            if (ConnectionCheck.isConnectionAvailable(getActivity())) {
                // animationDrawable stays null until noddyanimation has run, so the spinner is
                // shown only after that point.
                if (animationDrawable != null) {
                    iv_noddy.setVisibility(View.VISIBLE);
                    animationDrawable.start();
                }
                requestStory();
            } else
                ConnectionCheck.alertDialog(getActivity());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filling the fields here means setUserVisibleHint, onRefresh and the menu find them once
        // a view exists.
        initViews(view);
        noddyanimation(view);

    }

    private void initViews(View view) {
        myPrefs = new MyPrefs(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout_story);
        // Two service instances on different base URLs: one loads stories and the other shortens
        // share links.
        restInterface_story = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL);
        restInterface_shorturl = ServiceGenerator.createService(RestInterface.class, RestInterface.BASE_URL_FORURLSHORTNER);
        // Each new view starts with an empty list, which the first successful load fills.
        listOfStory = new ArrayList<PojoStoryInfo>();
        lvStory = (ListView) view.findViewById(R.id.listview_story);
        // A pull-down gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void noddyanimation(View view) {
        iv_noddy = (ImageView) view.findViewById(R.id.imageview_noddyprogress);
        // The image's background serves as the frame animation. It is started before each request
        // and stopped when that request answers.
        animationDrawable = (AnimationDrawable) iv_noddy.getBackground();
    }

    @Override
    public void onRefresh() {
        // Unlike setUserVisibleHint, this path does not start iv_noddy; the swipe layout's own
        // indicator shows progress and is turned off in the callback.
        if (ConnectionCheck.isConnectionAvailable(getActivity()))
            requestStory();
        else
            ConnectionCheck.alertDialog(getActivity());
    }

    private void requestStory() {
        // A load still running, say the one started on becoming visible, gives way to this one.
        if (callStory != null) {
            callStory.cancel();
        }
        // The request body is a JSON object with a single property, deviceId, taken from
        // AppConstants.getImeiNum.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", AppConstants.getImeiNum(getActivity()));
        callStory = restInterface_story.getstory(jsonObject);
        callStory.enqueue(new Callback<PojoStory>() {
            @Override
            public void onResponse(Response<PojoStory> response, Retrofit retrofit) {
                // Both progress indicators are reset before the response is checked, so they stop
                // on every outcome, including an error code.
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
                if (response.isSuccess()) {
                    PojoStory pojoStory = response.body();
                    // The response code is compared as the string "1". Any other value hides the
                    // list and shows a generic error.
                    if (pojoStory.getResponseCode().equals("1")) {
                        lvStory.setVisibility(View.VISIBLE);
                        // The stored balance is replaced by remainingMoney and is pushed to the
                        // menu text only if the wallet item has already been found.
                        myPrefs.setWalletBalance(pojoStory.getRemainingMoney());
                        if (item != null) {
                            rupeeAmount.setText("\u20B9 " + myPrefs.getWalletBalance());
                        }
                        List<PojoStoryInfo> list = pojoStory.getStoryDetails();
                        // An empty story list leaves the previous rows and adapter in place and
                        // only shows a toast.
                        if (list.size() > 0) {
                            // Cleared only when new stories arrive, so the list shown meanwhile
                            // keeps its rows, and each response replaces the list instead of
                            // appending to it. Each entry is copied field by field into a new
                            // object before it is added to listOfStory.
                            listOfStory.clear();
                            for (int i = 0; i < list.size(); i++) {
                                PojoStoryInfo pojo = new PojoStoryInfo();
                                pojo.setStoryName(list.get(i).getStoryName());
                                pojo.setImageUrl(list.get(i).getImageUrl());
                                pojo.setStoryDescription(list.get(i).getStoryDescription());
                                pojo.setAmount(list.get(i).getAmount());
                                pojo.setActualPayout(list.get(i).getActualPayout());
                                pojo.setPeopletoshare(list.get(i).getPeopletoshare());
                                pojo.setStoryUrl(list.get(i).getStoryUrl());
                                pojo.setTrackingUrl(list.get(i).getTrackingUrl());
                                pojo.setStoryId(list.get(i).getStoryId());
                                listOfStory.add(pojo);
                            }
                            // A new adapter is made on each load, with this fragment as the
                            // listener for its read and share buttons.
                            lvStory.setAdapter(new AdapterStory(getActivity(), listOfStory, StoryFragment.this));
                            ScrollingListView.setListViewHeightBasedOnChildren(lvStory);
                        } else
                            Toast.makeText(getActivity(), "No Stories Available", Toast.LENGTH_SHORT).show();
                    } else {
                        lvStory.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Error. Please try again", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getActivity(), "There is error. Please try again", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
                lvStory.setVisibility(View.GONE);
                // The stack trace is printed to text and searched for "SocketTimeoutException".
                // Any other failure hides the list without a message.
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void setOnItemButtonClickListenerReadStory(int position, String readUrl) {
        // The story's URL is opened with ACTION_VIEW by whichever app handles that kind of link.
        Intent readIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(readUrl));
        startActivity(readIntent);
    }

    @Override
    public void setOnItemButtonClickListenerShareStory(int position, String trackingurl) {
        // The tracking link carries the device id and the story id as query parameters. Position
        // indexes listOfStory, which is replaced only together with the adapter.
        String link = trackingurl + "?deviceId=" + AppConstants.getImeiNum(getActivity()) + "&storyId=" + listOfStory.get(position).getStoryId();
        // The link is built first, and the connection is checked only before the network request.
        if (ConnectionCheck.isConnectionAvailable(getActivity()))
            requestUrlShortner(link, position);
        else
            ConnectionCheck.alertDialog(getActivity());
    }

    /**
     * Posts {"longUrl": link} to the shortener. With tracking URL T, device id D and story id 7,
     * the body's longUrl is T?deviceId=D&storyId=7. The row position is carried unchanged to the
     * dialog.
     */
    private void requestUrlShortner(String linktoshort, final int pos) {
        if (animationDrawable != null) {
            iv_noddy.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("longUrl", linktoshort);
        callShortUrl = restInterface_shorturl.getshorturl(jsonObject);
        callShortUrl.enqueue(new Callback<PojoUrlShortner>() {
            @Override
            public void onResponse(Response<PojoUrlShortner> response, Retrofit retrofit) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
                if (response.isSuccess()) {
                    PojoUrlShortner pojo = response.body();
                    // The id field of the shortener's reply is what gets shared as the link,
                    // passed to the dialog as its trackingurl argument.
                    dialoStoryInfo(pojo.getId(), pos);
                } else
                    Toast.makeText(getActivity(), "Error! please try again.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(Throwable t) {
                iv_noddy.setVisibility(View.GONE);
                if (animationDrawable.isRunning())
                    animationDrawable.stop();
                StringWriter sw = new StringWriter();
                t.printStackTrace(new PrintWriter(sw));
                if (sw.toString().contains("SocketTimeoutException")) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void dialoStoryInfo(final String trackingurl, final int pos) {
        // Kept in a field so that the cancel button's listener can dismiss it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_storyinfo);
        dialog.setCancelable(true);
        // The back key closes the dialog, but touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Full width and content height; the transparent window background leaves only the
        // inflated layout's own drawing visible.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_storyshareinfo = (TextView) dialog.findViewById(R.id.textview_storysharePolicyinfo);
        // With amount 10 and peopletoshare 5, this reads "Get Rs 10 when 5 Friends Read this
        // story."
        tv_storyshareinfo.setText("Get Rs " + listOfStory.get(pos).getAmount() + " when " + listOfStory.get(pos).getPeopletoshare() + " Friends Read this story.");
        TextView tv_storyname = (TextView) dialog.findViewById(R.id.textview_storyname);
        tv_storyname.setText(listOfStory.get(pos).getStoryName());
        ImageView iv_faceboook = (ImageView) dialog.findViewById(R.id.imageview_facebook);
        ImageView iv_whatsapp = (ImageView) dialog.findViewById(R.id.imageview_whatsapp);
        Button bt_cancel = (Button) dialog.findViewById(R.id.button_cancel);

        iv_faceboook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the story name, a space, and then the short link.
                onClickFacebook(listOfStory.get(pos).getStoryName() + " " + trackingurl);
            }
        });
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickWhatsApp(listOfStory.get(pos).getStoryName() + " " + trackingurl);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a link through the system chooser as plain text, with a fixed subject line.
     */
    private void shareTextUrl(String link) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, "Read The Story");
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both calls are cancelled once the view is gone, so neither answer reaches a gone screen.
        if (callStory != null){
            callStory.cancel();
            callStory = null;
        }
        if (callShortUrl != null) {
            callShortUrl.cancel();
            callShortUrl = null;
        }
    }

    private void onClickFacebook(String texttoshare) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Limited to one fixed package and started directly, with no chooser and no check that the
        // package is installed, unlike the path in onClickWhatsApp.
        shareIntent.setPackage("com.facebook.katana");
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Read the story");
        shareIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);
        startActivity(shareIntent);
    }

    public void onClickWhatsApp(String texttoshare) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            // throws NameNotFoundException when WhatsApp is not installed
            pm.getPackageInfo("com.whatsapp",
                    PackageManager.GET_META_DATA);

            // The package is set only after the lookup succeeds, and the intent is still wrapped
            // in a chooser.
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, texttoshare);
            startActivity(Intent.createChooser(waIntent, "Share with"));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the package lookup throws, so no intent is started.
            Toast.makeText(getActivity(), "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
