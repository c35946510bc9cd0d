/*
 * Popup dialog showing an event's ticket title and text, with a button that opens the event's
 * ticket link outside the app. The Event travels in the argument bundle under "event": newInstance
 * stores it, onCreate reads it back, and onViewCreated fills the views from it. The dialog
 * therefore has to be created through newInstance. The close icon dismisses the dialog itself.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.models.Event;

public class TicketPopupDialog extends DialogFragment {

    private static final String TAG = TicketPopupDialog.class.getSimpleName();


    private TextView mTextView, mTitleView;
    private ImageButton mConfirmButton;
    private Event mEvent;


    public static TicketPopupDialog newInstance(Event event) {

        Bundle args = new Bundle();
        // The Event is stored as a Serializable, so it comes back from the arguments when the
        // system recreates the dialog.
        args.putSerializable("event", event);
        TicketPopupDialog fragment = new TicketPopupDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on the arguments set by newInstance. For an instance created any other way,
        // getArguments() returns null.
        mEvent = (Event) getArguments().getSerializable("event");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout here; the views are looked up and filled in onViewCreated.
        return inflater.inflate(R.layout.fragment_ticket_popup, container);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView closeView = (ImageView) view.findViewById(R.id.popup_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketPopupDialog.this.dismiss();
            }
        });

        mTextView = (TextView) view.findViewById(R.id.popup_text);
        mTitleView = (TextView) view.findViewById(R.id.popup_title);
        mConfirmButton = (ImageButton) view.findViewById(R.id.popup_button);
        // The title shows the event's ticket button text, and the body shows its ticket popup
        // text.
        mTitleView.setText(mEvent.getTicketButtonText());
        mTextView.setText(mEvent.getTicketPopupText());
        loadListeners();
    }

    private void loadListeners() {
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigate();
            }
        });
    }

    private void navigate() {
        // The dialog stays open after the external viewer is launched. Only the close icon
        // dismisses it.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getTicketButtonLink()));
        startActivity(browserIntent);
    }
}
