/*
 * Binds Notification objects to rows built from item_notification, showing the text, the creation
 * date and an unread badge. onCreateViewHolder caches the three text views, and onBindViewHolder
 * fills them from the caller's list, which getNotifications returns unchanged.
 */
package com.evvizo.events.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.models.Notification;
import com.evvizo.events.utils.Utils;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    private ArrayList<Notification> mNotifications;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView, mDateView, mBadgeView;

        public ViewHolder (View v) {
            super(v);
            mTextView = v.findViewById(R.id.notification_text);
            mDateView = v.findViewById(R.id.notification_date);
            mBadgeView = v.findViewById(R.id.notification_badge);
        }

    }

    public NotificationsAdapter(ArrayList<Notification> notifications) {
        mNotifications = notifications;
    }

    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = mNotifications.get(position);
        holder.mTextView.setText(notification.getText());
        // Uses an explicit pattern with a two-digit day and month and a four-digit year, separated
        // by slashes.
        holder.mDateView.setText(Utils.formattedDate(notification.getCreationDate(), "dd/MM/yyyy"));
        // Only a saw value of exactly 1 hides the badge, and 0 or any other value shows it.
        // Visibility is set both ways because rows are recycled.
        if(notification.getSaw() == 1) {
            holder.mBadgeView.setVisibility(View.GONE);
        } else {
            holder.mBadgeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    public ArrayList<Notification> getNotifications() {
        return mNotifications;
    }

}
