/*
 * Replacement, in stubs/, for the permission library: checks each permission with the platform.
 * All granted: onPermissionGranted; else the denied message shows and onPermissionDenied gets the
 * denied ones. The system's own permission prompt belongs to the device and is not rebuilt.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class TedPermission {

    private final Context mContext;
    private PermissionListener mListener;
    private String mDeniedMessage;
    private String[] mPermissions;

    private TedPermission(Context context) {
        mContext = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        mDeniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            new AlertDialog.Builder(mContext).setMessage(mDeniedMessage).setPositiveButton("OK", null).show();
            mListener.onPermissionDenied(denied);
        }
    }
}
