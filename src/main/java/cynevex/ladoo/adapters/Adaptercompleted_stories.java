/*
 * Shows stories the user has already shared on the completed tab, reusing the completed-offer row
 * layout. getView inflates that layout for new rows and keeps the child views in a holder stored
 * as the tag. From each PojoStoryCompletedInfo it fills the name, a payout sentence and the image,
 * and sets a fixed "Completed" button label.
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

import cynevex.ladoo.Pojo.PojoStoryCompletedInfo;
import cynevex.ladoo.R;

import java.util.ArrayList;

/**
 * To diaplay story share data on Completed Tab
 */
public class Adaptercompleted_stories extends BaseAdapter {
    private ArrayList<PojoStoryCompletedInfo> listofCompletestories;
    private Context context;
    /**
     * Holder of the row just bound; replaced on every getView call.
     */
    private CustomViewHolder customViewHolder;

    public Adaptercompleted_stories(Context context, ArrayList<PojoStoryCompletedInfo> listofCompletestories) {
        this.context = context;
        this.listofCompletestories = listofCompletestories;
    }

    @Override
    public int getCount() {
        return listofCompletestories.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the index rather than the story.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null context skips inflation and binding, and convertView is returned as received.
        if (context != null) {

            if (convertView == null) {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.offer_row_completed, null);

                customViewHolder = new CustomViewHolder();
                // The layout's app-name TextView carries the story name here, because the layout
                // is shared with completed offers.
                customViewHolder.tv_storyname = (TextView) convertView.findViewById(R.id.textview_appname);
                customViewHolder.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
                customViewHolder.tv_payout = (TextView) convertView.findViewById(R.id.textview_payout);
                customViewHolder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
                customViewHolder.bt_install = (Button) convertView.findViewById(R.id.button_install);

                convertView.setTag(customViewHolder);

            } else {

                customViewHolder = (CustomViewHolder) convertView.getTag();
            }

            PojoStoryCompletedInfo pojoStoryCompletedInfo = listofCompletestories.get(position);
            customViewHolder.tv_storyname.setText(pojoStoryCompletedInfo.getStoryName());
            // An actual payout of 12 yields "You got Rs. 12 for sharing story."
            customViewHolder.tv_description.setText("You got Rs. " + pojoStoryCompletedInfo.getActualPayout() + " for sharing story.");
            // Every row gets the label "Completed", whatever its data.
            customViewHolder.bt_install.setText("Completed");

            // Picasso loads the story image from its URL into the icon view.
            Picasso.with(context).load(pojoStoryCompletedInfo.getImageUrl()).into(customViewHolder.icon);
        }
        return convertView;

    }

    class CustomViewHolder {
        TextView tv_storyname, tv_description, tv_payout;
        ImageView icon;
        Button bt_install;

    }
}
