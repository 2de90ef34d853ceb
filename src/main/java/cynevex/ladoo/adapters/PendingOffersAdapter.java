/*
 * Binds a list of pending offers to list rows, one row per PojoPendingOfferdetail. getView
 * inflates customview_pending only when no recycled row is given, caches that row's views in a
 * CustomViewHolderPending stored as the view's tag, and then fills in the app name, icon, payout,
 * description and day counters from the item at that position. The holder lives in one shared
 * field that each getView call sets before using it.
 */
package cynevex.ladoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cynevex.ladoo.Pojo.PojoPendingOfferdetail;
import cynevex.ladoo.R;

import java.util.ArrayList;

public class PendingOffersAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PojoPendingOfferdetail> listofPendingOffers;


    public PendingOffersAdapter(Context context, ArrayList<PojoPendingOfferdetail> listofPendingOffers) {

        this.context = context;
        // The list is kept by reference, not copied, and getCount reads its size on every call.
        this.listofPendingOffers = listofPendingOffers;
    }

    @Override
    public int getCount() {
        return listofPendingOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the offer, so callers of getItem get an Integer back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // With a null context nothing is inflated, and a null convertView is returned as it is.
        if (context != null) {

            if (convertView == null) {

                final LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflating with no parent means the layout_ attributes on the row's root element
                // are not applied.
                convertView = layoutInflater.inflate(R.layout.customview_pending, null);

                customViewHolderPending = new CustomViewHolderPending();

                customViewHolderPending.tv_appname = (TextView) convertView.findViewById(R.id.textview_appnamepending);
                customViewHolderPending.tv_desc = (TextView) convertView.findViewById(R.id.textview_description);
                customViewHolderPending.icon = (ImageView) convertView.findViewById(R.id.imageview_iconpending);
                customViewHolderPending.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                customViewHolderPending.tv_dayrequire = (TextView) convertView.findViewById(R.id.textview_daysrequired);
                customViewHolderPending.tv_daycompleted = (TextView) convertView.findViewById(R.id.textview_dayscompleted);
                customViewHolderPending.tv_dayremaining = (TextView) convertView.findViewById(R.id.textview_daysremaining);
                customViewHolderPending.tv_daymoneyinfo = (TextView) convertView.findViewById(R.id.textview_daysmoneyinfo);
                // Storing the holder as the tag lets a recycled row skip the findViewById lookups
                // on later calls.
                convertView.setTag(customViewHolderPending);


            } else {

                customViewHolderPending = (CustomViewHolderPending) convertView.getTag();

            }

            // Position runs from 0 to getCount() - 1, so it indexes the list directly.
            final PojoPendingOfferdetail pojo = listofPendingOffers.get(position);

            customViewHolderPending.tv_appname.setText(pojo.getAppname());
            // Picasso loads asynchronously, and loading into the same ImageView cancels any
            // earlier request for it, so a reused row ends up with this offer's icon.
            Picasso.with(context).load(pojo.getImageurl()).into(customViewHolderPending.icon);
            // A payout of 50 shows as " Rs 50", with a leading space.
            customViewHolderPending.tv_payout.setText(" Rs " + pojo.getPayout());
            customViewHolderPending.tv_desc.setText(pojo.getPendingabout());
            customViewHolderPending.tv_dayrequire.setText("No of Days Required: " + pojo.getTotaldays() + " Days");
            customViewHolderPending.tv_daycompleted.setText("No of Days Completed: " + pojo.getDayscompleted() + " Days");
            customViewHolderPending.tv_dayremaining.setText("No of Days Remaining: " + pojo.getDaysleft() + " Days");
            // With daysleft 3 and payout 50 this reads "Please keep the app for more 3 days to
            // earn Rs 50".
            customViewHolderPending.tv_daymoneyinfo.setText("Please keep the app for more " + pojo.getDaysleft() + " days to earn Rs " + pojo.getPayout());


             }
        return convertView;
    }





    /**
     * Shared across calls, but each getView either creates a new holder or reads the row's own
     * from its tag before touching any field.
     */
    private CustomViewHolderPending customViewHolderPending;


    /**
     * Caches one row's views; the fields are set once, when the row is inflated.
     */
    class CustomViewHolderPending {


        TextView tv_appname;
        TextView tv_desc;
        ImageView icon;
        TextView tv_payout;
        TextView tv_dayrequire;
        TextView tv_daycompleted;
        TextView tv_dayremaining;
        TextView tv_daymoneyinfo;

    }
}
