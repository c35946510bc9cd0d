/*
 * Binds a list of Event objects to RecyclerView rows built from item_event. Each row shows the
 * name, the formatted start date, the description with tags removed and a photo loaded by Picasso.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its child views in a
 * ViewHolder, then onBindViewHolder to fill that row for a position. Inactive events are drawn
 * half transparent, and the caller's list is held by reference and returned unchanged by
 * getEvents.
 */
package com.evvizo.events.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.models.Event;
import com.evvizo.events.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder> {

    private ArrayList<Event> mEvents;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameView, mDateView, mDescriptionView;
        public ImageView mImage;

        public ViewHolder (View v) {
            super(v);
            mNameView = v.findViewById(R.id.event_name);
            mDateView = v.findViewById(R.id.event_date);
            mDescriptionView = v.findViewById(R.id.event_desc);
            mImage = v.findViewById(R.id.event_image);
        }

    }

    public EventsAdapter(ArrayList<Event> events) {
        mEvents = events;
    }

    @Override
    public EventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = mEvents.get(position);
        holder.mNameView.setText(event.getName());
        holder.mDateView.setText(Utils.formattedDate(event.getStartDate()));
        // The non-greedy match removes each span from a '<' to the next '>', so "<b>Hi</b> all"
        // becomes "Hi all" and the text between tags is kept.
        String description = event.getDescription().replaceAll("\\<.*?>","");
        holder.mDescriptionView.setText(description);
        Picasso.get().load(event.getPhoto()).placeholder(R.drawable.placeholder_image).into(holder.mImage);
        // Only the exact status "active" gets full opacity, and null or any other value is dimmed.
        // Both branches are needed because a recycled row keeps its previous alpha.
        if ("active".equals(event.getStatus())) {
            holder.itemView.setAlpha(1.0f);
        } else {
            holder.itemView.setAlpha(0.5f);
        }
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    public ArrayList<Event> getEvents() {
        return mEvents;
    }
}
