/*
 * Reads every stored message once, when the view is created. It shows them in a list, or the
 * empty-state text when there are none. onResume sets the title and hides the activity's floating
 * button each time the screen comes back. The nested adapter turns each NotificationItem into a
 * row of title, message and date.
 */
package com.lanbefen.noddycash.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbefen.noddycash.Pojo.NotificationItem;
import com.lanbefen.noddycash.R;
import com.lanbefen.noddycash.storage.NoddyCash_Database;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

/**
 * Lists the stored messages, newest first, and marks them all read, which clears the unread badge
 * the next time a screen prepares its menu. Messages that were unread show a bold title.
 */
public class NotificationFragment extends Fragment {

    ListView lv_notification;
    TextView tv_nonotification;
    NoddyCash_Database noddyCashDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lv_notification = (ListView) view.findViewById(R.id.listview_notification);
        tv_nonotification = (TextView) view.findViewById(R.id.textview_nonotification);
        // A new database helper is made on each view creation; here it is used for one read and
        // one update.
        noddyCashDatabase = new NoddyCash_Database(getActivity());

        // Loaded before markAllRead, so each item still carries its earlier read flag and the rows
        // can show which messages were new on this visit.
        ArrayList<NotificationItem> listNotification = noddyCashDatabase.getAllMessages();
        if (listNotification.size() > 0) {
            lv_notification.setVisibility(View.VISIBLE);
            tv_nonotification.setVisibility(View.GONE);
            lv_notification.setAdapter(new NotificationAdapter(getActivity(), listNotification));
            // Runs only when at least one message exists, and only after the list has been read
            // and handed to the adapter.
            noddyCashDatabase.markAllRead();
        } else {
            lv_notification.setVisibility(View.GONE);
            tv_nonotification.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("Notifications");
        // The fab belongs to the activity's layout, so this screen hides it again on every resume.
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setVisibility(View.GONE);
    }

    /**
     * Static, so it holds no reference to the fragment; it reaches views only through the context
     * passed in.
     */
    private static class NotificationAdapter extends ArrayAdapter<NotificationItem> {

        NotificationAdapter(Context context, ArrayList<NotificationItem> list) {
            super(context, R.layout.row_notification, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one; every text and the title style are
            // set again for the new item.
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.row_notification, parent, false);
            }
            NotificationItem item = getItem(position);
            TextView tv_title = (TextView) row.findViewById(R.id.textview_notificationtitle);
            TextView tv_message = (TextView) row.findViewById(R.id.textview_notificationmessage);
            TextView tv_date = (TextView) row.findViewById(R.id.textview_notificationdate);
            tv_title.setText(item.getTitle());
            // Both branches set the style because a recycled row may still be bold from an unread
            // item.
            tv_title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
            tv_message.setText(item.getMessage());
            tv_date.setText(item.getDate());
            return row;
        }
    }
}
