/*
 * Shows the list of events, fetched once when the view is created, with active events first and
 * all the others after them. Tapping an event opens its details directly unless it is private and
 * the user is not registered. In that case an event with external registration gets a dialog
 * offering to open its external site, and any other gets a dialog asking for an invite code. The
 * code is sent for validation, and only a successful response opens the details. Details open
 * through the bridge with the tapped Event object, so EventDetailsFragment shows it without a new
 * fetch.
 */
package com.evvizo.events.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.evvizo.events.R;
import com.evvizo.events.adapters.EventsAdapter;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.listeners.RecyclerItemClickListener;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.models.Event;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.EventsRequest;
import com.evvizo.events.models.api.EventsResponse;
import com.evvizo.events.models.api.ValidateCodeRequest;
import com.evvizo.events.utils.LogUtils;
import com.evvizo.events.utils.Utils;

import java.util.ArrayList;

public class EventsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = EventsFragment.class.getSimpleName();

    private TextView mEmptyView;
    private RecyclerView mEventsRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    private EventsAdapter mEventsAdapter;

    /**
     * Takes no arguments; the bundle is left empty.
     */
    public static EventsFragment newInstance() {
        Bundle args = new Bundle();
        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_events, null);
        mBridge.setTitleBar("Destinazioni");

        mEmptyView = (TextView) mContentView.findViewById(R.id.events_empty);
        mEventsRecycler = (RecyclerView) mContentView.findViewById(R.id.events_recycler);
        mEventsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mEventsRecycler.setLayoutManager(mLayoutManager);

        // Asynchronous, so the click listener below is attached before any results arrive.
        loadEvents();

        mEventsRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        LogUtils.debug(TAG, "Event pressed at position " + position);

                        // The position indexes the adapter's reordered list, with active events
                        // first, not the server's order.
                        final Event event = mEventsAdapter.getEvents().get(position);
                        // Registered users of a private event, and anyone tapping a public one, go
                        // straight to the details.
                        if (event.getIsPrivate() && !event.isRegistered()) {
                            if (event.getIsExternalRegistration()) {
                                showExternalAlert(event);
                            } else {
                                showCodeDialog(event);
                            }
                        } else {
                            mBridge.switchToFragment(EventDetailsFragment.newInstance(event, event.getId()));
                        }
                    }
                })
        );

        return mContentView;
    }

    /**
     * The positive button opens the event's external registration URL in a browser. The negative
     * button has no action, so it only closes the dialog.
     */
    private void showExternalAlert(final Event event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Per vedere i dettagli di questo evento ti possiamo reindirizzare sul sito ufficiale.");
        builder.setTitle("Attenzione!");
        builder.setPositiveButton("Vai al sito", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getExternalRegistrationUrl()));
                startActivity(browserIntent);
            }
        });
        builder.setNegativeButton("Chiudi", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The EditText is wrapped in a FrameLayout so that its 15 dp side margins take effect inside
     * the dialog.
     */
    private void showCodeDialog(final Event event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Inserisci il tuo codice invito");

        final EditText input = new EditText(getContext());
        input.setSingleLine();
        // Set up the input
        FrameLayout container = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Utils.dpToPx(15.0F, getContext());
        params.rightMargin = Utils.dpToPx(15.0F, getContext());
        input.setLayoutParams(params);
        container.addView(input);
        builder.setView(container);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                validateEventCode(event, input.getText().toString());
            }
        });

        builder.show();
    }

    /**
     * The progress modal is hidden on both outcomes. A rejected code shows the server's message
     * and a network failure shows the message of anError; only an accepted code opens the details.
     */
    private void validateEventCode(final Event event, String code) {
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        ValidateCodeRequest request = new ValidateCodeRequest();
        request.setCode(code);
        ApiManager.getInstance(mBridge).validateEventCode(getContext(), event.getId(), request, new ApiListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                LogUtils.debug(TAG, "validateEventCode success");
                ApiManager.getInstance(mBridge).hideProgressModal();

                if (response.isSuccess()) {
                    mBridge.switchToFragment(EventDetailsFragment.newInstance(event, event.getId()));
                } else {
                    ApiManager.getInstance(mBridge).showError(getContext(), response.getMessage());
                }
            }

            @Override
            public void onFailure(ANError anError) {
                LogUtils.debug(TAG, "validateEventCode failure");
                ApiManager.getInstance(mBridge).hideProgressModal();
                ApiManager.getInstance(mBridge).showError(getContext(), anError.getMessage());
            }
        });
    }

    private void loadEvents() {
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        EventsRequest request = new EventsRequest();
        request.setStart(0);
        // Always asks for the first page, starting at offset 0.
        request.setLength(100); // Loads at most 100 events
        // The list code below puts any event whose status is not active at the end.
        request.setNot_only_active(1);
        ApiManager.getInstance(mBridge).retrieveEvents(getContext(), request, new ApiListener<EventsResponse>() {
            @Override
            public void onSuccess(EventsResponse response) {
                LogUtils.debug(TAG, "retrieveEvents onSuccess");
                // The list is rendered before the progress modal is hidden.
                loadEventsList(response.getContent().getEvents());
                ApiManager.getInstance(mBridge).hideProgressModal();
            }

            @Override
            public void onFailure(ANError anError) {
                LogUtils.debug(TAG, "apiError retrieveEvents onFailure");
                Toast.makeText(getContext(), getContext().getString(R.string.generic_api_error), Toast.LENGTH_LONG).show();
                ApiManager.getInstance(mBridge).hideProgressModal();
            }
        });
    }

    /**
     * Splits the events into two groups while keeping server order within each: statuses closed,
     * active, draft, active come out as active (2nd), active (4th), closed (1st), draft (3rd). The
     * comparison is exact, so a null status or "Active" counts as inactive.
     */
    private void loadEventsList(ArrayList<EventsResponse.EventItemContent> eventsResponse) {
        if (eventsResponse != null) {
            ArrayList<Event> events = new ArrayList<>();
            ArrayList<Event> inactiveEvents = new ArrayList<>();
            for (EventsResponse.EventItemContent responseItem : eventsResponse) {
                Event event = new Event(responseItem);
                if ("active".equals(event.getStatus())) {
                    events.add(event);
                } else {
                    inactiveEvents.add(event);
                }
            }
            events.addAll(inactiveEvents);
            loadEventsAdapter(events);

        } else {
            LogUtils.debug(TAG, "apiError loadTicketsList onFailure");
            // A null list shows a connection alert with this fragment as the callback.
            ApiManager.getInstance(mBridge).showConnectionAlert(getContext(), this);
        }
    }

    private void loadEventsAdapter(ArrayList<Event> events) {
        // The adapter is replaced even for an empty list, so the click handler always reads the
        // latest list.
        mEventsAdapter = new EventsAdapter(events);
        mEventsRecycler.setAdapter(mEventsAdapter);
        if (events.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            // INVISIBLE, not GONE, so the recycler keeps its place in the layout while the empty
            // text shows.
            mEventsRecycler.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mEventsRecycler.setVisibility(View.VISIBLE);
        }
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
    public void onConnectionRetry() {

    }

    @Override
    public void onLoadingError() {

    }
}
