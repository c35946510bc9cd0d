/*
 * Shows the arrive-by-plane screen with two buttons, each opening a website in whatever app
 * handles web links. onCreateView inflates the layout, sets the title through mBridge and attaches
 * one click listener per button. Each listener builds an ACTION_VIEW intent with an https URI and
 * passes it to startActivity. Logout is forwarded to mBridge, and the other OnLoadingError
 * callbacks do nothing.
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

public class WherePlaneFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = WherePlaneFragment.class.getSimpleName();

    /**
     * Needs no arguments, so the Bundle is left empty.
     */
    public static WherePlaneFragment newInstance() {
        Bundle args = new Bundle();

        WherePlaneFragment fragment = new WherePlaneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_where_plane, null);
        mBridge.setTitleBar("Arrivare in aereo");
        // Both buttons follow the same pattern and differ only in the URI. Adding another
        // destination means one more id in the layout and one more listener like these.
        mContentView.findViewById(R.id.treviso_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_VIEW leaves the choice of app to the system; the fragment itself
                        // never displays the page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trevisoairport.it/"));
                        startActivity(intent);
                    }
                });

        mContentView.findViewById(R.id.venice_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.veniceairport.it/"));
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
