/*
 * Shows a privacy screen whose single button opens the privacy policy page in an external viewer
 * through an ACTION_VIEW intent. The screen also sets its own title bar when it is created. The
 * loading-error and retry callbacks do nothing, and a connection logout is passed on to mBridge.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;

public class PrivacyFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = PrivacyFragment.class.getSimpleName();

    private Button mFullButton;

    public PrivacyFragment() {
    }

    /**
     * Builds the fragment with an empty argument bundle, because the screen reads no arguments.
     */
    public static PrivacyFragment newInstance() {
        Bundle args = new Bundle();
        PrivacyFragment fragment = new PrivacyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent and kept in mContentView, which is what this method returns.
        mContentView = inflater.inflate(R.layout.fragment_privacy,null);
        this.mBridge.setTitleBar("Privacy");
        mFullButton = (Button) mContentView.findViewById(R.id.privacy_button);
        mFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the address to whatever app handles viewing it, and nothing here tracks
                // what happens after that.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/privacy-policy/"));
                startActivity(browserIntent);
            }
        });
        return mContentView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onLoadingError() {
    }

    @Override
    public void onConnectionRetry() {
    }

    /**
     * Logout is the only connection callback here that does anything, and it delegates to mBridge.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
