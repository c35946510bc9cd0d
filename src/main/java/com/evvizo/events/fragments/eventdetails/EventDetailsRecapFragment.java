/*
 * Shows an event summary: photo, name, start date and an HTML description. newInstance places the
 * Event in the argument Bundle, and onCreate restores it into mEvent. onCreateView inflates the
 * layout, binds the four views, starts the photo load and then fills the text through
 * showEventDetails. Logout is forwarded to mBridge.logout, and the loading-error and retry
 * callbacks have empty bodies.
 */
package com.evvizo.events.fragments.eventdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;
import com.evvizo.events.utils.Utils;
import com.squareup.picasso.Picasso;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EventDetailsRecapFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = EventDetailsRecapFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "event";

    private TextView mNameView;
    private TextView mDateView;
    private HtmlTextView mDescriptionView;
    private ImageView mEventImage;
    private Event mEvent;

    public static EventDetailsRecapFragment newInstance(Event event) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EVENT, event);

        EventDetailsRecapFragment fragment = new EventDetailsRecapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so mEvent is ready for both the photo load and
        // showEventDetails.
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_event_recap, null);
        mNameView = mContentView.findViewById(R.id.event_name);
        mDateView = mContentView.findViewById(R.id.event_date);
        mDescriptionView = mContentView.findViewById(R.id.event_description);
        mEventImage = mContentView.findViewById(R.id.event_image);
        // Picasso shows the placeholder drawable while the photo loads asynchronously, so the
        // image area is filled at once. The text views are filled right after this line without
        // waiting for the photo.
        Picasso.get().load(mEvent.getPhoto()).placeholder(R.drawable.placeholder_image).into(mEventImage);

        showEventDetails();

        return mContentView;
    }

    /**
     * Must run after the findViewById calls in onCreateView, because it writes into those fields.
     * The date goes through Utils.formattedDate, and HtmlTextView.setHtml renders the description
     * as HTML rather than showing raw markup.
     */
    private void showEventDetails() {
        mNameView.setText(mEvent.getName());
        mDateView.setText(Utils.formattedDate(mEvent.getStartDate()));
        mDescriptionView.setHtml(mEvent.getDescription());
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {
    }

    @Override
    public void onConnectionRetry() {
    }
}
