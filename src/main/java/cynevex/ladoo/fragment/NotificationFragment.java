/*
 * Reads the stored notifications from NoddyCash_Database and shows each one's title and message in
 * a two-line list. When there are none, a placeholder text is shown instead. Everything happens
 * once in onViewCreated: the notifications are read, then markAllRead runs and the database is
 * closed, so the rows show what was read before marking. onResume only sets the activity title.
 */
package cynevex.ladoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cynevex.ladoo.Pojo.NotificationItem;
import cynevex.ladoo.R;
import cynevex.ladoo.storage.NoddyCash_Database;

import java.util.ArrayList;

/**
 * Lists the stored notifications, newest first. Opening the list marks them all read, which
 * clears the bell's badge.
 */
public class NotificationFragment extends Fragment {

    ListView lv_notification;
    TextView tv_nonotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_notification = (ListView) view.findViewById(R.id.listview_notification);
        tv_nonotification = (TextView) view.findViewById(R.id.textview_nonotification);

        NoddyCash_Database noddyCashDatabase = new NoddyCash_Database(getActivity());
        ArrayList<NotificationItem> listNotification = noddyCashDatabase.getAllNotifications();
        // Exactly one of the list and the empty text is visible at a time.
        if (listNotification.size() > 0) {
            tv_nonotification.setVisibility(View.GONE);
            lv_notification.setVisibility(View.VISIBLE);
            // Uses the platform two-line row and passes text1 as the field ArrayAdapter fills from
            // toString. getView below then overwrites both lines.
            lv_notification.setAdapter(new ArrayAdapter<NotificationItem>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, listNotification) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The superclass inflates or reuses the row and puts toString into text1. The
                    // next two lines replace text1 with the title and fill text2 with the message.
                    View row = super.getView(position, convertView, parent);
                    NotificationItem item = getItem(position);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
                    ((TextView) row.findViewById(android.R.id.text2)).setText(item.getMessage());
                    return row;
                }
            });
        } else {
            lv_notification.setVisibility(View.GONE);
            tv_nonotification.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, including when nothing was stored. The database object is local
        // and closed right after, so it is not used again here.
        noddyCashDatabase.markAllRead();
        noddyCashDatabase.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume so the title is restored when returning here.
        getActivity().setTitle("Notifications");
    }
}
