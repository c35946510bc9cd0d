/*
 * Main screen for a logged-in session. onCreate sends the user to LoginActivity when no login is
 * recorded. Otherwise it tags the OneSignal user by email and builds the toolbar and drawer, with
 * a RecyclerView menu whose items each carry a prebuilt fragment. It then fills the drawer header
 * and shows the events fragment. Menu taps clear the back stack and swap in the item's fragment,
 * while a back-stack listener switches the toolbar icon between drawer toggle and up arrow. A
 * notifications-count request drives a badge and a looping bell animation.
 */
package com.evvizo.events.activities;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.evvizo.events.R;
import com.evvizo.events.adapters.NavigationDrawerAdapter;
import com.evvizo.events.constants.Constants;
import com.evvizo.events.fragments.ContactFragment;
import com.evvizo.events.fragments.EventsFragment;
import com.evvizo.events.fragments.MyEventsFragment;
import com.evvizo.events.fragments.NotificationsFragment;
import com.evvizo.events.fragments.PrivacyFragment;
import com.evvizo.events.fragments.SettingsFragment;
import com.evvizo.events.fragments.SocialFragment;
import com.evvizo.events.fragments.WhereFragment;
import com.evvizo.events.listeners.ApiListener;
import com.evvizo.events.listeners.Bridge;
import com.evvizo.events.listeners.RecyclerItemClickListener;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.models.MenuItem;
import com.evvizo.events.models.api.NotificationsCountResponse;
import com.evvizo.events.utils.LogUtils;
import com.evvizo.events.utils.SharedFunctions;
import com.onesignal.OneSignal;
import com.richpath.RichPath;
import com.richpath.RichPathView;
import com.richpathanimator.RichPathAnimator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * MainActivity
 */
public class MainActivity extends BaseActivity implements Bridge {

    private static final String TAG = MainActivity.class.getSimpleName();
    private RichPathView mNotificationView;
    private ImageView mSidebarImage;
    private TextView mSidebarTitle;
    private RecyclerView mNavigationRecycler;
    private LinearLayoutManager mLayoutManager;
    private NavigationDrawerAdapter mNavigationAdapter;
    /**
     * Null until the first positive notification count starts the bell.
     */
    private RichPathAnimator mNotificationBellAnimation;
    private Toolbar mToolbar;
    private RelativeLayout mLogoutButton;
    private TextView mSidebarNotificationsCount;

    /**
     * On Create
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the same OneSignal setup that BaseActivity.onCreate has just run, before the
        // login check.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init();
        // This runs before setContentView. switchToLogin finishes this activity, and the return
        // skips every view lookup below, none of which has a layout to search yet.
        if (!SessionDataManager.getInstance().isLogged()) {
            switchToLogin();
            return;
        }
        // Assumes the logged session holds a user; the photo and name lookups further down assume
        // the same.
        OneSignal.sendTag("username", SessionDataManager.getInstance().getUser().getEmail());
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Declared final because the menu, bell, logout and back-stack listeners all capture it.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's hamburger icon to the drawer, and syncState matches that icon to the
        // drawer's current state.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The request is asynchronous. Its success callback updates the badge and bell views that
        // are assigned further down in onCreate.
        loadNotificationsCount();
        // Each item holds a fragment instance built here. Taps pass item.getFragment() instead of
        // creating a new one.
        ArrayList<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem(Constants.MENU_EVENTS, "Destinazioni", 0, EventsFragment.newInstance()));
        list.add(new MenuItem(Constants.MENU_MY_EVENTS, "Carte d'imbarco", 0, MyEventsFragment.newInstance()));
        list.add(new MenuItem(Constants.MENU_MAPS, "Come arrivare", 0, WhereFragment.newInstance()));
        list.add(new MenuItem(Constants.MENU_CONTACTS, "Parla con noi", 0, ContactFragment.newInstance()));
        list.add(new MenuItem(Constants.MENU_EVENTS, "Seguici", 0, SocialFragment.newInstance()));
        list.add(new MenuItem(Constants.MENU_PRIVACY, "Privacy", 0, PrivacyFragment.newInstance()));
        // The settings entry is added only for users whose level id is 1.
        if (SessionDataManager.getInstance().getUser() != null && SessionDataManager.getInstance().getUser().getLevelId() == 1) {
            list.add(new MenuItem(Constants.MENU_EVENTS, "Impostazioni", 0, SettingsFragment.newInstance()));
        }
        mNavigationRecycler = (RecyclerView) navigationView.findViewById(R.id.nav_drawer_recycler_view);
        // Item changes never resize the RecyclerView itself, so it can skip re-measuring itself.
        mNavigationRecycler.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mNavigationRecycler.setLayoutManager(mLayoutManager);
        mNavigationAdapter = new NavigationDrawerAdapter(this, list);
        mNavigationRecycler.setAdapter(mNavigationAdapter);
        mNavigationRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes the adapter's item list, which is in the same order
                // as the list built above.
                MenuItem item = mNavigationAdapter.getItems().get(position);
                // Item ids are checked only against MENU_LOGOUT here. No listed item uses it, and
                // the repeated MENU_EVENTS ids have no effect on this branch.
                if (item.getId() == Constants.MENU_LOGOUT) {
                    logout();
                } else {
                    // cleanBackStack(null) pops every entry, and the new fragment is added without
                    // one. The stack therefore stays empty and the toolbar stays in drawer mode.
                    cleanBackStack(null);
                    switchToFragmentWithoutAnimation(item.getFragment(), false);
                }
                drawer.closeDrawers();
            }
        }));
        mSidebarImage = (ImageView) navigationView.findViewById(R.id.sidebar_user_image);
        mSidebarTitle = (TextView) navigationView.findViewById(R.id.sidebar_user_title);
        mNotificationView = (RichPathView) navigationView.findViewById(R.id.sidebar_notifications);
        mSidebarNotificationsCount = (TextView) navigationView.findViewById(R.id.sidebar_notifications_count);
        // Loads the photo as a 38dp square converted to pixels. It skips Picasso's memory cache
        // and network cache reads, so a changed photo is fetched again, and shows the placeholder
        // until then.
        Picasso.get().load(SessionDataManager.getInstance().getUser().getPhoto())
            .resize((int) SharedFunctions.pxFromDp(getApplicationContext(), 38), (int) SharedFunctions.pxFromDp(getApplicationContext(), 38))
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .placeholder(R.drawable.user_placeholder)
            .into(mSidebarImage);
        mSidebarTitle.setText(SessionDataManager.getInstance().getUser().getName());
        mNotificationView.setOnPathClickListener(new RichPath.OnPathClickListener() {
            @Override
            public void onClick(RichPath richPath) {
                // Unlike menu items, the notifications screen is animated and pushed onto the back
                // stack, so back returns to the previous screen.
                switchToFragment(NotificationsFragment.newInstance());
                drawer.closeDrawers();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(
            new FragmentManager.OnBackStackChangedListener() {
                public void onBackStackChanged() {
                    // While entries exist, the navigation icon becomes an up arrow that acts as
                    // back. Once the stack is empty it opens the drawer again, and syncState
                    // restores the hamburger icon.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                    } else {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                drawer.openDrawer(GravityCompat.START);
                            }
                        });
                        toggle.syncState();
                    }
                }
            }
        );
        // This view is looked up on the whole activity rather than inside the navigation view.
        mLogoutButton = (RelativeLayout) findViewById(R.id.logout_button);
        mLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
                drawer.closeDrawers();
            }
        });
        // The first screen has no back-stack entry, so back from it finishes the activity.
        switchToFragmentWithoutAnimation(EventsFragment.newInstance(), false);
    }

    /**
     * On Back Pressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is closed does the press reach
        // BaseActivity's listener and default handling.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void logout() {
        // App data and user data are both reset before switchToLogin, which also finishes this
        // activity.
        SessionDataManager.getInstance().resetAppData(this, getApplicationContext());
        SessionDataManager.getInstance().resetUserData(this, getApplicationContext());
        switchToLogin();
    }

    @Override
    public void loadNotificationsCount() {
        ApiManager.getInstance(this).retrieveNotificationsCount(getApplicationContext(), new ApiListener<NotificationsCountResponse>() {
            @Override
            public void onSuccess(NotificationsCountResponse response) {
                LogUtils.debug(TAG, "retrieveNotifications onSuccess");
                // A positive count is shown as text and starts the bell, so a count of 3 shows
                // "3". Zero or less hides the badge and cancels the bell.
                if (response.getContent() > 0) {
                    mSidebarNotificationsCount.setText(response.getContent() + "");
                    mSidebarNotificationsCount.setVisibility(View.VISIBLE);
                    animateBell();
                } else {
                    mSidebarNotificationsCount.setVisibility(View.GONE);
                    stopAnimateBell();
                }
                // The progress modal is hidden on both success and failure.
                ApiManager.getInstance(MainActivity.this).hideProgressModal();
            }

            @Override
            public void onFailure(ANError anError) {
                // On failure the badge and bell are left as they were.
                LogUtils.debug(TAG, "apiError retrieveNotifications onFailure");
                ApiManager.getInstance(MainActivity.this).hideProgressModal();
            }
        });
    }

    private void animateBell() {
        // The "top" and "bottom" paths are looked up by name in the vector drawing.
        RichPath topPath = mNotificationView.findRichPathByName("top");
        RichPath bottomPath = mNotificationView.findRichPathByName("bottom");
        // Rotation keyframes in degrees shrink toward 0 so the shake damps out. The bottom path
        // starts 50 ms later with half the swing and trails the top. An INFINITE repeat count
        // keeps the 4000 ms cycle running until stopAnimateBell cancels it.
        mNotificationBellAnimation = RichPathAnimator.animate(topPath)
            .interpolator(new DecelerateInterpolator())
            .rotation(0, 20, -20, 10, -10, 5, -5, 2, -2, 0)
            .duration(4000)
            .repeatMode(ValueAnimator.RESTART)
            .repeatCount(ValueAnimator.INFINITE)
            .andAnimate(bottomPath)
            .interpolator(new DecelerateInterpolator())
            .rotation(0, 10, -10, 5, -5, 2, -2, 0)
            .startDelay(50)
            .duration(4000)
            .repeatMode(ValueAnimator.RESTART)
            .repeatCount(ValueAnimator.INFINITE)
            .start();
    }

    private void stopAnimateBell() {
        // Guards the case where no positive count has ever started the bell. Each animateBell call
        // replaces the field, and only the stored animator is cancelled here.
        if (mNotificationBellAnimation != null) {
            mNotificationBellAnimation.cancel();
        }
    }
}
