/*
 * Shows the route to a single fixed venue. After TedPermission grants coarse and fine location,
 * the MapView loads asynchronously, turns on the user's location dot, places a marker with its
 * info window open, and animates the camera onto it. The navigate button hands a google.navigation
 * URI to whatever app handles it, and shows an error if none does. The MapView is created in
 * onCreateView, and the fragment's resume, pause and destroy callbacks are forwarded to it, which
 * the Maps view needs to render and release its resources.
 */
package com.evvizo.events.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.evvizo.events.R;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.managers.ApiManager;

import java.util.ArrayList;

public class MapFragment extends BaseFragment implements OnLoadingError {

    private static final String TAG = MapFragment.class.getSimpleName();

    private Button mNavigateButton;
    private MapView mMapView;
    /**
     * Set only inside onMapReady, so it stays null until the permission is granted and the map
     * finishes loading.
     */
    private GoogleMap mGoogleMap;

    public static MapFragment newInstance() {
        Bundle args = new Bundle();
        MapFragment fragment = new MapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_map, null);

        mBridge.setTitleBar("Come arrivare");
        mNavigateButton = (Button) mContentView.findViewById(R.id.map_navigate);
        mMapView = (MapView)mContentView.findViewById(R.id.map_view);
        // The MapView must get onCreate with the saved state before getMapAsync, or it will not
        // initialise.
        mMapView.onCreate(savedInstanceState);

        // The map is only requested after the grant, so if the user refuses, the view stays blank
        // and no location layer is ever enabled.
        TedPermission.with(getContext())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        mMapView.getMapAsync(new OnMapReadyCallback() {
                            // The location permission was already granted by TedPermission before
                            // this callback can run, which lint cannot see, so its warning is
                            // suppressed here.
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onMapReady(GoogleMap googlemap) {
                                mGoogleMap = googlemap;
                                // Shows the user's own position alongside the venue, which needs
                                // the granted location permission.
                                mGoogleMap.setMyLocationEnabled(true);
                                mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

                                // Both the marker and the camera target use this one position, so
                                // changing it moves both together.
                                LatLng markerPos = new LatLng(45.7616712, 12.0468537);

                                //Add marker
                                MarkerOptions marker = new MarkerOptions().position(markerPos).title("Example Venue").snippet("Via Esempio, 1 Cittadina (XX)");
                                Marker myMarker = mGoogleMap.addMarker(marker);
                                // Opens the marker's title and snippet at once, without needing a
                                // tap.
                                myMarker.showInfoWindow();
                                mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                                // Set position

                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(markerPos)
                                        // Sets the zoom
                                        .zoom(12)
                                        // Create a CameraPosition from the builder
                                        .build();
                                // Animate the change in camera view
                                googlemap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            }
                        });
                    }
                    // Denial is handled only by the library's denied message; the map stays
                    // unloaded.
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    }
                })
                .setDeniedMessage("Se rifiuti il permesso, non potrai geolocalizzarti. " +
                        "Attivalo dalle Impostazioni -> Applicazioni -> Autorizzazioni")
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .check();

        mNavigateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The google.navigation scheme asks a navigation app for directions to the query;
                // the + signs stand for spaces in the destination.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=Example+Venue+Cittadina");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    // No navigation app on the device handles the scheme.
                    ApiManager.getInstance(mBridge).showError(getContext(), getString(R.string.no_app_error));
                }
            }
        });

        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding resume lets the MapView restart drawing and location updates.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarding destroy releases the MapView's resources together with the fragment.
        mMapView.onDestroy();
    }


    @Override
    public String getFragmentTag() { return TAG; }

    @Override
    public void onConnectionRetry() {

    }

    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {

    }
}
