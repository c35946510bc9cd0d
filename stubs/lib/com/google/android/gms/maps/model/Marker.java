/*
 * Stand-in, in stubs/, for a Google Play services map marker: its place, texts and whether its
 * info window shows.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }
}
