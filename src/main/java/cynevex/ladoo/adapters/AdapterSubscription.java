/*
 * Displays subscription offers as rows with an icon, a campaign name, a description, a display
 * amount and a button label, each taken as given from a PojoSubscriptionInfo. getView inflates the
 * subscription layout only for a null convertView and caches its child views in a holder stored as
 * the tag. It then binds the entry at the position. The row count follows the constructor's list.
 */
package cynevex.ladoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cynevex.ladoo.Pojo.PojoSubscriptionInfo;
import cynevex.ladoo.R;

import java.util.ArrayList;

public class AdapterSubscription extends BaseAdapter {

    private ArrayList<PojoSubscriptionInfo> listOfSubOffers;
    private Context context;

    /**
     * The last holder used by getView; reassigned on each call.
     */
    private CustomViewHolderSubsc customViewHolderSubsc;

    public AdapterSubscription(Context context, ArrayList<PojoSubscriptionInfo> listOfSubOffers) {
        this.context = context;
        this.listOfSubOffers = listOfSubOffers;
    }

    @Override
    public int getCount() {
        return listOfSubOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the PojoSubscriptionInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With a null context, convertView is returned untouched, possibly null.
        if (context != null) {

            if (convertView == null) {

                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_subscription, null);
                customViewHolderSubsc = new CustomViewHolderSubsc();
                customViewHolderSubsc.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
                customViewHolderSubsc.tv_appname = (TextView) convertView.findViewById(R.id.textview_appname);
                customViewHolderSubsc.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
                customViewHolderSubsc.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                customViewHolderSubsc.bt_install = (Button) convertView.findViewById(R.id.button_install);
                convertView.setTag(customViewHolderSubsc);
            } else {
                // A recycled row reuses its tagged holder; the cast relies on every view passed
                // back having come from this adapter's single layout.
                customViewHolderSubsc = (CustomViewHolderSubsc) convertView.getTag();
            }


            PojoSubscriptionInfo pojo = listOfSubOffers.get(position);

            Picasso.with(context).load(pojo.getImage()).into(customViewHolderSubsc.icon);
            customViewHolderSubsc.tv_appname.setText(pojo.getCampaignName());
            customViewHolderSubsc.tv_description.setText(pojo.getCampaignDescriptiom());
            // The amount text is shown verbatim; no currency prefix is added here, unlike the
            // other offer adapters.
            customViewHolderSubsc.tv_payout.setText(pojo.getDisplayAmount());
            // No click listener is set on the button; it only shows the label.
            customViewHolderSubsc.bt_install.setText(pojo.getButtonDesription());
        }
        return convertView;
    }

    class CustomViewHolderSubsc {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

    }
}
