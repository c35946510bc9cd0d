/*
 * Builds the news tab for an event. It inflates a layout and looks up the name, date, description
 * and register views into fields. The Event comes from the argument Bundle through newInstance and
 * is restored into mEvent in onCreate, before onCreateView runs. onCreateView then calls
 * loadListeners before returning the view. Logout is forwarded to mBridge.logout, and the other
 * callbacks do nothing.
 */
package com.evvizo.events.fragments.eventdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;

public class EventDetailsNewsFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = EventDetailsNewsFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "event";

    private TextView mNameView;
    private TextView mDateView;
    private TextView mDescriptionView;
    private Button mRegisterButton;
    private Event mEvent;

    public static EventDetailsNewsFragment newInstance(Event event) {
        Bundle args = new Bundle();
        // Serializing the Event into the arguments lets the framework restore it when it recreates
        // the fragment, because arguments are kept across recreation.
        args.putSerializable(BUNDLE_EVENT, event);

        EventDetailsNewsFragment fragment = new EventDetailsNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_event_news, null);
        // These lookups run on mContentView right after inflation. The fields are valid only once
        // onCreateView has run, and they refer to the current view hierarchy.
        mNameView = mContentView.findViewById(R.id.event_name);
        mDateView = mContentView.findViewById(R.id.event_date);
        mDescriptionView = mContentView.findViewById(R.id.event_description);
        mRegisterButton = mContentView.findViewById(R.id.event_register);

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
