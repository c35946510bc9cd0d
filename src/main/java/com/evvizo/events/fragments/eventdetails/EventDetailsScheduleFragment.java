/*
 * Shows an event's schedule screen, whose content comes from its layout. newInstance stores the
 * Event in the argument Bundle under BUNDLE_EVENT, and onCreate restores it into mEvent.
 * onCreateView then inflates fragment_event_schedule and calls loadListeners. Among the
 * OnLoadingError callbacks, only onConnectionLogout reacts, by calling mBridge.logout.
 */
package com.evvizo.events.fragments.eventdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;

public class EventDetailsScheduleFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = EventDetailsScheduleFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "event";

    private Event mEvent;

    public static EventDetailsScheduleFragment newInstance(Event event) {
        Bundle args = new Bundle();
        // The framework recreates fragments through the no-argument constructor and restores their
        // arguments, so data passed here survives recreation and data set through a constructor
        // would not.
        args.putSerializable(BUNDLE_EVENT, event);

        EventDetailsScheduleFragment fragment = new EventDetailsScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null here because newInstance always sets a Bundle. A fragment
        // created with the bare constructor would throw on this line.
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_event_schedule, null);
        //Load listeners
        loadListeners();
        return mContentView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    private void loadListeners() {

    }

    @Override
    public void onConnectionRetry() {
    }

    @Override
    public void onLoadingError() {
    }
}
