/*
 * Stand-in, in stubs/, for the Google Play services map callback.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
