/*
 * Shared base activity that sets up window transitions, OneSignal and AndroidNetworking on
 * creation, and implements the Bridge navigation contract for its fragments. Every fragment switch
 * passes through the five-argument internalSwitchToFragment. That method gives the fragment this
 * activity as its bridge, optionally sets animations and a back-stack entry named by the
 * fragment's tag, then replaces the container. cleanBackStack walks the back stack from the top
 * and pops entries until it meets a given tag. Back presses go first to an optional listener,
 * which may consume them.
 */
package com.evvizo.events.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.view.Window;

import com.androidnetworking.AndroidNetworking;
import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.evvizo.events.R;
import com.evvizo.events.fragments.BaseFragment;
import com.evvizo.events.listeners.BackPressedListener;
import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.utils.FragmentCustomAnimation;
import com.evvizo.events.utils.LogUtils;
import com.onesignal.OneSignal;

/**
 * BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity implements Bridge {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Null means onBackPressed falls straight through to the default activity behaviour.
     */
    @Nullable
    private BackPressedListener mBackListener;
    /**
     * getCodeScanner and getScannerView in this class return null rather than these fields.
     */
    protected CodeScanner mCodeScanner;
    protected CodeScannerView mScannerView;

    /**
     * On Create
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before any content is set. Subclasses call super.onCreate
        // before setContentView, so this step comes before their layouts are inflated.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setExitTransition(new Explode());
        }

        // In-focus pushes are shown as system notifications, and the device is unsubscribed when
        // the user turns notifications off. This runs for every activity built on this class.
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true).init();
        AndroidNetworking.initialize(getApplicationContext());
    }

    @Override
    public void setBackButtonBar() {
    }

    @Override
    public void switchToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP removes activities above an existing LoginActivity in the task, and finish()
        // then closes this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        switchToActivity(intent);
        finish();
    }

    @Override
    public void switchToLanding() {
        Intent intent = new Intent(this, MainActivity.class);
        switchToActivity(intent);
    }

    @Override
    public void cleanBackStack(String fragmentTag) {
        LogUtils.debug(TAG, "CleanBackStack called to fragment " + fragmentTag);

        // Walks from the newest entry (highest index) downward and returns as soon as an entry
        // named fragmentTag is found, so that entry and all older ones stay. A null tag never
        // matches, so every entry is popped. Example: with stack [A, B, C] and tag "A", C is
        // popped, then B, then A matches and the loop returns.
        if (getMainSupportFragmentManager().getBackStackEntryCount() > 0) {
            for (int i = getMainSupportFragmentManager().getBackStackEntryCount() - 1; i >= 0; i--) {
                if (getMainSupportFragmentManager().getBackStackEntryCount() > 0 && null != getMainSupportFragmentManager().getBackStackEntryAt(i)) {
                    LogUtils.debug(TAG, "List Back Stack " + getMainSupportFragmentManager().getBackStackEntryAt(i).getName() + " with id " + getMainSupportFragmentManager().getBackStackEntryAt(i).getId());
                    if (null != fragmentTag && fragmentTag.equals(getMainSupportFragmentManager().getBackStackEntryAt(i).getName())) {
                        return;
                    } else {
                        LogUtils.debug(TAG, "cleanBackStack items: " + getMainSupportFragmentManager().getBackStackEntryCount());
                        popBackStackImmediateSupport(getMainSupportFragmentManager().getBackStackEntryAt(i).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            }
        }
    }

    private void popBackStackImmediateSupport() {
        LogUtils.debug(TAG, "popBackStackImmediateSupport items: " + getMainSupportFragmentManager().getBackStackEntryCount());
        getMainSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * The pop is immediate, so the entry count read by the next iteration of cleanBackStack
     * already reflects this removal.
     */
    private void popBackStackImmediateSupport(String fragmentTag, int flag) {
        LogUtils.debug(TAG, "popBackStackImmediateSupportparams items: " + getMainSupportFragmentManager().getBackStackEntryCount());
        getMainSupportFragmentManager().popBackStackImmediate(fragmentTag, flag);
    }

    private void switchToActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void switchToFragment(BaseFragment fragment) {
        internalSwitchToFragment(fragment, true, true, false);
    }

    @Override
    public void switchToFragmentWithoutAnimation(BaseFragment fragment, boolean addToBackstack) {
        internalSwitchToFragment(fragment, false, addToBackstack, false);
    }

    @Override
    public void switchVerticalToFragment(BaseFragment fragment) {
        internalSwitchToFragment(fragment, true, true, true);
    }

    @Override
    public void runOnUI(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void setTitleBar(String title) {
        setTitle(title);
    }

    @Override
    @Nullable
    public BackPressedListener getBackListener() {
        return mBackListener;
    }

    @Override
    public void setBackListener(@Nullable BackPressedListener backListener) {
        mBackListener = backListener;
    }

    @Override
    public FragmentManager getMainSupportFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Uses the default R.id.fragment_container as the target.
     */
    protected void internalSwitchToFragment(BaseFragment fragment, boolean animated, boolean addToBackstack, boolean slideFromTop) {
        internalSwitchToFragment(fragment, animated, addToBackstack, slideFromTop, R.id.fragment_container);
    }

    @Override
    public void popFragment() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void internalSwitchToFragment(BaseFragment fragment, boolean animated, boolean addToBackstack, boolean slideFromTop, int containerId) {
        // The vertical variant slides in from the bottom and out the top, and reverses on pop.
        // Otherwise the default FragmentCustomAnimation values are used.
        FragmentCustomAnimation fragmentCustomAnimation = slideFromTop ? new FragmentCustomAnimation(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom) : new FragmentCustomAnimation();

        // The bridge is set before the transaction, so the fragment already has it when it is
        // added.
        fragment.setBridge(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animated) {
            transaction.setCustomAnimations(fragmentCustomAnimation.getEnter(), fragmentCustomAnimation.getExit(), fragmentCustomAnimation.getPopEnter(), fragmentCustomAnimation.getPopExit());
        }

        if (addToBackstack) {
            // The entry name is the fragment's tag, which is the name cleanBackStack compares
            // against.
            transaction.addToBackStack(fragment.getFragmentTag());
        }
        transaction.replace(containerId, fragment);
        // commit is asynchronous, so the replace runs on a later main-thread pass, unlike the
        // immediate pops in cleanBackStack.
        transaction.commit();
    }

    /**
     * On Back Pressed
     */
    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the press. If it returns false, or there is no
        // listener, the default pop or finish happens.
        if (mBackListener != null) {
            if (mBackListener.onBackPressed()) return;
        }
        super.onBackPressed();
    }

    @Override
    public CodeScanner getCodeScanner() {
        return null;
    }

    @Override
    public CodeScannerView getScannerView() {
        return null;
    }
}
