/*
 * Runs the sign-in screen. onCreateView inflates the form, fills the email field from the stored
 * "username" preference, and wires the close button, the login button and the keyboard Done
 * action. The login button and the Done action both call login, which saves the typed email,
 * builds a LoginRequest and sends it through ApiManager, with the button disabled behind a
 * progress modal. A successful reply goes to finalizeLogin, and only that call's success switches
 * to the landing screen. Every failure path shows the same credentials error string.
 */
package com.evvizo.events.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.evvizo.events.EventsApplication;
import com.evvizo.events.R;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.models.api.LoginRequest;
import com.evvizo.events.models.api.LoginResponse;
import com.evvizo.events.utils.LogUtils;

public class LoginFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * These views are bound in onCreateView, so loadListeners, login, showLoading and hideLoading
     * may only run after it.
     */
    private EditText mEmailView;
    private EditText mPasswordView;
    private ImageButton mLoginButton;

    /**
     * Attaches an empty arguments bundle, so the fragment takes no parameters.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_login, null);

        mContentView.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing removes this screen through the bridge without sending anything.
                mBridge.popFragment();
            }
        });

        mEmailView = (EditText) mContentView.findViewById(R.id.login_email);
        mPasswordView = (EditText) mContentView.findViewById(R.id.login_password);
        // Prefills the email last saved by login, so a returning user only types the password.
        mEmailView.setText(SharedPreferenceManager.getInstance().getString(getContext(), "username"));

        mLoginButton = (ImageButton) mContentView.findViewById(R.id.login_button);

        // Must come after the findViewById calls above, because the listeners dereference
        // mLoginButton and mPasswordView.
        loadListeners();

        return mContentView;
    }

    private void loadListeners() {
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                // Returning false leaves the Done action unconsumed, so the keyboard's default
                // handling still runs after login starts.
                return false;
            }
        });

    }

    private void login() {
        showLoading();
        // Saved before the request is sent, so the typed email is prefilled next time even if the
        // login fails.
        SharedPreferenceManager.getInstance().putString(getContext(), "username", mEmailView.getText().toString());

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(mEmailView.getText().toString());
        loginRequest.setPwd(mPasswordView.getText().toString());

        ApiManager.getInstance(mBridge).login(getContext(), loginRequest, new ApiListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The modal is hidden and the button re-enabled as soon as the first reply
                // arrives, so finalizeLogin runs with no loading indicator.
                hideLoading();
                // A reply that arrives but reports no success is treated like a network failure
                // and shows the same credentials message.
                if (response.isSuccess()) {
                    SharedPreferenceManager.getInstance().putString(getContext(), "username", mEmailView.getText().toString());
                    LogUtils.debug(TAG, "login onSuccess");
                    // The first response is passed on to finalizeLogin, and the landing switch
                    // waits for that second callback.
                    ApiManager.getInstance(mBridge).finalizeLogin(getContext(), response, new ApiListener<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            mBridge.switchToLanding();
                        }

                        @Override
                        public void onFailure(ANError error) {
                            ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
                        }
                    });
                } else {
                    LogUtils.debug(TAG, "login onFailure");
                    ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
                }
            }

            @Override
            public void onFailure(ANError error) {
                // Re-enabling the button here lets the user retry after a transport error.
                hideLoading();
                LogUtils.debug(TAG, "login onFailure");
                ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
            }
        });

    }

    private void showLoading() {
        // Disabling the button keeps a second tap from sending a parallel login while one is in
        // flight.
        mLoginButton.setEnabled(false);
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
    }

    private void hideLoading() {
        mLoginButton.setEnabled(true);
        ApiManager.getInstance(mBridge).hideProgressModal();
    }

    @Override
    public String getFragmentTag() { return TAG; }

    @Override
    public void onConnectionRetry() {

    }

    @Override
    public void onConnectionLogout() {
        // A logout request from the connection alert is delegated to the host bridge.
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {

    }
}
