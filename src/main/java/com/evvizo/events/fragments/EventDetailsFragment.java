/*
 * Shows one event's details on a screen whose lower part is a container of sub-screens, which the
 * user picks from a floating menu. The event arrives either as a serialized object in the
 * arguments or as only an id. When only a positive id is given, the details are fetched first and
 * an Event is built from the response; otherwise the event is shown at once. Showing an event sets
 * the register button text, wires the menu listeners and places the recap sub-screen. Every
 * sub-screen swap goes through detailsSwitchFragment, which closes the menu first. Registering
 * either opens an external link in a browser or calls the API and then updates the button text.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.androidnetworking.error.ANError;
import com.github.clans.fab.FloatingActionMenu;
import com.evvizo.events.R;
import com.evvizo.events.fragments.eventdetails.EventDetailsMapFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsMapWebFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsRecapFragment;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.models.Event;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.EventDetailsResponse;

/**
 * Logout from a connection alert is passed on to the bridge, while the retry and loading-error
 * callbacks do nothing.
 */
public class EventDetailsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = EventDetailsFragment.class.getSimpleName();

    /**
     * Argument keys written by newInstance and read back in onCreate, so the two must stay the
     * same.
     */
    private static final String BUNDLE_EVENT = "event";
    private static final String BUNDLE_EVENT_ID = "event_id";

    private FloatingActionMenu mFloatingMenu;
    private Button mRegisterButton;

    /**
     * Null until it is either read from the arguments or built from the details response, and
     * every listener reads it.
     */
    private Event mEvent;
    private int mEventId;

    /**
     * The event may be null, and then eventId alone decides what is shown; the notifications
     * screen calls this with null and a notification's event id.
     */
    public static EventDetailsFragment newInstance(Event event, int eventId) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EVENT, event);
        args.putInt(BUNDLE_EVENT_ID, eventId);
        EventDetailsFragment fragment = new EventDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
        mEventId = getArguments().getInt(BUNDLE_EVENT_ID);
        // A passed event's own id wins over the separate id argument: newInstance(event, 7) for an
        // event whose getId() is 12 leaves mEventId at 12.
        if (mEvent != null) {
            mEventId = mEvent.getId();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        mContentView = inflater.inflate(R.layout.fragment_event_details, null);
        mBridge.setTitleBar("Dettaglio evento");

        // The menu and button are looked up before the branch below, because both showEventDetails
        // and detailsSwitchFragment use them.
        mFloatingMenu = (FloatingActionMenu) mContentView.findViewById(R.id.floating_menu);
        mRegisterButton = (Button) mContentView.findViewById(R.id.event_register);

        // A fetch happens only when no event object came in and the id is positive; a passed event
        // is shown without contacting the server.
        if (mEvent == null && mEventId > 0) {
            loadEventDetails();
        } else {
            showEventDetails();
        }

        return mContentView;
    }

    /**
     * Called only from showEventDetails, after mEvent has been set, since every handler here
     * dereferences it.
     */
    private void loadListeners() {
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerToEvent();
            }
        });

        mContentView.findViewById(R.id.action_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsSwitchFragment(EventDetailsRecapFragment.newInstance(mEvent));
            }
        });
        mContentView.findViewById(R.id.action_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getScheduleUrl()));
                startActivity(browserIntent);
            }
        });
        mContentView.findViewById(R.id.action_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The static map image is preferred over the web map. If both URLs are null or
                // empty, the tap does nothing: an event with mapImageUrl "" and a non-empty mapUrl
                // opens the web map fragment.
                if (mEvent.getMapImageUrl() != null && !"".equals(mEvent.getMapImageUrl())) {
                    detailsSwitchFragment(EventDetailsMapFragment.newInstance(mEvent));
                } else if (mEvent.getMapUrl() != null && !"".equals(mEvent.getMapUrl())){
                    detailsSwitchFragment(EventDetailsMapWebFragment.newInstance(mEvent));
                }
            }
        });
        mContentView.findViewById(R.id.action_notifications).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                detailsSwitchFragment(EventNotificationsFragment.newInstance(mEvent));
            }
        });
    }

    private void registerToEvent() {
        // External registrations only open the event's URL in a browser and make no API call, so
        // the button text stays the same.
        if (mEvent.getIsExternalRegistration()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getExternalRegistrationUrl()));
            startActivity(browserIntent);
        } else {
            ApiManager.getInstance(mBridge).registerToEvent(getContext(), mEvent.getId(), new ApiListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // A reply can arrive with its success flag false; its server message is shown
                    // as an error in that case. On success only the button text changes; mEvent's
                    // registration state is not updated here.
                    if (response.isSuccess()) {
                        ApiManager.getInstance(mBridge).showSuccess(getContext(), response.getMessage());
                        mRegisterButton.setText(mEvent.getAlreadyRegisteredText());
                    } else {
                        ApiManager.getInstance(mBridge).showError(getContext(), response.getMessage());
                    }
                }

                @Override
                public void onFailure(ANError anError) {
                    // Network failures show a fixed message rather than the text of anError.
                    ApiManager.getInstance(mBridge).showError(getContext(), "Si è verificato un errore");
                }
            });
        }
    }

    /**
     * The progress modal is hidden on both outcomes. On failure an error shows and the view stays
     * without event data or listeners.
     */
    private void loadEventDetails() {
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        ApiManager.getInstance(mBridge).retrieveEventDetails(getContext(), mEventId, new ApiListener<EventDetailsResponse>() {
            @Override
            public void onSuccess(EventDetailsResponse response) {
                ApiManager.getInstance(mBridge).hideProgressModal();
                // This replaces the null mEvent, so showEventDetails and the listeners it installs
                // have an event to read.
                mEvent = new Event(response.getContent());
                showEventDetails();
            }

            @Override
            public void onFailure(ANError anError) {
                ApiManager.getInstance(mBridge).hideProgressModal();
                ApiManager.getInstance(mBridge).showError(getContext(), "Si è verificato un errore");
            }
        });
    }

    /**
     * The button text follows the registration state, and the recap is the default sub-screen.
     * The listeners are set here, as they read the event.
     */
    private void showEventDetails() {
        loadListeners();
        if (mEvent.isRegistered()) {
            mRegisterButton.setText(mEvent.getAlreadyRegisteredText());
        } else {
            mRegisterButton.setText(mEvent.getRegisterText());
        }
        detailsSwitchFragment(EventDetailsRecapFragment.newInstance(mEvent));
    }

    /**
     * Closes the menu with animation, hands the bridge to the new sub-screen before it is
     * attached, then replaces whatever sits in the details container using the bridge's main
     * fragment manager. The transaction is not added to the back stack.
     */
    public void detailsSwitchFragment(BaseFragment fragment) {
        mFloatingMenu.close(true);
        fragment.setBridge(mBridge);
        FragmentManager fragmentManager = mBridge.getMainSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.details_fragment_container, fragment);
        fragmentTransaction.commit();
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
