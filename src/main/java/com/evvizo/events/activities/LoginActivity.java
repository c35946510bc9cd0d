/*
 * Entry activity that restores a saved session. When both a stored user and a stored request token
 * exist, it fills SessionDataManager, opens MainActivity and finishes itself. Otherwise it shows
 * the splash fragment with no back-stack entry.
 */
package com.evvizo.events.activities;

import android.os.Bundle;

import com.budiyev.android.codescanner.CodeScannerView;
import com.evvizo.events.R;
import com.evvizo.events.fragments.SplashFragment;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.models.User;
import com.evvizo.events.utils.LogUtils;

/**
 * Login Activity
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Hides BaseActivity's protected field of the same name and is never assigned here.
     */
    private CodeScannerView mScannerView;

    /**
     * On Create
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        User user = SharedPreferenceManager.getInstance().getUser(this, getApplicationContext());
        String requestToken = SharedPreferenceManager.getInstance().getString(getApplicationContext(), "request_token");
        // Both values are required. A user without a token, or a token without a user, falls back
        // to the splash flow.
        if (user != null && requestToken != null) {
            SessionDataManager.getInstance().setLogged(true);
            SessionDataManager.getInstance().setUser(user);
            SessionDataManager.getInstance().setRequestToken(requestToken);
            switchToLanding();
            // Finished, so back on the main screen leaves the app instead of showing this
            // activity's empty container.
            finish();
            LogUtils.debug(TAG, "RequestToken restored");
        } else {
            loadListeners();
            // Without a back-stack entry, pressing back from the splash leaves the activity
            // instead of revealing an empty container.
            switchToFragmentWithoutAnimation(SplashFragment.newInstance(), false);
        }
    }

    private void loadListeners() {
    }

    @Override
    public void loadNotificationsCount() {

    }

    @Override
    public void logout() {

    }
}
