/*
 * Entry screen offering three routes: login, register and a code screen. Each one is opened as a
 * new fragment through mBridge.switchVerticalToFragment. The screen sets no title and keeps no
 * state; it only wires three click handlers. The loading-error and retry callbacks are empty, and
 * a connection logout is delegated to mBridge.
 */
package com.evvizo.events.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;

public class SplashFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = SplashFragment.class.getSimpleName();

    public SplashFragment() {
    }

    public static SplashFragment newInstance() {
        Bundle args = new Bundle();
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_splash, null);
        // Each handler builds a new fragment instance through its newInstance factory on every
        // tap, rather than reusing an earlier one.
        Button loginButton = (Button) mContentView.findViewById(R.id.splash_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchVerticalToFragment(LoginFragment.newInstance());
            }
        });
        Button registerButton = (Button) mContentView.findViewById(R.id.splash_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchVerticalToFragment(RegisterFragment.newInstance());
            }
        });
        // The code entry is a clickable text view rather than a button, but it navigates the same
        // way as the two buttons.
        TextView codeView = (TextView) mContentView.findViewById(R.id.splash_code);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.switchVerticalToFragment(CodeFragment.newInstance());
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
     * Logout is the only connection callback with an effect here.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
