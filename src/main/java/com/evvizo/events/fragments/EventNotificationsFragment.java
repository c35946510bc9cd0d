/*
 * Lists the notifications of one event, which are fetched once when the view is created. The event
 * comes in through the arguments, and its id filters the request. Response items are copied field
 * by field into Notification models and given to a new adapter; an empty-state text replaces the
 * list when there are none. After a successful fetch, the notifications are marked as read on the
 * server, and when that succeeds the bridge is asked to reload the notification count. Tapping an
 * item opens its external link in a browser if it has one, and otherwise opens the details of that
 * notification's event by id.
 */
package com.evvizo.events.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.evvizo.events.R;
import com.evvizo.events.adapters.NotificationsAdapter;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.listeners.RecyclerItemClickListener;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.models.Event;
import com.evvizo.events.models.Notification;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.NotificationsRequest;
import com.evvizo.events.models.api.NotificationsResponse;
import com.evvizo.events.utils.LogUtils;

import java.util.ArrayList;

public class EventNotificationsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = EventNotificationsFragment.class.getSimpleName();

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String BUNDLE_EVENT = "event";

    private TextView mEmptyView;
    private RecyclerView mNotificationsRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * A new adapter is created for each load, and the click handler reads notifications from
     * whichever adapter is current.
     */
    private NotificationsAdapter mNotificationsAdapter;

    private Event mEvent;

    public static EventNotificationsFragment newInstance(Event event) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EVENT, event);
        EventNotificationsFragment fragment = new EventNotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that loadNotifications, started from onCreateView, can use the
        // event's id.
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_notifications, null);
        mBridge.setTitleBar("Notifiche evento");

        mEmptyView = (TextView) mContentView.findViewById(R.id.notifications_empty);
        mNotificationsRecycler = (RecyclerView) mContentView.findViewById(R.id.notifications_recycler);
        mNotificationsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mNotificationsRecycler.setLayoutManager(mLayoutManager);

        // The request is asynchronous, so the click listener below is attached before any results
        // arrive.
        loadNotifications();

        mNotificationsRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        LogUtils.debug(TAG, "Notification pressed at position " + position);

                        // The tapped position is used directly as an index into the adapter's
                        // list.
                        Notification notification = mNotificationsAdapter.getNotifications().get(position);
                        // A non-null, non-empty link takes priority. Failing that, a positive
                        // event id opens details, and otherwise the tap does nothing: a link of ""
                        // with idEvent 5 opens event 5.
                        if (notification.getExternalLink() != null && !"".equals(notification.getExternalLink())) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.getExternalLink()));
                            try {
                                startActivity(browserIntent);
                            } catch (ActivityNotFoundException e) {
                                // A link without a scheme, or one that no app opens.
                                ApiManager.getInstance(mBridge).showError(getContext(), getString(R.string.no_app_error));
                            }
                        } else if (notification.getIdEvent() > 0) {
                            // Passing a null event makes EventDetailsFragment fetch the event by
                            // this id.
                            EventDetailsFragment fragment = EventDetailsFragment.newInstance(null, notification.getIdEvent());
                            mBridge.switchToFragment(fragment);
                        }
                    }
                })
        );

        return mContentView;
    }

    private void loadNotifications() {
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        NotificationsRequest request = new NotificationsRequest();
        // Always asks for the first page, starting at offset 0.
        request.setStart(0);
        request.setLength(100); // Loads at most 100 notifications
        request.setId_event(mEvent.getId());
        ApiManager.getInstance(mBridge).retrieveNotifications(getContext(), request, new ApiListener<NotificationsResponse>() {
            @Override
            public void onSuccess(NotificationsResponse response) {
                LogUtils.debug(TAG, "retrieveNotifications onSuccess");
                // A null content object shows the empty state directly. A content object whose
                // list is null goes on to loadNotificationsList, which shows a connection alert
                // instead.
                if (response.getContent() != null) {
                    loadNotificationsList(response.getContent().getNotifications());
                } else {
                    showEmptyList();
                }
                // Hidden only after the list or empty state is in place.
                ApiManager.getInstance(mBridge).hideProgressModal();
                // Runs after every successful fetch, even an empty one. A failure here is ignored
                // and the count is refreshed only on success.
                ApiManager.getInstance(mBridge).notificationsRead(getContext(), new ApiListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        mBridge.loadNotificationsCount();
                    }

                    @Override
                    public void onFailure(ANError anError) {

                    }
                });
            }

            @Override
            public void onFailure(ANError anError) {
                LogUtils.debug(TAG, "apiError retrieveNotifications onFailure");
                // On failure a toast is shown, and no adapter or empty state is set.
                Toast.makeText(getContext(), getContext().getString(R.string.generic_api_error), Toast.LENGTH_LONG).show();
                ApiManager.getInstance(mBridge).hideProgressModal();
            }
        });
    }

    /**
     * Copies each response item into a Notification in server order, so adapter positions match
     * the order the items arrived in.
     */
    private void loadNotificationsList(ArrayList<NotificationsResponse.NotificationItemContent> notificationsResponse) {
        if (notificationsResponse != null) {
            ArrayList<Notification> notifications = new ArrayList<>();
            for (NotificationsResponse.NotificationItemContent responseItem : notificationsResponse) {
                Notification notification = new Notification();
                notification.setText(responseItem.getText());
                notification.setId(responseItem.getId());
                notification.setExternalLink(responseItem.getExternal_link());
                notification.setIdEvent(responseItem.getId_event());
                notification.setIdUser(responseItem.getId_user());
                notification.setCreationDate(responseItem.getCreation_date());
                notification.setSaw(responseItem.getSaw());
                notification.setStatus(responseItem.getStatus());
                notifications.add(notification);
            }
            loadNotificationsAdapter(notifications);
        } else {
            LogUtils.debug(TAG, "apiError loadNotificationsList onFailure");
            // Passes this fragment as the alert callback, so a logout chosen there goes to the
            // bridge.
            ApiManager.getInstance(mBridge).showConnectionAlert(getContext(), this);
        }
    }

    private void loadNotificationsAdapter(ArrayList<Notification> notifications) {
        // The adapter is set even for an empty list, so a previous adapter never stays attached.
        mNotificationsAdapter = new NotificationsAdapter(notifications);
        mNotificationsRecycler.setAdapter(mNotificationsAdapter);
        if (notifications.size() == 0) {
            showEmptyList();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mNotificationsRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyList() {
        mEmptyView.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, so the recycler keeps its place in the layout while the empty text
        // shows.
        mNotificationsRecycler.setVisibility(View.INVISIBLE);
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
