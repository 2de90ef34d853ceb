/*
 * Lists recommended offers and can turn one kind of row into an AdMob banner slot. getItemViewType
 * marks a row whose survey name is exactly "NoddyCash" as type 0 when an AdView was supplied, and
 * every other row as type 1. getView inflates and binds the matching layout, reusing recycled rows
 * through holders kept in the view tags. The single AdView is moved into whichever banner row is
 * being bound, and install-button taps reach the OnRecommendedAppListener with the row position
 * and the offer's tracking URL.
 */
package cynevex.ladoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.R;

import java.util.ArrayList;

public class AdapterRecommendedApps extends BaseAdapter {


    /**
     * Holder of the most recently bound offer row; reassigned on each type 1 getView call.
     */
    private CustomViewHolderrecommended customViewHolderrecommended;
    /**
     * Holder of the most recently bound banner row; set only when a type 0 row is drawn.
     */
    private CustomViewHolderAdmobBanner customViewHolderAdmobBanner;
    private ArrayList<PojoExpletus> listofSharedOffers;
    private Context context;
    /**
     * Receives install-button taps from the click listener set in getView, so it must be non-null
     * by the time a button is pressed.
     */
    private OnRecommendedAppListener onRecommendedAppListener;

    /**
     * Shared banner view; null turns off the banner row type entirely.
     */
    AdView adView;

    public AdapterRecommendedApps(Context context, ArrayList<PojoExpletus> listofSharedOffers, OnRecommendedAppListener onRecommendedAppListener, AdView adView) {
        this.context = context;
        this.listofSharedOffers = listofSharedOffers;
        this.onRecommendedAppListener = onRecommendedAppListener;
        this.adView = adView;
    }

    @Override
    public int getCount() {
        return listofSharedOffers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts when an AdView exists and one otherwise, so ListView keeps separate recycle
        // pools for banner rows and offer rows.
        return adView == null ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Prints to standard output whether this row's survey name equals "NoddyCash"; the next
        // line repeats the same test.
        System.out.println("lplplplppppppppp    " + listofSharedOffers.get(position).getSurveyName().equals("NoddyCash"));
        // Example: the name "NoddyCash" with adView set gives 0, the name "NoddyCash" with adView
        // null gives 1, and any other name gives 1. getSurveyName must not return null here.
        return listofSharedOffers.get(position).getSurveyName().equals("NoddyCash") ? (adView == null) ? 1 : 0 : 1;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (context != null) {
            // The type picks both the layout to inflate and the holder class cast from a recycled
            // view's tag. ListView passes back only recycled views of the same type, so each cast
            // meets the holder it expects.
            int type = getItemViewType(position);
            if (type == 0) {

                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.test_ads, null);
                    customViewHolderAdmobBanner = new CustomViewHolderAdmobBanner();
                    customViewHolderAdmobBanner.ll_admob = (LinearLayout) convertView.findViewById(R.id.linearlayout_admob);
                    convertView.setTag(customViewHolderAdmobBanner);
                } else {
                    customViewHolderAdmobBanner = (CustomViewHolderAdmobBanner) convertView.getTag();
                }

                // A view can have only one parent, and the single AdView may still sit in a banner
                // row bound earlier. It is detached first because addView throws
                // IllegalStateException for a child that already has a parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                customViewHolderAdmobBanner.ll_admob.addView(adView);
            } else {


                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offer_row, null);

                    customViewHolderrecommended = new CustomViewHolderrecommended();
                    customViewHolderrecommended.tv_appname = (TextView) convertView.findViewById(R.id.textview_appname);
                    customViewHolderrecommended.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
                    customViewHolderrecommended.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                    customViewHolderrecommended.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
                    customViewHolderrecommended.bt_install = (Button) convertView.findViewById(R.id.button_install);
                    convertView.setTag(customViewHolderrecommended);
                } else {
                    customViewHolderrecommended = (CustomViewHolderrecommended) convertView.getTag();
                }

                final PojoExpletus pojoExpletus = listofSharedOffers.get(position);
                customViewHolderrecommended.tv_appname.setText(pojoExpletus.getSurveyName());
                customViewHolderrecommended.tv_description.setText(pojoExpletus.getDescription());
                // The payout gets a " Rs " prefix, for example " Rs 25" for a payout of 25.
                customViewHolderrecommended.tv_payout.setText(" Rs " + pojoExpletus.getPayout());
                customViewHolderrecommended.bt_install.setText(pojoExpletus.getButtonDescription());
                // The listener is replaced on every bind so that the captured position and
                // tracking URL belong to the offer shown now, not to the one a recycled row held
                // before.
                customViewHolderrecommended.bt_install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRecommendedAppListener.setOnItemButtonClickListenerRecommended(position, pojoExpletus.getTrackingUrl());
                    }
                });

                Picasso.with(context).load(pojoExpletus.getImageUrl()).into(customViewHolderrecommended.icon);


            }
        }
        return convertView;
    }

    class CustomViewHolderrecommended {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

    }

    class CustomViewHolderAdmobBanner {
        LinearLayout ll_admob;

    }
}
