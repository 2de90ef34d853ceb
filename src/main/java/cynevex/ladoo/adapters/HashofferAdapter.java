/*
 * Lists Hashoffers offers and, when an AdView is supplied, replaces each row whose survey name is
 * exactly "FB Share" with a banner row that shows the ad and that entry's description.
 * getItemViewType chooses between the two layouts, and getView inflates or reuses the matching one
 * through a holder kept in the view tag. Offer rows show the payout, adding the pending amount
 * when the pending status is "1". The single AdView is moved into whichever banner row is being
 * bound.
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

/**
 * this Adapter is for Hashoffers offer adapter
 *
 */

public class HashofferAdapter extends BaseAdapter {

    /**
     * Holder of the offer row bound last; reassigned for each type 1 row.
     */
    private CustomViewHolderExpletus customViewHolderExpletus;
    /**
     * Holder of the banner row bound last; set only for type 0 rows.
     */
    private CustomViewHolderAdmobBanner customViewHolderAdmobBanner;
    private ArrayList<PojoExpletus> listofHashoffers;
    private Context context;
    /**
     * One banner view shared by all banner rows; null disables the banner type.
     */
    private AdView adView;

    public HashofferAdapter(Context context, ArrayList<PojoExpletus> listofHashoffers, AdView adView) {

        this.context = context;
        this.listofHashoffers = listofHashoffers;
        this.adView = adView;
    }

    @Override
    public int getCount() {
        return listofHashoffers.size();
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
        // One layout without an ad and two with one, matching the types returned below.
        return adView == null ? 1 : 2;
    }

    @Override
    public int getItemViewType(int position) {
        // "FB Share" with an AdView gives type 0, the banner. "FB Share" without one, and every
        // other name, gives type 1, the offer row.
        return listofHashoffers.get(position).getSurveyName().equals("FB Share") ? (adView == null) ? 1 : 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (context != null) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.test_ads, null);
                    customViewHolderAdmobBanner = new CustomViewHolderAdmobBanner();
                    customViewHolderAdmobBanner.ll_admob = (LinearLayout) convertView.findViewById(R.id.linearlayout_admob);
                    customViewHolderAdmobBanner.tv_desc = (TextView) convertView.findViewById(R.id.textview_admobdesc);
                    convertView.setTag(customViewHolderAdmobBanner);
                } else {
                    customViewHolderAdmobBanner = (CustomViewHolderAdmobBanner) convertView.getTag();
                }

                // The AdView can have only one parent and may still be attached to a banner row
                // bound earlier. Removing it first keeps addView from throwing
                // IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                customViewHolderAdmobBanner.ll_admob.addView(adView);
                // The banner row's caption is the description of the entry it replaces.
                customViewHolderAdmobBanner.tv_desc.setText(listofHashoffers.get(position).getDescription());
            } else {


                if (convertView == null) {
                    convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offer_row, null);

                    customViewHolderExpletus = new CustomViewHolderExpletus();
                    customViewHolderExpletus.tv_appname = (TextView) convertView.findViewById(R.id.textview_appname);
                    customViewHolderExpletus.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
                    customViewHolderExpletus.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                    customViewHolderExpletus.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
                    customViewHolderExpletus.bt_install = (Button) convertView.findViewById(R.id.button_install);
                    convertView.setTag(customViewHolderExpletus);
                } else {
                    customViewHolderExpletus = (CustomViewHolderExpletus) convertView.getTag();
                }

                PojoExpletus pojoExpletus = listofHashoffers.get(position);
                customViewHolderExpletus.tv_appname.setText(pojoExpletus.getSurveyName());
                customViewHolderExpletus.tv_description.setText(pojoExpletus.getDescription());

                // A pending status of "1" shows payout plus pending amount: a payout of "10" and a
                // pending amount of "5" give " Rs 15". Both strings go through Integer.parseInt,
                // so a non-integer value in either throws NumberFormatException.
                if (pojoExpletus.getPendingstatus().equals("1")) {
                    int total = (Integer.parseInt(pojoExpletus.getPayout())) + (Integer.parseInt(pojoExpletus.getPendingamount()));
                    customViewHolderExpletus.tv_payout.setText(" Rs " + total);
                } else {
                    // Any other status, including "0", shows the payout string as stored.
                    customViewHolderExpletus.tv_payout.setText(" Rs " + pojoExpletus.getPayout());
                }

                // This adapter attaches no click handler to the button; it only sets the label.
                customViewHolderExpletus.bt_install.setText(pojoExpletus.getButtonDescription());

                // Picasso loads the icon from the offer's image URL.
                Picasso.with(context).load(pojoExpletus.getImageUrl()).into(customViewHolderExpletus.icon);
            }

        }
        return convertView;
    }

    class CustomViewHolderExpletus {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

    }

    class CustomViewHolderAdmobBanner {
        LinearLayout ll_admob;
        TextView tv_desc;

    }
}
