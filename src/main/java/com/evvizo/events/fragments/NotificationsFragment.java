/*
 * Lists the user's notifications and opens each one's target on tap. loadNotifications shows a
 * progress modal and asks ApiManager for the first 100 notifications. After any successful reply,
 * it marks them read on the server and then asks the bridge to reload the badge count. Each
 * returned item is copied into a Notification model and given to a new NotificationsAdapter. A tap
 * looks up that adapter's list by position: a non-empty external link opens in a viewer app,
 * otherwise a positive event id opens that event's details, and anything else is ignored.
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
import com.evvizo.events.models.Notification;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.NotificationsRequest;
import com.evvizo.events.models.api.NotificationsResponse;
import com.evvizo.events.utils.LogUtils;

import java.util.ArrayList;

public class NotificationsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = NotificationsFragment.class.getSimpleName();

    private TextView mEmptyView;
    private RecyclerView mNotificationsRecycler;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Assigned only when a reply with a list arrives, and the click listener reads its items by
     * position.
     */
    private NotificationsAdapter mNotificationsAdapter;

    public static NotificationsFragment newInstance() {
        Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_notifications, null);

        mBridge.setTitleBar("Notifiche");
        mEmptyView = (TextView) mContentView.findViewById(R.id.notifications_empty);
        mNotificationsRecycler = (RecyclerView) mContentView.findViewById(R.id.notifications_recycler);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mNotificationsRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        mNotificationsRecycler.setLayoutManager(mLayoutManager);

        // Runs before the touch listener is added, but the reply is asynchronous, so the adapter
        // is filled later.
        loadNotifications();

        mNotificationsRecycler.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        LogUtils.debug(TAG, "Notification pressed at position " + position);

                        // Position indexes the adapter's own list, the same one the rows were
                        // bound from, so row and model match.
                        Notification notification = mNotificationsAdapter.getNotifications().get(position);

                        // The link takes priority, so a notification with both a link and an event
                        // id opens the link.
                        if (notification.getExternalLink() != null && !"".equals(notification.getExternalLink())) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(notification.getExternalLink()));
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                // A link without a scheme, or one that no app opens.
                                ApiManager.getInstance(mBridge).showError(getContext(), getString(R.string.no_app_error));
                            }
                        } else if (notification.getIdEvent() > 0) {
                            // The details screen is opened by id alone, with no Event object, so
                            // it has to load the event itself.
                            EventDetailsFragment eventDetailsFragment = EventDetailsFragment.newInstance(null, notification.getIdEvent());
                            mBridge.switchToFragment(eventDetailsFragment);
                        }
                    }
                })
        );

        return mContentView;
    }


    private void loadNotifications() {
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
        NotificationsRequest notificationsRequest = new NotificationsRequest();
        notificationsRequest.setStart(0);
        // Only the window from 0 to 100 is requested, so older notifications past the hundredth
        // are not listed.
        notificationsRequest.setLength(100);
        ApiManager.getInstance(mBridge).retrieveNotifications(getContext(), notificationsRequest, new ApiListener<NotificationsResponse>() {
            @Override
            public void onSuccess(final NotificationsResponse response) {
                LogUtils.debug(TAG, "retrieveNotifications onSuccess");
                // A reply with no content shows the empty view, while content with a null list
                // goes on to the connection alert in loadNotificationsList.
                if (response.getContent() != null) {
                    loadNotificationsList(response.getContent().getNotifications());
                } else {
                    showEmptyList();
                }
                ApiManager.getInstance(mBridge).hideProgressModal();

                // Sent after every successful fetch, even an empty one. Only its success refreshes
                // the badge through loadNotificationsCount, and its failure is ignored, so the
                // count may stay stale.
                ApiManager.getInstance(mBridge).notificationsRead(getContext(), new ApiListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        mBridge.loadNotificationsCount();
                    }

                    @Override
                    public void onFailure(ANError error) {

                    }
                });
            }

            @Override
            public void onFailure(ANError error) {
                // On a transport failure the list keeps whatever it showed before, and only a
                // toast appears.
                LogUtils.debug(TAG, "apiError retrieveNotifications onFailure");
                Toast.makeText(getContext(), getContext().getString(R.string.generic_api_error), Toast.LENGTH_LONG).show();
                ApiManager.getInstance(mBridge).hideProgressModal();
            }
        });
    }

    private void loadNotificationsList(ArrayList<NotificationsResponse.NotificationItemContent> notificationItems) {

        // A null list counts as a connection problem rather than an empty result, and shows an
        // alert that reports back through this fragment's OnLoadingError methods.
        if (notificationItems != null) {
            ArrayList<Notification> notificationList = new ArrayList<>();

            // Manage notifications list
            for (NotificationsResponse.NotificationItemContent notificationItem : notificationItems) {

                // Every field is copied one by one from the API item, so a new server field needs
                // a line here to reach the adapter.
                Notification notification = new Notification();
                notification.setText(notificationItem.getText());
                notification.setId(notificationItem.getId());
                notification.setExternalLink(notificationItem.getExternal_link());
                notification.setIdEvent(notificationItem.getId_event());
                notification.setIdUser(notificationItem.getId_user());
                notification.setCreationDate(notificationItem.getCreation_date());
                notification.setSaw(notificationItem.getSaw());
                notification.setStatus(notificationItem.getStatus());
                notificationList.add(notification);
            }

            loadNotificationsAdapter(notificationList);
        } else {
            LogUtils.debug(TAG, "apiError loadNotificationsList onFailure");
            ApiManager.getInstance(mBridge).showConnectionAlert(getContext(), this);
        }
    }

    private void loadNotificationsAdapter(ArrayList<Notification> notificationList) {
        // A new adapter replaces any earlier one, so a reload never appends to old rows.
        mNotificationsAdapter = new NotificationsAdapter(notificationList);
        mNotificationsRecycler.setAdapter(mNotificationsAdapter);

        // An empty list reuses showEmptyList, so the no-content case and the zero-item case look
        // the same.
        if (notificationList.size() == 0) {
            showEmptyList();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mNotificationsRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyList() {
        mEmptyView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the recycler's space reserved while the empty text is shown on top.
        mNotificationsRecycler.setVisibility(View.INVISIBLE);
    }

    @Override
    public String getFragmentTag() { return TAG; }

    @Override
    public void onConnectionRetry() {

    }

    @Override
    public void onConnectionLogout() {
        // A logout request from the connection alert is delegated to the host bridge.
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {

    }
}
