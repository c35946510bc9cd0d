/*
 * Collects an email, password, name, surname and phone number, sends them as a registration
 * request, and on success completes the login and switches to the landing screen. onCreateView
 * looks up the fields first, and only then does loadListeners wire the close, privacy, keyboard
 * Done and register actions. register disables the button and shows a progress modal, and every
 * server reply path calls hideLoading before it shows an error or continues. The entered email is
 * saved under the "username" preference key before the request is sent, and again after a
 * successful reply.
 */
package com.evvizo.events.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.evvizo.events.EventsApplication;
import com.evvizo.events.R;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.models.api.LoginResponse;
import com.evvizo.events.models.api.RegisterRequest;
import com.evvizo.events.utils.LogUtils;

public class RegisterFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * These form fields are read only when the form is submitted, and their text goes into the
     * request exactly as typed, with no trimming or checks.
     */
    private EditText mEmailView;
    private EditText mPasswordView;
    private EditText mSurnameView;
    private EditText mNameView;
    private EditText mPhoneView;
    private Button mRegisterButton;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_register,null);
        // The close icon pops this fragment off through mBridge.
        ImageView closeView = (ImageView) mContentView.findViewById(R.id.register_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBridge.popFragment();
            }
        });
        mEmailView = (EditText) mContentView.findViewById(R.id.register_email);
        mPasswordView = (EditText) mContentView.findViewById(R.id.register_password);
        mNameView = (EditText) mContentView.findViewById(R.id.register_name);
        mSurnameView = (EditText) mContentView.findViewById(R.id.register_surname);
        mPhoneView = (EditText) mContentView.findViewById(R.id.register_phone);
        mRegisterButton = (Button) mContentView.findViewById(R.id.register_button);
        // Must run after every field is assigned, because the listeners use mPasswordView and
        // mRegisterButton.
        loadListeners();
        return mContentView;
    }

    /**
     * Attaches the click and editor listeners. A tap on the privacy link opens the policy page in
     * an external viewer.
     */
    private void loadListeners() {
        View privacyView = mContentView.findViewById(R.id.register_privacy);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/privacy-policy/"));
                startActivity(browserIntent);
            }
        });
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Only the Done action submits the form. Returning false lets the system's default
                // handling of the action still run.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    register();
                }
                return false;
            }
        });
        mRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    /**
     * Disables the button while a request is in flight. hideLoading turns it back on and closes
     * the modal.
     */
    private void showLoading(){
        mRegisterButton.setEnabled(false);
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
    }

    private void hideLoading(){
        mRegisterButton.setEnabled(true);
        ApiManager.getInstance(mBridge).hideProgressModal();
    }

    private void register() {
        showLoading();
        // The email is stored as "username" before the request goes out, so it is kept even if
        // registration then fails.
        SharedPreferenceManager.getInstance().putString(getContext(), "username", mEmailView.getText().toString());
        RegisterRequest request = new RegisterRequest();
        request.setEmail(mEmailView.getText().toString());
        request.setPwd(mPasswordView.getText().toString());
        request.setName(mNameView.getText().toString());
        request.setSurname(mSurnameView.getText().toString());
        request.setPhone(mPhoneView.getText().toString());

        // Both paths receive a LoginResponse. A transport failure arrives in onFailure, while a
        // reply that the server rejected arrives in onSuccess with isSuccess false.
        ApiManager.getInstance(mBridge).register(getContext(), request, new ApiListener<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                hideLoading();
                // Example: a reply with isSuccess true goes on to finalizeLogin, and if that
                // succeeds, to the landing screen. A reply with isSuccess false shows the
                // credentials error and leaves the form filled in.
                if (response.isSuccess()) {
                    SharedPreferenceManager.getInstance().putString(getContext(), "username", mEmailView.getText().toString());
                    LogUtils.debug(TAG, "register onSuccess");
                    // The landing screen is reached only when finalizeLogin reports success. If it
                    // fails, the credentials error is shown and the user stays on this form.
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
                }else {
                    LogUtils.debug(TAG, "register onFailure");
                    ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
                }
            }

            @Override
            public void onFailure(ANError error) {
                // hideLoading runs before the error is shown, so the button can be used again for
                // a retry.
                hideLoading();
                LogUtils.debug(TAG, "register onFailure");
                ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
            }
        });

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
     * Only logout has an effect among the connection callbacks, and it delegates to mBridge.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
