/*
 * Shows the arrive-by-car screen and hands the trip to an external navigation app. onCreateView
 * inflates the layout, sets the title through mBridge and wires the map button. A click on that
 * button builds an ACTION_VIEW intent for a navigation URI and starts it. Among the OnLoadingError
 * callbacks, only a logout request does anything, and it is passed on to mBridge.
 */
package com.evvizo.events.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;

public class WhereCarFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = WhereCarFragment.class.getSimpleName();

    /**
     * The Bundle is empty because the screen reads no arguments; all its content comes from the
     * layout and the fixed intent below.
     */
    public static WhereCarFragment newInstance() {
        Bundle args = new Bundle();

        WhereCarFragment fragment = new WhereCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_where_car, null);
        mBridge.setTitleBar("Arrivare in auto");
        mContentView.findViewById(R.id.map_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=Sample+Venue+Example+Town"));
                // startActivity throws ActivityNotFoundException when no installed activity
                // resolves the intent, and this catch shows an error message instead of letting
                // the app crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No navigation app on the device handles the scheme.
                    ApiManager.getInstance(mBridge).showError(getContext(), getString(R.string.no_app_error));
                }
            }
        });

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

    @Override
    public void onLoadingError() {
    }

    @Override
    public void onConnectionRetry() {
    }
}
