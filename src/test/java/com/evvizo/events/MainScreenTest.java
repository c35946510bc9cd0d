/*
 * Drives MainActivity end to end under Robolectric. Each test signs in through AppTestCase against
 * the stub server, sometimes after editing server.data first, then taps rows, buttons and dialogs
 * as a user would. It checks the fragments shown, list texts, labels, dialog messages, browser
 * intents and the data the server stored. The helpers here wait by idling the main looper, because
 * the app's answers arrive asynchronously. Two tests change the server mid-test: one stops it to
 * force a load failure, and one points api.url at an inline server whose answers have an empty
 * content.
 */
package com.evvizo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvizo.events.activities.MainActivity;
import com.evvizo.events.fragments.ContactFragment;
import com.evvizo.events.fragments.EventDetailsFragment;
import com.evvizo.events.fragments.EventNotificationsFragment;
import com.evvizo.events.fragments.EventsFragment;
import com.evvizo.events.fragments.NotificationsFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsMapFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsMapWebFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsRecapFragment;
import com.evvizo.events.managers.SessionDataManager;
import com.google.gson.JsonArray;
import com.richpath.RichPath;
import com.richpath.RichPathView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawer, the events list, event details and notifications in MainActivity, signed in against
 * the stub API server.
 */
public class MainScreenTest extends AppTestCase {

    private static final String MARIO = "mario.rossi@example.com";

    /**
     * Signs in as the default account, whose stub data has two unread notifications and is already
     * registered to the summer concert, as the tests below expect.
     */
    private MainActivity mario() {
        return signIn(MARIO, "password1");
    }

    /**
     * The adapter is only set once the API answer has arrived, so reading the list earlier would
     * find no rows.
     */
    private RecyclerView list(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        idleUntil("the list", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * RecyclerView binds only the rows it has laid out, so each row is scrolled into view and
     * awaited before its text is read.
     */
    private List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(i);
            idleUntil("row " + i, () -> list.findViewHolderForAdapterPosition(position) != null);
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Finds the row by the event's name rather than by a fixed position, so the tests do not
     * depend on the order of the stub data.
     */
    private void openEvent(MainActivity main, String name) {
        RecyclerView events = list(main, R.id.events_recycler);
        tapRow(events, texts(events, R.id.event_name).indexOf(name));
    }

    /**
     * Details are ready only when the outer fragment is shown and its inner container holds one of
     * the part fragments.
     */
    private EventDetailsFragment details(MainActivity main) {
        idleUntil("the details", () -> shown(main, R.id.fragment_container) instanceof EventDetailsFragment
                && shown(main, R.id.details_fragment_container) != null);
        return (EventDetailsFragment) shown(main, R.id.fragment_container);
    }

    @Test
    public void drawerListsTheScreensAndOpensThem() {
        MainActivity main = mario();
        RecyclerView menu = main.findViewById(R.id.nav_drawer_recycler_view);
        assertEquals(List.of("Destinazioni", "Carte d'imbarco", "Come arrivare", "Parla con noi", "Seguici", "Privacy"),
                texts(menu, R.id.menu_title));

        // Row 3 is "Parla con noi" in the order checked above; the assertions then expect
        // ContactFragment and its title in the action bar.
        tapRow(menu, 3);
        assertTrue(shown(main, R.id.fragment_container) instanceof ContactFragment);
        assertEquals("Parla con noi", main.getSupportActionBar().getTitle());
    }

    @Test
    public void badgeShowsTheUnreadCountAndTheBellAnimates() {
        MainActivity main = mario();
        TextView badge = main.findViewById(R.id.sidebar_notifications_count);
        idleUntil("the count", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // Robolectric plays animations to their end on each idle, as it did while the activity was
        // set up: let frames come only as the clock moves, and ask again, as the notifications
        // screen does.
        ShadowChoreographer.setPaused(true);
        // "top" is a named path of the bell drawing; a non-zero rotation shows that its animation
        // is running.
        RichPath top = main.<RichPathView>findViewById(R.id.sidebar_notifications).findRichPathByName("top");
        // Asks for the count again, now with frames paused, so the bell animation is seen
        // mid-flight instead of already finished.
        main.loadNotificationsCount();
        idleUntil("the bell rings", () -> top.getRotation() != 0);
    }

    @Test
    public void eventsListShowsActiveEventsFirstAndDimsTheOthers() {
        MainActivity main = mario();
        assertTrue(shown(main, R.id.fragment_container) instanceof EventsFragment);
        RecyclerView events = list(main, R.id.events_recycler);
        assertEquals(List.of("Concerto d'estate", "Fiera dell'artigianato", "Gala privato", "Workshop di fotografia", "Mostra di primavera"),
                texts(events, R.id.event_name));
        // Runs through the rows again, which leaves the list scrolled to the last row so that row
        // 4's holder exists for the alpha check.
        texts(events, R.id.event_name);
        // Inactive events are drawn at half opacity; the zero delta requires the value to be
        // exact.
        assertEquals(0.5f, events.findViewHolderForAdapterPosition(4).itemView.getAlpha(), 0f);
        // Tapping row 0 also scrolls it back into view, so its holder can be read below.
        tapRow(events, 0);
        View first = events.findViewHolderForAdapterPosition(0).itemView;
        // The date appears in Utils' default dd/MM/yyyy HH:mm pattern, not in the server's format.
        assertEquals("10/07/2030 21:00", ((TextView) first.findViewById(R.id.event_date)).getText().toString());
        assertEquals("Una serata di musica dal vivo.", ((TextView) first.findViewById(R.id.event_desc)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.event_image)).getDrawable());
        assertEquals(1f, first.getAlpha(), 0f);
    }

    @Test
    public void noEventsShowsTheEmptyText() {
        // Replaces the events array before signing in, so the very first list load is empty.
        server.data.add("events", new JsonArray());
        MainActivity main = mario();
        View empty = main.findViewById(R.id.events_empty);
        idleUntil("the empty text", empty::isShown);
    }

    @Test
    public void privateEventsAskForTheCodeOrSendToTheSite() {
        MainActivity main = mario();
        openEvent(main, "Gala privato");
        AlertDialog code = awaitDialog();
        // A wrong invite code must bring up a second AlertDialog, distinct from the code prompt,
        // carrying the refusal message.
        find(code.getWindow().getDecorView(), EditText.class).setText("SBAGLIATO");
        code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("the refusal", () -> ShadowDialog.getLatestDialog() != code && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Codice invito non valido", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // A refused private event asks for the code again when reopened.
        openEvent(main, "Gala privato");
        AlertDialog again = awaitDialog();
        find(again.getWindow().getDecorView(), EditText.class).setText("GALA2030");
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        details(main);
        click(main, R.id.action_map);
        assertTrue(shown(main, R.id.details_fragment_container) instanceof EventDetailsMapWebFragment);
        WebView web = main.findViewById(R.id.webview);
        // A private event's map opens as a web page in the WebView rather than as the native map
        // fragment.
        assertEquals("https://www.eventsapp.example/mappe/gala", shadowOf(web).getLastLoadedUrl());
        main.onBackPressed();

        // An event with an external link asks first, and confirming opens the link in the browser.
        openEvent(main, "Fiera dell'artigianato");
        AlertDialog external = awaitDialog();
        external.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://tickets.example/fiera", browsed());
    }

    @Test
    public void detailsShowTheRecapAndTheMenuOpensEachPart() {
        MainActivity main = mario();
        openEvent(main, "Concerto d'estate");
        details(main);
        assertEquals("Già registrato", text(main, R.id.event_register));
        ActionBar bar = main.getSupportActionBar();
        // Details show the up arrow in the action bar instead of the drawer toggle.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shown(main, R.id.details_fragment_container) instanceof EventDetailsRecapFragment);
        assertEquals("Concerto d'estate", text(main, R.id.event_name));
        assertEquals("10/07/2030 21:00", text(main, R.id.event_date));
        TextView description = main.findViewById(R.id.event_description);
        assertEquals("Una serata di musica dal vivo.", description.getText().toString().trim());
        // Exactly one StyleSpan shows that the styling in the description survives into the
        // TextView.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), StyleSpan.class).length);

        // The schedule opens in the browser rather than in a part fragment.
        click(main, R.id.action_schedule);
        assertEquals("https://www.eventsapp.example/programmi/concerto", browsed());
        click(main, R.id.action_map);
        assertTrue(shown(main, R.id.details_fragment_container) instanceof EventDetailsMapFragment);
        click(main, R.id.action_notifications);
        assertTrue(shown(main, R.id.details_fragment_container) instanceof EventNotificationsFragment);
        RecyclerView notifications = list(main, R.id.notifications_recycler);
        assertEquals(List.of("Il concerto inizia alle 21: arriva presto!"), texts(notifications, R.id.notification_text));
        click(main, R.id.action_info);
        assertTrue(shown(main, R.id.details_fragment_container) instanceof EventDetailsRecapFragment);

        // The toolbar's navigation button is the first ImageButton in it; clicking it goes back to
        // the events list.
        ImageButton up = find(main.<Toolbar>findViewById(R.id.toolbar), ImageButton.class);
        up.performClick();
        idle();
        assertTrue(shown(main, R.id.fragment_container) instanceof EventsFragment);
    }

    @Test
    public void registerButtonRegistersOnceAndExternalEventsGoToTheSite() {
        // A second account that is not yet registered to the concert.
        MainActivity main = signIn("staff@example.com", "staff123");
        openEvent(main, "Concerto d'estate");
        details(main);
        assertEquals("Registrati all'evento", text(main, R.id.event_register));
        click(main, R.id.event_register);
        assertEquals("Registrazione all'evento completata", awaitAndRead());
        // The label changes right after the success message, without the details being reopened.
        assertEquals("Già registrato", text(main, R.id.event_register));
        ShadowDialog.getLatestDialog().dismiss();
        // A second tap sends the request again, and the server answers that the user is already
        // registered.
        click(main, R.id.event_register);
        assertEquals("Sei già registrato a questo evento", awaitAndRead());
        ShadowDialog.getLatestDialog().dismiss();

        main.onBackPressed();
        // The workshop's registration happens on a partner site, so its button opens the browser
        // instead of calling the API.
        openEvent(main, "Workshop di fotografia");
        details(main);
        click(main, R.id.event_register);
        assertEquals("https://partner.example/workshop", browsed());
    }

    private String awaitAndRead() {
        awaitDialog();
        return dialogMessage();
    }

    @Test
    public void notificationsAreListedAndMarkedRead() {
        MainActivity main = mario();
        TextView badge = main.findViewById(R.id.sidebar_notifications_count);
        idleUntil("the count", () -> badge.getVisibility() == View.VISIBLE);
        click(main, R.id.sidebar_notifications);
        assertTrue(shown(main, R.id.fragment_container) instanceof NotificationsFragment);
        RecyclerView list = list(main, R.id.notifications_recycler);
        // Dates appear as dd/MM/yyyy, newest first.
        assertEquals(List.of("05/11/2026", "02/11/2026", "20/10/2026"), texts(list, R.id.notification_date));
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_badge).isShown());
        assertFalse(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.notification_badge).isShown());
        // Opening the list marks the notifications read, which hides the count badge; the next
        // line checks that the server stored saw as 1.
        idleUntil("the badge hides", () -> badge.getVisibility() == View.GONE);
        assertEquals(1, server.data.getAsJsonArray("notifications").get(0).getAsJsonObject().get("saw").getAsInt());

        // A notification with a link opens the browser, while one tied to an event opens that
        // event's details.
        tapRow(list, 2);
        assertEquals("https://www.eventsapp.example/novita", browsed());
        tapRow(list, 0);
        details(main);
        assertEquals("Concerto d'estate", text(main, R.id.event_name));
    }

    /**
     * Opens the notifications and waits until they are marked read, so the caller starts from a
     * list that will not change.
     */
    private RecyclerView notifications(MainActivity main) {
        TextView badge = main.findViewById(R.id.sidebar_notifications_count);
        idleUntil("the count", () -> badge.getVisibility() == View.VISIBLE);
        click(main, R.id.sidebar_notifications);
        RecyclerView list = list(main, R.id.notifications_recycler);
        idleUntil("the badge hides", () -> badge.getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void detailsThatFailToLoadShowTheErrorAndIgnoreTaps() {
        MainActivity main = mario();
        RecyclerView list = notifications(main);
        // Stopping the server makes the details request fail, while the list already shown stays
        // usable.
        server.stop();
        tapRow(list, 0);
        assertEquals("Si è verificato un errore", awaitAndRead());
        ShadowDialog.getLatestDialog().dismiss();
        // With no event loaded, none of these buttons may change the screen or start an intent.
        for (int id : new int[]{R.id.event_register, R.id.action_info, R.id.action_schedule, R.id.action_map, R.id.action_notifications}) {
            main.findViewById(id).performClick();
            idle();
        }
        assertTrue(shown(main, R.id.fragment_container) instanceof EventDetailsFragment);
        assertNull(nextIntent());
    }

    @Test
    public void notificationLinksThatNoAppOpensShowAnError() {
        // Gives the second notification a link with no scheme. checkActivities(true) makes
        // Robolectric throw ActivityNotFoundException for intents that no activity resolves, and
        // the app must answer with no_app_error.
        server.data.getAsJsonArray("notifications").get(1).getAsJsonObject().addProperty("external_link", "www.eventsapp.example/concerto");
        MainActivity main = mario();
        RecyclerView list = notifications(main);
        shadowOf(app).checkActivities(true);
        tapRow(list, 0);
        assertEquals(app.getString(R.string.no_app_error), awaitAndRead());
        ShadowDialog.getLatestDialog().dismiss();

        // Drawer row 0 goes back to the events list, so the same link can be tapped from inside
        // the event's notifications.
        tapRow(main.findViewById(R.id.nav_drawer_recycler_view), 0);
        openEvent(main, "Concerto d'estate");
        details(main);
        click(main, R.id.action_notifications);
        tapRow(list(main, R.id.notifications_recycler), 0);
        assertEquals(app.getString(R.string.no_app_error), awaitAndRead());
    }

    @Test
    public void answerWithoutAListShowsTheConnectionAlertWhoseLogoutLogsOut() throws Exception {
        MainActivity main = mario();
        idle();
        // An inline server on a free port answers every /api/ call with success but an empty
        // content object, and therefore no list.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/api/", exchange -> {
            byte[] body = "{\"success\":true,\"content\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            // Points the app's later calls at the inline server; AppTestCase clears the property
            // after the test.
            System.setProperty("api.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/api/");
            tapRow(main.findViewById(R.id.nav_drawer_recycler_view), 0);
            AlertDialog alert = awaitDialog();
            assertEquals(app.getString(R.string.connection_error_desc), dialogMessage());
            // The negative button of the connection alert is its logout choice; after it the
            // session must end and the activity must finish.
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(SessionDataManager.getInstance().isLogged());
            assertTrue(main.isFinishing());
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            empty.stop(0);
        }
    }
}
