/*
 * Shows an event's map as a web page inside a WebView. The Event arrives through the argument
 * Bundle, and onCreate restores it into mEvent. onCreateView then configures the WebView and loads
 * mEvent.getMapUrl(). Among the OnLoadingError callbacks, only onConnectionLogout acts, by calling
 * mBridge.logout.
 */
package com.evvizo.events.fragments.eventdetails;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.OnLoadingError;
import com.evvizo.events.models.Event;

public class EventDetailsMapWebFragment extends BaseFragment implements OnLoadingError {
    private static final String TAG = EventDetailsMapWebFragment.class.getSimpleName();
    private static final String BUNDLE_EVENT = "event";

    private WebView mWebview;
    private Event mEvent;

    public static EventDetailsMapWebFragment newInstance(Event event) {
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_EVENT, event);

        EventDetailsMapWebFragment fragment = new EventDetailsMapWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate always runs before onCreateView, so mEvent is set before loadUrl needs it.
        mEvent = (Event) getArguments().getSerializable(BUNDLE_EVENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = inflater.inflate(R.layout.fragment_event_map_web, null);
        mWebview = mContentView.findViewById(R.id.webview);

        WebSettings settings = mWebview.getSettings();
        // JavaScript is enabled for the loaded page; WebView leaves it off by default.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Built-in zoom turns on pinch gestures. setDisplayZoomControls(false) hides the on-screen
        // zoom buttons that the built-in controls would otherwise draw, so only gesture zoom
        // remains.
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true);

        mWebview.loadUrl(mEvent.getMapUrl());
        return mContentView;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onConnectionLogout() {
        mBridge.logout();
    }

    @Override
    public void onLoadingError() {
    }

    @Override
    public void onConnectionRetry() {
    }
}
