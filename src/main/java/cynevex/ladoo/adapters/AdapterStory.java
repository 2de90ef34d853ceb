/*
 * Shows story entries, each with an image, a name, a description, a read action and a
 * share-and-earn action. getView inflates the story layout when no recycled view is given and
 * binds the PojoStoryInfo at the position. It wires both text actions to the
 * OnStoryReadClickListener: read passes the story URL and share passes the tracking URL, each
 * together with the row position.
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

import cynevex.ladoo.Pojo.PojoStoryInfo;
import cynevex.ladoo.R;

import java.util.ArrayList;

/**
 * This Adapter is for Story-Share{Story-Points}
 */

public class AdapterStory extends BaseAdapter {

    private ArrayList<PojoStoryInfo> listofStory;
    private Context context;

    /**
     * A single holder object reused across calls; a new one is made only when a row is inflated,
     * and otherwise the one from an earlier call is refilled.
     */
    private CustomViewHolderStory customViewHolderStory;
    private OnStoryReadClickListener onStoryReadClickListener;

    public AdapterStory(Context context, ArrayList<PojoStoryInfo> listofStory, OnStoryReadClickListener onStoryReadClickListener) {
        this.context = context;
        this.listofStory = listofStory;
        this.onStoryReadClickListener=onStoryReadClickListener;
    }

    @Override
    public int getCount() {
        return listofStory.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {


        // No holder is stored as the tag here, so every call, for a new or a recycled view,
        // repeats the five findViewById lookups below.
        if (convertView == null) {

            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_story, null);
            customViewHolderStory = new CustomViewHolderStory();

        }

        // The child views are looked up in the current convertView and written into the shared
        // holder, so the holder always refers to the views of the row being bound.
        customViewHolderStory.tv_storyname = (TextView) convertView.findViewById(R.id.textview_storyname);
        customViewHolderStory.iv_storyimage = (ImageView) convertView.findViewById(R.id.imageview_story);
        customViewHolderStory.tv_description = (TextView) convertView.findViewById(R.id.textview_description);
        customViewHolderStory.tv_Read = (TextView) convertView.findViewById(R.id.textview_read);
        customViewHolderStory.tv_shareearn = (TextView) convertView.findViewById(R.id.textview_shareearn);

        final PojoStoryInfo pojoStoryInfo = listofStory.get(position);

        customViewHolderStory.tv_storyname.setText(pojoStoryInfo.getStoryName());
        Picasso.with(context).load(pojoStoryInfo.getImageUrl()).into(customViewHolderStory.iv_storyimage);
        customViewHolderStory.tv_description.setText(pojoStoryInfo.getStoryDescription());
        // For an amount of 5 this reads "Share and Earn Rs. 5"; the same TextView also serves as
        // the share button.
        customViewHolderStory.tv_shareearn.setText("Share and Earn Rs. " + pojoStoryInfo.getAmount());

        // Both listeners are attached again on every call so that the captured position and pojo
        // match the current row, not the earlier occupant of a recycled view.
        customViewHolderStory.tv_Read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStoryReadClickListener.setOnItemButtonClickListenerReadStory(position,pojoStoryInfo.getStoryUrl());
            }
        });

        customViewHolderStory.tv_shareearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share passes the tracking URL to the listener, not the story URL.
                onStoryReadClickListener.setOnItemButtonClickListenerShareStory(position,pojoStoryInfo.getTrackingUrl());
            }
        });

        return convertView;
    }

    class CustomViewHolderStory {
        TextView tv_storyname, tv_description, tv_shareearn, tv_Read;
        ImageView iv_storyimage;


    }
}
