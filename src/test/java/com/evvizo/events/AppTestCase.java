package com.evvizo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvizo.events.activities.LoginActivity;
import com.evvizo.events.activities.MainActivity;
import com.evvizo.events.managers.ApiManager;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.stubs.ApiServer;
import com.evvizo.events.stubs.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub API server for each test, points the app at it and clears the app's static
 * state, which outlives a test in the Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(ApiManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SessionDataManager.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(SharedPreferenceManager.class, "_instance", null);
        server = ApiServer.start(0);
        System.setProperty("api.url", server.url());
        app = RuntimeEnvironment.getApplication();
        StartApp.installProviders(app);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The activity that the app started last, created as Android would from its intent. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent nextIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Signs in through the splash and login screens and opens the MainActivity that follows. */
    protected MainActivity signIn(String email, String password) {
        SharedPreferenceManager.getInstance().putString(app, "request_token", null);
        LoginActivity login = launch();
        idle();
        click(login, R.id.splash_login);
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        click(login, R.id.login_button);
        idleUntil("login", () -> SessionDataManager.getInstance().isLogged());
        MainActivity main = next(MainActivity.class);
        idle();
        return main;
    }

    protected static void click(Activity activity, int id) {
        idle();
        View view = activity.findViewById(id);
        assertNotNull("view shown", view);
        assertTrue(view.performClick());
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        idle();
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap (down, then up) in the middle of the view, as a finger gives it. */
    protected static void tap(View parent, View child) {
        int[] at = new int[2];
        child.getLocationInWindow(at);
        int[] parentAt = new int[2];
        parent.getLocationInWindow(parentAt);
        float x = at[0] - parentAt[0] + child.getWidth() / 2f;
        float y = at[1] - parentAt[1] + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the row at the position, as a finger does, once the list shows it. */
    protected static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idleUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list, list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The fragment shown in the container, or null. */
    protected static Fragment shown(AppCompatActivity activity, int containerId) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a dialog other than the progress modal and returns it. */
    protected static AlertDialog awaitDialog() {
        idleUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The URL of the browser intent that the app started last. */
    protected String browsed() {
        idle();
        Intent intent = nextIntent();
        assertNotNull("an intent was started", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The message of the dialog shown last, which must be showing. */
    protected static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a dialog shows", dialog);
        assertTrue("the dialog shows", dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
