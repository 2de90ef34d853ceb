/*
 * Shows one row per completed offer. getView inflates the completed-offer row layout only when no
 * recycled view is passed in, and keeps that layout's child views in a CustomViewHolder stored as
 * the view's tag. It then fills the row from the PojoExpletus at the requested position. The row
 * count is the size of the list given to the constructor.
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

import cynevex.ladoo.Pojo.PojoExpletus;
import cynevex.ladoo.R;

import java.util.ArrayList;

/**
 * Adapter to display offers which are completed
 */
public class AdapterCompleted extends BaseAdapter {

    /**
     * Backing list read by getCount and getView; the constructor keeps the caller's list
     * reference.
     */
    private ArrayList<PojoExpletus> listofCompleteOffers;
    private Context context;
    /**
     * Holder of the row bound most recently; it is replaced on every getView call, so it only
     * means something within that call.
     */
    private CustomViewHolder customViewHolder;

    public AdapterCompleted(Context context, ArrayList<PojoExpletus> listofCompleteOffers) {
        this.context = context;
        this.listofCompleteOffers = listofCompleteOffers;
    }

    @Override
    public int getCount() {
        return listofCompleteOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the offer; callers that need the
        // offer must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With a null context nothing is inflated or bound, and convertView is returned as passed
        // in, which may be null.
        if (context != null) {

            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offer_row_completed, null);

                customViewHolder = new CustomViewHolder();
                customViewHolder.tv_appname = (TextView) convertView.findViewById(R.id.textview_appname);
                customViewHolder.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
                customViewHolder.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                customViewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
                customViewHolder.bt_install = (Button) convertView.findViewById(R.id.button_install);

                convertView.setTag(customViewHolder);

            } else {

                // A recycled row already carries its holder as the tag, so the findViewById
                // lookups are skipped.
                customViewHolder = (CustomViewHolder) convertView.getTag();
            }

            PojoExpletus pojoExpletus = listofCompleteOffers.get(position);
            customViewHolder.tv_appname.setText(pojoExpletus.getSurveyName());
            // For an actual payout of 20 this reads "You got Rs. 20 for completing offer."; the
            // button below always says "Completed".
            customViewHolder.tv_description.setText("You got Rs. " + pojoExpletus.getActualPayout() + " for completing offer.");
            customViewHolder.bt_install.setText("Completed");

            // Picasso fetches the icon from the offer's image URL in the background and sets it on
            // the ImageView when it is ready.
            Picasso.with(context).load(pojoExpletus.getImageUrl()).into(customViewHolder.icon);
        }
        return convertView;

    }

    class CustomViewHolder {
        TextView tv_appname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

    }
}
