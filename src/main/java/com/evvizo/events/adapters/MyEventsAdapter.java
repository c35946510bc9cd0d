/*
 * Binds Event objects to RecyclerView rows built from item_my_event, showing only the name and the
 * formatted start date. onCreateViewHolder inflates a row and caches its two text views, and
 * onBindViewHolder fills them for a position. The caller's list is held by reference and returned
 * as-is by getEvents.
 */
package com.evvizo.events.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.models.Event;
import com.evvizo.events.utils.Utils;

import java.util.ArrayList;

public class MyEventsAdapter extends RecyclerView.Adapter<MyEventsAdapter.ViewHolder> {

    private ArrayList<Event> mEvents;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameView, mDateView;

        public ViewHolder (View v) {
            super(v);
            mNameView = v.findViewById(R.id.event_name);
            mDateView = v.findViewById(R.id.event_date);
        }

    }

    public MyEventsAdapter(ArrayList<Event> events) {
        mEvents = events;
    }

    @Override
    public MyEventsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_event, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, the current list size, so
        // the list must not shrink unless the adapter is notified.
        Event event = mEvents.get(position);
        holder.mNameView.setText(event.getName());
        holder.mDateView.setText(Utils.formattedDate(event.getStartDate()));
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    public ArrayList<Event> getEvents() {
        return mEvents;
    }
}
