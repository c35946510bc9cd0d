/*
 * Shows the ticket popup layout as a regular fragment instead of a dialog. It displays the event's
 * ticket button text as the title, its popup text, and a button that opens the ticket link outside
 * the app. The Event is passed in the argument bundle under "event" and read in onCreate, so
 * instances must come from newInstance. Closing pops the fragment through mBridge, and logout is
 * the only connection callback with an effect.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;

public class TicketPopupFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = TicketPopupFragment.class.getSimpleName();


    private TextView mTextView, mTitleView;
    private ImageButton mConfirmButton;
    private Event mEvent;

    public TicketPopupFragment() { }

    public static TicketPopupFragment newInstance(Event event) {

        Bundle args = new Bundle();
        args.putSerializable("event", event);
        TicketPopupFragment fragment = new TicketPopupFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so mEvent is already set when the texts are filled
        // in.
        mEvent = (Event) getArguments().getSerializable("event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflated with a null parent and stored in mContentView, which this method returns at the
        // end.
        mContentView = inflater.inflate(R.layout.fragment_ticket_popup, null);
        ImageView closeView = (ImageView) mContentView.findViewById(R.id.popup_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pops this fragment off through mBridge, whereas the dialog version
                // dismisses itself.
                mBridge.popFragment();
            }
        });
        mTextView = (TextView) mContentView.findViewById(R.id.popup_text);
        mTitleView = (TextView) mContentView.findViewById(R.id.popup_title);
        mConfirmButton = (ImageButton) mContentView.findViewById(R.id.popup_button);
        mTitleView.setText(mEvent.getTicketButtonText());
        mTextView.setText(mEvent.getTicketPopupText());
        loadListeners();
        return mContentView;
    }

    private void loadListeners(){
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });
    }

    /**
     * The fragment stays in place after the link opens. Only the close icon removes it.
     */
    private void navigate(){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getTicketButtonLink()));
        startActivity(browserIntent);
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onLoadingError() {
    }

    @Override
    public void onConnectionRetry() {
    }

    /**
     * Forwards a connection logout to mBridge. The other two callbacks are empty.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
