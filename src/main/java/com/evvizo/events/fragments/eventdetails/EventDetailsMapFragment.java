/*
 * Shows an event's map as a zoomable image. newInstance stores the Event in the argument Bundle,
 * and onCreate reads it back into mEvent. onCreateView, which the lifecycle runs after onCreate,
 * passes mEvent.getMapImageUrl() to Picasso, which fills the PhotoView. Among the OnLoadingError
 * callbacks, only onConnectionLogout reacts, by calling mBridge.logout.
 */
package com.evvizo.events.fragments.eventdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.chrisbanes.photoview.PhotoView;
import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;
import com.squareup.picasso.Picasso;

public class EventDetailsMapFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = EventDetailsMapFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "event";

    private PhotoView mMapImage;
    private Event mEvent;

    public static EventDetailsMapFragment newInstance(Event event) {
        Bundle args = new Bundle();
        // The event travels as a Serializable under BUNDLE_EVENT. The framework keeps arguments
        // when it recreates a fragment, so onCreate can restore mEvent with no other saved state.
        args.putSerializable(BUNDLE_EVENT, event);

        EventDetailsMapFragment fragment = new EventDetailsMapFragment();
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

        mContentView = inflater.inflate(R.layout.fragment_event_map, null);
        mMapImage = mContentView.findViewById(R.id.photo_view);
        // Picasso loads the image off the main thread and sets it on the PhotoView when it is
        // ready. The PhotoView library adds pinch-to-zoom and panning to the image.
        Picasso.get().load(mEvent.getMapImageUrl()).into(mMapImage);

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
