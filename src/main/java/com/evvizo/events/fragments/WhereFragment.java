/*
 * Offers a choice of three travel-mode screens. Tapping the car, train or plane view creates a
 * fresh instance of the matching Where fragment and passes it to mBridge.switchToFragment.
 * onCreateView also sets the title bar through mBridge. Only onConnectionLogout reacts, by
 * forwarding to mBridge.logout; the loading-error and retry callbacks have empty bodies.
 */
package com.evvizo.events.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;

public class WhereFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = WhereFragment.class.getSimpleName();

    /**
     * Takes no input, so the argument Bundle stays empty.
     */
    public static WhereFragment newInstance() {
        Bundle args = new Bundle();

        WhereFragment fragment = new WhereFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_where, null);
        mBridge.setTitleBar("Come arrivare");

        // Each click builds a new fragment through newInstance rather than reusing an earlier one,
        // so every visit to a travel screen inflates its layout again.
        mContentView.findViewById(R.id.car_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchToFragment(WhereCarFragment.newInstance());
            }
        });

        mContentView.findViewById(R.id.train_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchToFragment(WhereTrainFragment.newInstance());
            }
        });

        mContentView.findViewById(R.id.plane_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchToFragment(WherePlaneFragment.newInstance());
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
