/*
 * Gives the app's fragments a shared Bridge to their host activity, a keyboard-hiding helper and
 * default connection-error callbacks. onCreate fills the bridge from the hosting activity only
 * when setBridge has not already supplied one, so setBridge must run before onCreate to take
 * effect. Subclasses supply their tag through getFragmentTag and may override the callbacks; the
 * default logout hands off to the bridge.
 */
package com.evvizo.events.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evvizo.events.activities.LoginActivity;
import com.evvizo.events.activities.MainActivity;
import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.listeners.OnLoadingError;

public abstract class BaseFragment extends Fragment implements OnLoadingError {

    protected Bridge mBridge;
    protected View mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity acts as the bridge unless one was set explicitly
        if (mBridge == null) {
            // Any host other than a LoginActivity must be a MainActivity, because the else branch
            // casts to it.
            if (getActivity() instanceof LoginActivity) {
                mBridge = (LoginActivity) getActivity();
            } else {
                mBridge = (MainActivity) getActivity();
            }
        }
    }

    public Bridge getBridge() {
        return mBridge;
    }

    public void setBridge(Bridge bridge) {
        mBridge = bridge;
    }

    public abstract String getFragmentTag();

    protected void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onConnectionRetry() {
    }

    @Override
    public void onConnectionLogout() {
        // Depends on mBridge being set, which onCreate ensures for fragments hosted in the two
        // known activities.
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {
    }

}
