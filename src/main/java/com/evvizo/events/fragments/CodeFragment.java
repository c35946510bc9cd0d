/*
 * Screen where the user enters a confirmation code, may set a password, and is then logged in or
 * sent to the login screen. verifyCode first checks the code with the server. If the server says a
 * password is needed, it reveals the password fields and rewires the confirm button to
 * preConfirmCode. Otherwise it confirms the code at once. confirmCode with a password chains into
 * autologin, which logs in and finalizes the session before switching to the landing screen;
 * without one it moves to LoginFragment. showLoading and hideLoading bracket each request.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.evvizo.events.EventsApplication;
import com.evvizo.events.R;
import com.evvizo.events.constants.SharedPreferenceConstants;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.models.api.ConfirmCodeRequest;
import com.evvizo.events.models.api.ConfirmCodeResponse;
import com.evvizo.events.models.api.LoginRequest;
import com.evvizo.events.models.api.LoginResponse;
import com.evvizo.events.models.api.ValidateCodeRequest;
import com.evvizo.events.models.api.ValidateCodeResponse;
import com.evvizo.events.utils.LogUtils;

public class CodeFragment extends BaseFragment implements OnLoadingError {

    /**
     * Also returned by getFragmentTag as this fragment's identifying tag.
     */
    private static final String TAG = "CodeFragment";

    /**
     * Its click action changes during the flow: it starts as verifyCode and becomes preConfirmCode
     * once the server asks for a password.
     */
    private ImageButton mConfirmButton;

    private EditText mCodeView;

    private EditText mPasswordView;
    private EditText mConfirmPasswordView;
    /**
     * Stays hidden until validation reports that a password must be set.
     */
    private View mSetPasswordLayout;

    /**
     * Builds the fragment with an empty arguments bundle; it takes no parameters.
     */
    public static CodeFragment newInstance() {
        Bundle args = new Bundle();
        CodeFragment fragment = new CodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        mContentView = inflater.inflate(R.layout.fragment_code, null);

        ImageView closeView = mContentView.findViewById(R.id.code_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing asks the bridge to pop this fragment.
                mBridge.popFragment();
            }
        });

        mCodeView = mContentView.findViewById(R.id.code_code);
        mPasswordView = mContentView.findViewById(R.id.code_password);
        mConfirmPasswordView = mContentView.findViewById(R.id.code_confirm_password);
        mSetPasswordLayout = mContentView.findViewById(R.id.code_set_password);
        mConfirmButton = mContentView.findViewById(R.id.code_button);

        loadListeners();

        return mContentView;
    }

    private void loadListeners() {
        mContentView.findViewById(R.id.register_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy policy page in whatever app handles web links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://events-portal.example/privacy-policy/"));
                startActivity(intent);
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });

        mCodeView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard in the code field acts like tapping the button.
                // Returning false leaves the event unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    verifyCode();
                }
                return false;
            }
        });

        mConfirmPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the confirm-password field goes straight to the password check and
                // confirm step.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    preConfirmCode();
                }
                return false;
            }
        });
    }

    /**
     * Sends the typed code for validation. Each response takes one of three branches: need a
     * password, confirm directly, or show an invalid-code error.
     */
    private void verifyCode() {
        showLoading();

        ValidateCodeRequest validateCodeRequest = new ValidateCodeRequest();
        // The code is sent as typed, with no trimming or empty check on this side.
        validateCodeRequest.setCode(mCodeView.getText().toString());

        ApiManager.getInstance(mBridge).validateCode(getContext(), validateCodeRequest, new ApiListener<ValidateCodeResponse>() {
            @Override
            public void onSuccess(ValidateCodeResponse response) {
                hideLoading();

                if (response.isSuccess()) {
                    LogUtils.debug(TAG, "validateCode onSuccess");

                    if (response.getContent().isNeedPassword()) {
                        mSetPasswordLayout.setVisibility(View.VISIBLE);

                        // Replacing the listener means later taps compare the passwords and
                        // confirm, instead of validating the code again.
                        mConfirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                preConfirmCode();
                            }
                        });
                    } else {
                        // Passing null for the password makes confirmCode send no password and end
                        // on the login screen.
                        confirmCode(mCodeView.getText().toString(), null);
                    }
                } else {
                    LogUtils.debug(TAG, "validateCode onFailure");
                    ApiManager.getInstance(mBridge).showError(getContext(), "Codice non valido");
                }
            }

            @Override
            public void onFailure(ANError error) {
                hideLoading();
                LogUtils.debug(TAG, "validateCode onFailure");
                ApiManager.getInstance(mBridge).showError(getContext(), "Si è verificato un errore");
            }
        });
    }

    /**
     * Only checks that the two fields match exactly. For example, "abc" and "abd" show the
     * mismatch error and stop, while two empty fields pass through to confirmCode.
     */
    private void preConfirmCode() {
        if (!mPasswordView.getText().toString().equals(mConfirmPasswordView.getText().toString())) {
            ApiManager.getInstance(mBridge).showError(getContext(), "Le due password inserite non coincidono");
            return;
        }

        confirmCode(mCodeView.getText().toString(), mPasswordView.getText().toString());
    }

    /**
     * Whether password is null decides both what the request carries and where a successful
     * confirm leads.
     */
    private void confirmCode(String code, final String password) {
        showLoading();

        ConfirmCodeRequest confirmCodeRequest = new ConfirmCodeRequest();
        confirmCodeRequest.setCode(code);
        // The password field is set only when one was entered, so the plain-confirm path leaves it
        // unset.
        if (password != null) {
            confirmCodeRequest.setPassword(password);
        }

        ApiManager.getInstance(mBridge).confirmCode(getContext(), confirmCodeRequest, new ApiListener<ConfirmCodeResponse>() {
            @Override
            public void onSuccess(ConfirmCodeResponse response) {
                hideLoading();

                if (response.isSuccess()) {
                    LogUtils.debug(TAG, "confirmCode onSuccess");

                    // With a password, the account email from the response plus the new password
                    // log the user in directly. Without one, the user goes to the login form.
                    if (password != null) {
                        autologin(response.getContent().getUser().getEmail(), password);
                    } else {
                        mBridge.switchVerticalToFragment(LoginFragment.newInstance());
                    }
                } else {
                    LogUtils.debug(TAG, "confirmCode onFailure");
                    ApiManager.getInstance(mBridge).showError(getContext(), "Codice non valido");
                }
            }

            @Override
            public void onFailure(ANError error) {
                hideLoading();
                LogUtils.debug(TAG, "confirmCode onFailure");
                ApiManager.getInstance(mBridge).showError(getContext(), "Si è verificato un errore");
            }
        });
    }

    /**
     * Logs in with the new credentials, then finalizes the login through ApiManager. Only a
     * successful finalize switches to the landing screen.
     */
    private void autologin(final String email, final String password) {
        showLoading();

        // Saved before the request, so the username is already stored even if the login then
        // fails.
        SharedPreferenceManager.getInstance().putString(getContext(), SharedPreferenceConstants.LOGIN_USERNAME, email);

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmail(email);
        loginRequest.setPwd(password);

        ApiManager.getInstance(mBridge).login(getContext(), loginRequest, new ApiListener<LoginResponse>() {
            @Override
            public void onSuccess(final LoginResponse response) {
                hideLoading();

                if (response.isSuccess()) {
                    SharedPreferenceManager.getInstance().putString(getContext(), SharedPreferenceConstants.LOGIN_USERNAME, email);
                    LogUtils.debug(TAG, "autologin onSuccess");

                    // Loading was already hidden above, so no progress modal or disabled button
                    // covers this second call.
                    ApiManager.getInstance(mBridge).finalizeLogin(getContext(), response, new ApiListener<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            mBridge.switchToLanding();
                        }

                        @Override
                        public void onFailure(ANError error) {
                            // A failed finalize shows the same credentials error as a rejected
                            // login.
                            ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
                        }
                    });
                } else {
                    LogUtils.debug(TAG, "autologin onFailure");
                    ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
                }
            }

            @Override
            public void onFailure(ANError error) {
                hideLoading();
                LogUtils.debug(TAG, "autologin onFailure");
                ApiManager.getInstance(mBridge).showError(getContext(), EventsApplication.getAppContext().getString(R.string.login_credentials_error));
            }
        });
    }

    /**
     * Disabling the button stops repeat taps on it while a request is running. The keyboard Done
     * actions are not blocked by this.
     */
    private void showLoading() {
        mConfirmButton.setEnabled(false);
        ApiManager.getInstance(mBridge).showProgressModal(getContext());
    }

    private void hideLoading() {
        mConfirmButton.setEnabled(true);
        ApiManager.getInstance(mBridge).hideProgressModal();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onConnectionRetry() {
    }

    /**
     * Matches the inherited behaviour: a connection logout goes through the bridge.
     */
    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {
    }

}
