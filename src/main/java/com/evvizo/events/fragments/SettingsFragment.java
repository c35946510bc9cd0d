/*
 * Settings screen with one button that opens the QR scanner screen through mBridge. The
 * loading-error and retry callbacks are empty, and a connection logout is passed on to mBridge.
 */
package com.evvizo.events.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;

public class SettingsFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    private Button mAdminButton;

    public SettingsFragment() {
    }

    /**
     * Empty argument bundle, since nothing is read back from it.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_settings,null);
        this.mBridge.setTitleBar("Impostazioni");
        mAdminButton = (Button) mContentView.findViewById(R.id.admin_button);
        mAdminButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ScannerFragment is built on each tap, so its scanner and its result views
                // start fresh every time.
                mBridge.switchToFragment(ScannerFragment.newInstance());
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
     * Only this connection callback acts, by delegating to mBridge.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
