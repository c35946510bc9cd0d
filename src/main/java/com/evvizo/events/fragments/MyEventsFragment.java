/*
 * Lists the user's own events as a stack of cards. onCreateView calls loadMyEvents, which shows a
 * progress modal and asks ApiManager for the first 100 events. A reply with content and an events
 * list is turned into Event models by loadEventsList and handed to loadEventsAdapter. That method
 * configures the CardStackLayout and toggles between the card stack and the empty text view. A
 * missing list shows the empty view, and a transport failure shows a toast; the modal is hidden on
 * both callbacks. showQRDialog builds a dialog holding a QR code for one event and the current
 * user.
 */
package com.evvizo.events.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.androidnetworking.error.ANError;
import com.google.zxing.WriterException;
import com.evvizo.events.R;
import com.evvizo.events.adapters.MyEventsAdapter;
import com.evvizo.events.adapters.MyEventsStackAdapter;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.models.Event;
import com.evvizo.events.models.api.EventsRequest;
import com.evvizo.events.models.api.EventsResponse;
import com.evvizo.events.utils.LogUtils;
import com.evvizo.events.utils.Utils;
import com.evvizo.events.utils.cardstacklayout.CardStackLayout;

import java.util.ArrayList;

public class MyEventsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = MyEventsFragment.class.getSimpleName();

    /**
     * mEmptyView and mCardStackLayout share one screen slot, and every load ends with exactly one
     * of them visible.
     */
    private TextView mEmptyView;
    private RecyclerView mEventsRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private MyEventsAdapter mEventsAdapter;
    private CardStackLayout mCardStackLayout;

    public static MyEventsFragment newInstance() {
        Bundle args = new Bundle();
        MyEventsFragment fragment = new MyEventsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_my_events, null);

        mBridge.setTitleBar("Carte d'imbarco");
        mEmptyView = (TextView) mContentView.findViewById(R.id.events_empty);
        // The events_recycler id holds a CardStackLayout here, not a RecyclerView, so the cast
        // targets that type.
        mCardStackLayout = (CardStackLayout) mContentView.findViewById(R.id.events_recycler);
        mLayoutManager = new LinearLayoutManager(getContext());

        loadMyEvents();

        return mContentView;
    }

    /**
     * Shows a dialog whose QR code encodes the event and the signed-in user, for presenting at the
     * venue.
     */
    private void showQRDialog(Event event) {
        // Alert dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Ecco il tuo QR code personale per accedere all'evento");

        // The payload joins the two ids with an underscore, for example event 12 and user 7 give
        // "12_7". It requires SessionDataManager to hold a logged-in user.
        String qrCodeData = event.getId() + "_" + SessionDataManager.getInstance().getUser().getId();
        // The bitmap is generated at 230dp converted to pixels, so it keeps the same physical size
        // on any screen density.
        QRGEncoder qrgEncoder = new QRGEncoder(qrCodeData, null, QRGContents.Type.TEXT, Utils.dpToPx(230, getContext()));

        ImageView qrImage = new ImageView(getContext());

        Bitmap bitmap = null;
        try {
            bitmap = qrgEncoder.encodeAsBitmap();

            qrImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails the ImageView stays empty, but the dialog is still shown.
            Log.v(TAG, e.toString());
        }

        //This adds margins to the QR picture
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Wrapping the image in a FrameLayout lets the 15dp side margins apply, since the dialog
        // would otherwise stretch the image edge to edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Utils.dpToPx(15, getContext());                      // left margin
        params.rightMargin = Utils.dpToPx(15, getContext());                     // right margin
        qrImage.setLayoutParams(params);
        frameLayout.addView(qrImage);

        // Set view on dialog box
        builder.setView(frameLayout);

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            // The OK button only closes the dialog, which AlertDialog does on its own after this
            // callback.
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
            }
        });

        // Display the alert dialog on the screen
        builder.show();

    }

    private void loadMyEvents() {

        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        EventsRequest eventsRequest = new EventsRequest();
        // Only the window from 0 to 100 is requested, so events past the hundredth are not shown.
        eventsRequest.setStart(0);
        eventsRequest.setLength(100);

        ApiManager.getInstance(mBridge).retrieveMyEvents(getContext(), eventsRequest, new ApiListener<EventsResponse>() {
            @Override
            public void onSuccess(final EventsResponse response) {
                LogUtils.debug(TAG, "retrieveMyEvents onSuccess");
                // Both the content and its events list are checked, so a reply missing either one
                // shows the empty view instead of crashing.
                if (response.getContent() != null && response.getContent().getEvents() != null) {
                    loadEventsList(response.getContent().getEvents());
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mCardStackLayout.setVisibility(View.INVISIBLE);
                }
                // Hidden after the list is built, so the modal covers the adapter setup as well.
                ApiManager.getInstance(mBridge).hideProgressModal();
            }

            @Override
            public void onFailure(ANError error) {
                LogUtils.debug(TAG, "apiError retrieveMyEvents onFailure");
                Toast.makeText(getContext(), getContext().getString(R.string.generic_api_error), Toast.LENGTH_LONG).show();
                ApiManager.getInstance(mBridge).hideProgressModal();
            }
        });
    }

    /**
     * Called from loadMyEvents after its null check; the null branch here shows a connection alert
     * with this fragment as the OnLoadingError listener.
     */
    private void loadEventsList(ArrayList<EventsResponse.EventItemContent> eventItems) {

        if (eventItems != null) {
            ArrayList<Event> eventList = new ArrayList<>();

            // Manage events list
            for (EventsResponse.EventItemContent eventItem : eventItems) {

                // Each API item is converted by the Event constructor, keeping the server's order.
                Event event = new Event(eventItem);

                eventList.add(event);
            }

            loadEventsAdapter(eventList);
        } else {
            LogUtils.debug(TAG, "apiError loadTicketsList onFailure");
            ApiManager.getInstance(mBridge).showConnectionAlert(getContext(), this);
        }
    }

    private void loadEventsAdapter(ArrayList<Event> eventList) {

        // The stack is configured before setAdapter, so the settings are in place when the cards
        // are first laid out.
        mCardStackLayout.setShowInitAnimation(true);
        mCardStackLayout.setParallaxEnabled(true);
        mCardStackLayout.setParallaxScale(1);
        // The gaps are converted from 10dp so the spacing between stacked cards scales with screen
        // density.
        mCardStackLayout.setCardGap(Utils.dpToPx(10, getContext()));
        mCardStackLayout.setCardGapBottom(Utils.dpToPx(10, getContext()));
        mCardStackLayout.setAdapter(new MyEventsStackAdapter(getContext(), mBridge, eventList));

        // An empty but non-null list falls into the same empty view as a missing one. INVISIBLE
        // keeps the stack's space, while GONE on the text removes it from layout.
        if (eventList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mCardStackLayout.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mCardStackLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getFragmentTag() { return TAG; }

    @Override
    public void onConnectionRetry() {

    }

    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {

    }
}
