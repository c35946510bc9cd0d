/*
 * Scans QR codes with the camera and sends each decoded text to the server as a check-in. The
 * result shows the attendee's name and surname plus the server message on a green or red status
 * bar. The preview stays hidden until the button is tapped and the CAMERA permission is granted,
 * and after a code is decoded the scanner is released and hidden again. getCodeScanner creates one
 * CodeScanner lazily, and the button, the decode callback, the back handler and the lifecycle
 * methods all share it. A back listener registered with mBridge closes a visible scanner before a
 * back press goes anywhere else.
 */
package com.evvizo.events.fragments;

import android.Manifest;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.Result;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.evvizo.events.R;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.BackPressedListener;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.models.api.CheckinRequest;
import com.evvizo.events.models.api.CheckinResponse;

import java.util.ArrayList;

public class ScannerFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = ScannerFragment.class.getSimpleName();

    /**
     * mScannerView's visibility doubles as the scanning flag: it is VISIBLE while the preview runs
     * and GONE after closeScanner.
     */
    private CodeScannerView mScannerView;
    private TextView mScannerName, mScannerSurname, mScannerStatus;
    private Button mScannerButton;

    /**
     * Created on the first call to getCodeScanner and reused from then on. All other code reaches
     * it only through that method.
     */
    private CodeScanner mCodeScanner;

    public ScannerFragment() {
    }

    public static ScannerFragment newInstance() {
        Bundle args = new Bundle();
        ScannerFragment fragment = new ScannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView = inflater.inflate(R.layout.fragment_scanner,null);
        this.mBridge.setTitleBar("Scanner QR");

        mScannerView = (CodeScannerView) mContentView.findViewById(R.id.scanner_view);
        mScannerName = (TextView) mContentView.findViewById(R.id.scanner_name);
        mScannerSurname = (TextView) mContentView.findViewById(R.id.scanner_surname);
        mScannerStatus = (TextView) mContentView.findViewById(R.id.scanner_status);
        mScannerButton = (Button) mContentView.findViewById(R.id.scanner_button);

        // Each tap asks for the camera permission again. The view is shown and the preview started
        // only when the permission is granted.
        mScannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        mScannerView.setVisibility(View.VISIBLE);
                        getCodeScanner().startPreview();
                    }

                    // On denial the preview stays hidden. The denied message set below tells the
                    // user to turn the camera permission on in the system settings.
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // Do nothing.
                    }
                };
                // check() runs the permission request and then calls one of the two listener
                // methods above.
                TedPermission.with(getContext()).setPermissionListener(permissionlistener).setDeniedMessage("Se rifiuti il permesso, non potrai scannerizzare il codice QR. Attivalo dalle Impostazioni -> Applicazioni -> Autorizzazioni").setPermissions(Manifest.permission.CAMERA).check();
            }
        });
        // The decode callback is set once, when the view is created, before any preview starts.
        getCodeScanner().setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {
                // runOnUI moves the work onto the UI thread, which the view updates and the
                // progress modal need.
                mBridge.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                            ApiManager.getInstance(mBridge).showProgressModal(getContext());
                            CheckinRequest request = new CheckinRequest();
                            request.setResult(result.getText());
                            // The second argument is 0 on every call made here. The request
                            // carries only the decoded text.
                            ApiManager.getInstance(mBridge).checkin(getContext(), 0, request, new ApiListener<CheckinResponse>() {
                                @Override
                                public void onSuccess(CheckinResponse response) {
                                    ApiManager.getInstance(mBridge).hideProgressModal();
                                    // Example: a code the server accepts fills in the name and
                                    // surname and turns the status green. A rejected code clears
                                    // both names and shows the server's message on red.
                                    if (response.isSuccess()){
                                        mScannerName.setText(response.getContent().getName());
                                        mScannerSurname.setText(response.getContent().getSurname());
                                        mScannerStatus.setText(response.getMessage());
                                        mScannerStatus.setBackgroundColor(Color.GREEN);
                                    }else{
                                        mScannerName.setText("");
                                        mScannerSurname.setText("");
                                        mScannerStatus.setText(response.getMessage());
                                        mScannerStatus.setBackgroundColor(Color.RED);
                                    }
                                }

                                @Override
                                public void onFailure(ANError error) {
                                    // On a transport failure, the names from the previous scan are
                                    // left as they were, and only the status changes.
                                    mScannerStatus.setText("Errore di sistema");
                                    mScannerStatus.setBackgroundColor(Color.RED);
                                    ApiManager.getInstance(mBridge).hideProgressModal();
                                }
                            });
                        // Runs right after the request is sent, not after the reply arrives. The
                        // camera is therefore freed and the view hidden while the check-in is
                        // still pending, and another scan needs another tap on the button.
                        closeScanner();
                    }
                });

            }
        });
        // Returning true consumes the back press. When the scanner is hidden, it returns false and
        // leaves the press to be handled elsewhere.
        mBridge.setBackListener(new BackPressedListener() {
            @Override
            public boolean onBackPressed() {
                if (mScannerView!=null && mScannerView.getVisibility()==View.VISIBLE){
                    closeScanner();
                    return true;
                }
                return false;
            }
        });
        return mContentView;
    }

    /**
     * Needs mScannerView to be assigned first, which onCreateView does before it calls this method
     * for the first time.
     */
    private CodeScanner getCodeScanner(){
        if (mCodeScanner==null)
            mCodeScanner = new CodeScanner(getContext(), mScannerView);
        return mCodeScanner;
    }

    /**
     * Releases the camera before hiding the view. Hiding the view also stops the back handler from
     * intercepting back presses.
     */
    private void closeScanner(){
        getCodeScanner().releaseResources();
        mScannerView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Only a scanner that the button opened, with the permission granted, is shown.
        if (getCodeScanner()!=null && mScannerView.getVisibility()==View.VISIBLE)
            getCodeScanner().startPreview();
    }

    /**
     * The camera is released on every pause, whether or not the preview is showing, and onResume
     * restarts it only if the view is still visible. getCodeScanner builds a scanner here if none
     * exists yet.
     */
    @Override
    public void onPause() {
        if (getCodeScanner()!=null)
            getCodeScanner().releaseResources();
        super.onPause();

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
     * Logout is the only connection callback with an effect, and it delegates to mBridge.
     */
    @Override
    public void onConnectionLogout() {
        this.mBridge.logout();
    }
}
