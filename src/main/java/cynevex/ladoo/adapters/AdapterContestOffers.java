/*
 * Renders contest offers as list rows, each with an icon, a name, a description and a status icon
 * chosen from the offer's install status. getView reuses recycled rows through a holder kept in
 * the view tag and creates a holder only when a row is inflated. It then binds the
 * PojoContestOffers at the requested position. The row count follows the list given to the
 * constructor.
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

import cynevex.ladoo.Pojo.PojoContestOffers;
import cynevex.ladoo.R;

import java.util.ArrayList;

/**
 * This Adapter is used display contest offers
 */
public class AdapterContestOffers extends BaseAdapter {

    /**
     * Points at the holder of the row bound last; reassigned on each getView call.
     */
    private CustomViewHolderExpletus customViewHolderExpletus;
    private ArrayList<PojoContestOffers> listOffers;
    private Context context;

    public AdapterContestOffers(Context context, ArrayList<PojoContestOffers> listOffers) {
        this.context = context;
        this.listOffers = listOffers;
    }

    @Override
    public int getCount() {
        return listOffers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PojoContestOffers at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a context the method binds nothing and hands back convertView unchanged,
        // possibly null.
        if (context != null) {

            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customview_contest, null);

                customViewHolderExpletus = new CustomViewHolderExpletus();
                customViewHolderExpletus.icon = (ImageView) convertView.findViewById(R.id.imageview_iconcontest);
                customViewHolderExpletus.tv_appname = (TextView) convertView.findViewById(R.id.textview_appnamecontest);
                customViewHolderExpletus.tv_description = (TextView) convertView.findViewById(R.id.textview_descriptioncontest);
                customViewHolderExpletus.iv_download = (ImageView) convertView.findViewById(R.id.imageview_download);
                // Storing the holder as the tag lets later calls with this recycled view skip the
                // four findViewById lookups.
                convertView.setTag(customViewHolderExpletus);

            } else {
                customViewHolderExpletus = (CustomViewHolderExpletus) convertView.getTag();
            }


            PojoContestOffers pojoContestOffers = listOffers.get(position);

            // Picasso fetches the icon from the offer's image URL and sets it once it has loaded.
            Picasso.with(context).load(pojoContestOffers.getOfferimageUrl()).into(customViewHolderExpletus.icon);
            customViewHolderExpletus.tv_appname.setText(pojoContestOffers.getOffername());
            customViewHolderExpletus.tv_description.setText(pojoContestOffers.getOfferDescription());

            // The status is compared as a string: "0" shows ic_donwload, "1" shows ic_right, and
            // any other value, such as "2", falls through to ic_exclamation. Every branch sets an
            // image, so a recycled row never keeps the icon of the offer it showed before.
            if (pojoContestOffers.getOfferinstallstatus().equals("0")) {
                customViewHolderExpletus.iv_download.setImageResource(R.mipmap.ic_donwload);
            } else if (pojoContestOffers.getOfferinstallstatus().equals("1")) {
                customViewHolderExpletus.iv_download.setImageResource(R.mipmap.ic_right);
            } else {
                customViewHolderExpletus.iv_download.setImageResource(R.mipmap.ic_exclamation);
            }
        }
        return convertView;
    }

    class CustomViewHolderExpletus {
        TextView tv_appname, tv_description;
        ImageView icon, iv_download;
    }
}
