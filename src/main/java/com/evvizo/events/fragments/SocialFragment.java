/*
 * Shows a screen with one button that opens the social page in the browser, and names the screen
 * through the bridge it inherits from BaseFragment. Of the three loading and connection callbacks,
 * only the logout one acts, and it hands the logout to that same bridge.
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

public class SocialFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = SocialFragment.class.getSimpleName();

    private Button mFullButton;

    public SocialFragment() {
    }

    public static SocialFragment newInstance() {
        Bundle args = new Bundle();
        SocialFragment fragment = new SocialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout params declared on the layout's root are not applied when
        // it is inflated.
        mContentView = inflater.inflate(R.layout.fragment_social,null);
        this.mBridge.setTitleBar("Seguici");
        mFullButton = (Button) mContentView.findViewById(R.id.social_button);
        mFullButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address comes from the social_url string resource, so changing the page
                // needs no code change.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.social_url)));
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

    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
