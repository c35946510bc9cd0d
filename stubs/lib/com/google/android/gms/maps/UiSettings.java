/*
 * Stand-in, in stubs/, for the Google Play services map settings.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean mMapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mMapToolbarEnabled = enabled;
    }
}
