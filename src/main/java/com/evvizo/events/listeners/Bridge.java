/*
 * Operations that fragments and managers call on the hosting screen. They cover setting the title
 * bar and back button, moving between fragments with animation and back-stack options, and jumping
 * to login, landing or logout. They also reload the notification count, expose one shared code
 * scanner and its view, and hold a single replaceable back-press listener. ApiManager calls
 * switchToLogin when the server answers 401.
 */
package com.evvizo.events.listeners;

import android.support.v4.app.FragmentManager;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.evvizo.events.fragments.BaseFragment;

public interface Bridge {

    void setTitleBar(String title);
    void setBackButtonBar();

    FragmentManager getMainSupportFragmentManager();

    void runOnUI(Runnable runnable);

    void switchToFragment(BaseFragment fragment);

    void switchVerticalToFragment(BaseFragment fragment);

    void switchToFragmentWithoutAnimation(BaseFragment fragment, boolean isRoot);

    void internalSwitchToFragment(BaseFragment fragment, boolean shouldCheckLogin, boolean addToBackStack, boolean popBeforeSwitch, int typeAnimation);

    void popFragment();

    void switchToLogin();

    void switchToLanding();

    void logout();

    void cleanBackStack(String className);

    void loadNotificationsCount();

    CodeScanner getCodeScanner();

    CodeScannerView getScannerView();

    BackPressedListener getBackListener();

    void setBackListener(BackPressedListener backListener);
}
