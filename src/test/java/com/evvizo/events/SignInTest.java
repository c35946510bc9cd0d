/*
 * Exercises the entry paths of LoginActivity against the stub server: splash, login, registration,
 * invite code, stored session, logout and an expired token. Tests act on views, then wait for the
 * async reply with idleUntil or awaitDialog. They check dialog text, the session state kept in
 * SessionDataManager, the values persisted by SharedPreferenceManager and the next activity
 * intent. Both singletons carry state across a test's steps, and several tests assert that no
 * "pwd" preference survives a sign-in. Server-side effects are checked through the stub's users
 * array.
 */
package com.evvizo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.evvizo.events.activities.LoginActivity;
import com.evvizo.events.activities.MainActivity;
import com.evvizo.events.fragments.LoginFragment;
import com.evvizo.events.fragments.SplashFragment;
import com.evvizo.events.managers.SessionDataManager;
import com.evvizo.events.managers.SharedPreferenceManager;
import com.evvizo.events.models.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start, login, registration, invite code and the session, from LoginActivity against the stub
 * API server.
 */
public class SignInTest extends AppTestCase {

    @Test
    public void firstStartShowsTheSplash() {
        // With no stored token, a first launch shows the splash with its three entry buttons
        // visible.
        LoginActivity activity = launch();
        idle();
        assertTrue(shown(activity, R.id.fragment_container) instanceof SplashFragment);
        for (int id : new int[]{R.id.splash_login, R.id.splash_register, R.id.splash_code}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void loginOpensMainWithTheUserAndRemembersTheEmail() {
        MainActivity main = signIn("mario.rossi@example.com", "password1");
        assertEquals("Mario", text(main, R.id.sidebar_user_title));
        assertEquals("Mario", SharedPreferenceManager.getInstance().getUser(main, app).getName());
        assertNull("no password kept", SharedPreferenceManager.getInstance().getString(app, "pwd"));

        // Clearing only the token makes the next launch show the splash instead of going to main.
        // The email saved at sign-in still prefills the login form.
        SharedPreferenceManager.getInstance().putString(app, "request_token", null);
        LoginActivity again = launch();
        click(again, R.id.splash_login);
        assertEquals("mario.rossi@example.com", text(again, R.id.login_email));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndCloseGoesBackToTheSplash() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_login);
        type(activity, R.id.login_email, "mario.rossi@example.com");
        type(activity, R.id.login_password, "sbagliata");
        // A wrong password shows the credentials error and starts no session. No activity is
        // started, and the login form stays shown.
        click(activity, R.id.login_button);
        awaitDialog();
        assertEquals(app.getString(R.string.login_credentials_error), dialogMessage());
        assertFalse(SessionDataManager.getInstance().isLogged());
        assertNull(nextIntent());
        assertTrue(shown(activity, R.id.fragment_container) instanceof LoginFragment);

        ShadowDialog.getLatestDialog().dismiss();
        // Once the error dialog is dismissed, the close button returns to the splash.
        click(activity, R.id.login_close);
        assertTrue(shown(activity, R.id.fragment_container) instanceof SplashFragment);
    }

    @Test
    public void registrationSignsInTheNewUser() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_register);
        type(activity, R.id.register_name, "Sara");
        type(activity, R.id.register_surname, "Gialli");
        type(activity, R.id.register_email, "sara.gialli@example.com");
        type(activity, R.id.register_phone, "3331234567");
        type(activity, R.id.register_password, "segreta");
        click(activity, R.id.register_button);
        // Registration signs the user in without a separate login. next() then picks up the
        // MainActivity that was started.
        idleUntil("registration", () -> SessionDataManager.getInstance().isLogged());
        MainActivity main = next(MainActivity.class);
        assertEquals("Sara", text(main, R.id.sidebar_user_title));
        assertEquals("sara.gialli@example.com", SessionDataManager.getInstance().getUser().getEmail());
        assertNull("no password kept", SharedPreferenceManager.getInstance().getString(app, "pwd"));
    }

    @Test
    public void registrationOfATakenEmailShowsTheErrorAndPrivacyOpensTheBrowser() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_register);
        click(activity, R.id.register_privacy);
        assertEquals("https://app-vendor.example/privacy-policy/", browsed());

        // An email that is already taken is refused with the same credentials error text that a
        // wrong login shows.
        type(activity, R.id.register_email, "mario.rossi@example.com");
        type(activity, R.id.register_password, "altra");
        click(activity, R.id.register_button);
        awaitDialog();
        assertEquals(app.getString(R.string.login_credentials_error), dialogMessage());
        assertFalse(SessionDataManager.getInstance().isLogged());
    }

    /**
     * The user at index 2 of the stub data is the invite-code account that starts with a JSON-null
     * password.
     */
    private JsonObject luca() {
        return server.data.getAsJsonArray("users").get(2).getAsJsonObject();
    }

    @Test
    public void inviteCodeWithoutPasswordSetsItAndSignsIn() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_code);
        // The password fields stay hidden until the server accepts a code that belongs to a user
        // without a password.
        assertFalse(activity.findViewById(R.id.code_set_password).isShown());
        type(activity, R.id.code_code, "LUCA2026");
        click(activity, R.id.code_button);
        idleUntil("the password fields", () -> activity.findViewById(R.id.code_set_password).isShown());

        type(activity, R.id.code_password, "nuova1");
        type(activity, R.id.code_confirm_password, "nuova2");
        click(activity, R.id.code_button);
        // The mismatch is caught before any request; the server's password, still JSON null, shows
        // that nothing was sent.
        assertEquals("Le due password inserite non coincidono", dialogMessage());
        assertTrue("nothing sent", luca().get("pwd").isJsonNull());

        type(activity, R.id.code_confirm_password, "nuova1");
        click(activity, R.id.code_button);
        idleUntil("sign in", () -> SessionDataManager.getInstance().isLogged());
        assertEquals("Luca", text(next(MainActivity.class), R.id.sidebar_user_title));
        // The matching pair is saved on the server and signs the user in, yet no password is kept
        // locally.
        assertEquals("nuova1", luca().get("pwd").getAsString());
        assertNull("no password kept", SharedPreferenceManager.getInstance().getString(app, "pwd"));
    }

    @Test
    public void inviteCodeOfAUserWithPasswordOpensLoginAndAnUnknownOneIsRefused() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_code);
        // An unknown code is refused. The code of a user who already has a password opens the
        // login form without signing in.
        type(activity, R.id.code_code, "NESSUNO");
        click(activity, R.id.code_button);
        awaitDialog();
        assertEquals("Codice non valido", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        type(activity, R.id.code_code, "MARIO2026");
        click(activity, R.id.code_button);
        idleUntil("the login screen", () -> shown(activity, R.id.fragment_container) instanceof LoginFragment);
        assertFalse(SessionDataManager.getInstance().isLogged());
    }

    @Test
    public void unreachableServerShowsTheGenericError() {
        // Stopping the server before launch makes the request fail. The generic error shows and
        // the button is enabled again, so a retry is possible.
        server.stop();
        LoginActivity activity = launch();
        click(activity, R.id.splash_code);
        type(activity, R.id.code_code, "LUCA2026");
        click(activity, R.id.code_button);
        awaitDialog();
        assertEquals("Si è verificato un errore", dialogMessage());
        assertTrue(activity.findViewById(R.id.code_button).isEnabled());
    }

    @Test
    public void storedSessionOpensMainWithoutTheSplash() {
        // A stored user and token are all the launch needs to skip the splash; putUser is called
        // here with null as its first argument.
        User user = new User();
        user.setId(1);
        user.setName("Mario");
        user.setEmail("mario.rossi@example.com");
        SharedPreferenceManager.getInstance().putUser(null, app, user);
        SharedPreferenceManager.getInstance().putString(app, "request_token", "stored-token");

        LoginActivity activity = launch();
        idle();
        // No fragment is placed. The activity starts main, loads the stored token into the session
        // and finishes itself, so back leaves the app.
        assertNull(shown(activity, R.id.fragment_container));
        Intent main = nextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("stored-token", SessionDataManager.getInstance().getRequestToken());
        assertTrue("back leaves the app", activity.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheSplash() {
        MainActivity main = signIn("mario.rossi@example.com", "password1");
        // Logout clears the stored token, the stored user and the in-memory session, finishes main
        // and starts the login activity, which shows the splash.
        click(main, R.id.logout_button);
        assertTrue(main.isFinishing());
        assertNull(SharedPreferenceManager.getInstance().getString(app, "request_token"));
        assertNull(SharedPreferenceManager.getInstance().getUser(main, app));
        assertFalse(SessionDataManager.getInstance().isLogged());

        LoginActivity login = next(LoginActivity.class);
        idle();
        assertTrue(shown(login, R.id.fragment_container) instanceof SplashFragment);
    }

    @Test
    public void expiredSessionSwitchesToLogin() {
        MainActivity main = signIn("mario.rossi@example.com", "password1");
        idle();
        // An invalid token is set, then an authenticated request is made. The refusal clears the
        // token in memory and in preferences and starts the login activity.
        SessionDataManager.getInstance().setRequestToken("scaduto");
        main.loadNotificationsCount();
        idleUntil("the switch to login", () -> SessionDataManager.getInstance().getRequestToken() == null);
        assertNull(SharedPreferenceManager.getInstance().getString(app, "request_token"));
        Intent login = nextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void progressModalShowsWhileTheRequestRuns() {
        LoginActivity activity = launch();
        click(activity, R.id.splash_login);
        type(activity, R.id.login_email, "mario.rossi@example.com");
        type(activity, R.id.login_password, "password1");
        // The button is clicked directly, with no idle before the checks. The modal and the
        // disabled button are therefore seen while the request runs, and once the session is
        // logged in the modal is gone.
        activity.findViewById(R.id.login_button).performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        assertNotNull(modal);
        assertTrue(modal.isShowing());
        assertFalse(activity.findViewById(R.id.login_button).isEnabled());
        idleUntil("the answer", () -> SessionDataManager.getInstance().isLogged());
        assertFalse(modal.isShowing());
    }
}
