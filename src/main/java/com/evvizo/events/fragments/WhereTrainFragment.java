/*
 * Shows the arrive-by-train screen, whose single button opens a website through an ACTION_VIEW
 * intent. onCreateView inflates the layout, sets the title via mBridge and attaches the click
 * listener. Logout is passed on to mBridge.logout, while the loading-error and retry callbacks
 * have empty bodies.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;

public class WhereTrainFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = WhereTrainFragment.class.getSimpleName();

    /**
     * No input is needed, so the argument Bundle is left empty.
     */
    public static WhereTrainFragment newInstance() {
        Bundle args = new Bundle();

        WhereTrainFragment fragment = new WhereTrainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_where_train, null);
        mBridge.setTitleBar("Arrivare in treno");
        mContentView.findViewById(R.id.train_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URI is parsed on each click and handed to the system, which picks
                        // the app that opens it; nothing is stored between taps.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trenitalia.com/"));
                        startActivity(intent);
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
