/*
 * Contact form that sends the user's email, name and message to the server. On success it shows a
 * thank-you dialog that leads on to the events list. onCreateView sets the title bar and pre-fills
 * email and full name from the session user, when one exists. sendMessage checks all three fields
 * with Utils.isValidField before building the request. Any failed check shows a single
 * fill-all-fields error and sends nothing.
 */
package com.evvizo.events.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.evvizo.events.R;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.models.api.BaseResponse;
import com.evvizo.events.models.api.ContactRequest;
import com.evvizo.events.utils.Utils;

public class ContactFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = "ContactFragment";

    private Button mSendButton;
    private EditText mEditEmail;
    private EditText mEditName;
    private EditText mEditMessage;

    public static ContactFragment newInstance() {
        Bundle args = new Bundle();
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_contacts, null);

        // The title is set through the bridge each time the view is created.
        mBridge.setTitleBar("Parla con noi");

        mEditEmail = mContentView.findViewById(R.id.contact_email);
        mEditName = mContentView.findViewById(R.id.contact_name);
        mEditMessage = mContentView.findViewById(R.id.contact_message);
        mSendButton = mContentView.findViewById(R.id.contact_send);

        // With no session user, both fields start empty for manual entry.
        if (SessionDataManager.getInstance().getUser() != null) {
            mEditEmail.setText(SessionDataManager.getInstance().getUser().getEmail());
            // The full name is built as name, a space and surname. For example, name "A" and
            // surname "B" give "A B"; a null part would appear as the text "null".
            mEditName.setText(SessionDataManager.getInstance().getUser().getName()+" "+SessionDataManager.getInstance().getUser().getSurname());
        }

        loadListeners();

        return mContentView;
    }

    private void loadListeners() {
        mEditMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the message field sends the form, just like the send button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                }
                return false;
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }

    private void sendMessage() {
        // All three fields must pass. The checks run in the order email, message, name and stop at
        // the first failure.
        if (Utils.isValidField(mEditEmail) && Utils.isValidField(mEditMessage) && Utils.isValidField(mEditName)) {
            ContactRequest contactRequest = new ContactRequest();
            contactRequest.setEmail(mEditEmail.getText().toString());
            contactRequest.setMessage(mEditMessage.getText().toString());
            contactRequest.setName(mEditName.getText().toString());

            // No progress modal or button disabling wraps this request, so each tap or Done press
            // sends another request.
            ApiManager.getInstance(mBridge).contact(getContext(), contactRequest, new ApiListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // Any response that reaches onSuccess is treated as sent; the body itself is
                    // not inspected here.
                    showSuccess();
                }

                @Override
                public void onFailure(ANError error) {
                    ApiManager.getInstance(mBridge).showError(getContext(), "Si è verificato un errore");
                }
            });
        } else {
            ApiManager.getInstance(mBridge).showError(getContext(), "Compila tutti i campi");
        }
    }

    /**
     * The thank-you dialog is shown on the fragment's context; its only button leads away from
     * this screen.
     */
    private void showSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage("Grazie per averci contattato. Ci metteremo in contatto con te al più presto!");
        builder.setTitle("Messaggio inviato!");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Tapping Ok replaces this screen with a new EventsFragment, without animation.
                mBridge.switchToFragmentWithoutAnimation(EventsFragment.newInstance(), false);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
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
