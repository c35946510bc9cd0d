/*
 * Drives the side-menu screens of MainActivity under Robolectric after signing in against the stub
 * server, checking what each screen shows and which outside page it asks to open. Most tests pick
 * a drawer row by position with menu and wait for async loads with idleUntil. They then assert on
 * views, dialogs, the server's recorded data and the last browsed address. Boarding-pass QR images
 * are decoded back to text with ZXing so their payloads can be compared. The scanner tests reach
 * into the code scanner by reflection to read its preview state and to feed it decode results.
 * Screens that no menu row reaches are opened directly with switchToFragment.
 */
package com.evvizo.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.budiyev.android.codescanner.DecodeCallback;
import com.evvizo.events.activities.MainActivity;
import com.evvizo.events.fragments.EventsFragment;
import com.evvizo.events.fragments.MapFragment;
import com.evvizo.events.fragments.ScannerFragment;
import com.evvizo.events.fragments.TicketPopupFragment;
import com.evvizo.events.fragments.WhereFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsNewsFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsScheduleFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsSecurityFragment;
import com.evvizo.events.fragments.eventdetails.EventDetailsSurveyFragment;
import com.evvizo.events.models.Event;
import com.evvizo.events.models.api.EventsResponse;
import com.evvizo.events.utils.cardstacklayout.CardStackLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Boarding passes, contact, directions, privacy, social, settings with the check-in scanner, and
 * the screens that nothing opens yet, signed in against the stub API server.
 */
public class OtherScreensTest extends AppTestCase {

    /**
     * Signs in as the fixture account whose two boarding passes and prefilled contact name the
     * tests assert; the staff account used elsewhere has no passes.
     */
    private MainActivity mario() {
        return signIn("mario.rossi@example.com", "password1");
    }

    /**
     * Drawer rows are addressed by adapter position, so the numbers used below follow the drawer's
     * order: 1 boarding passes, 2 directions, 3 contact, 4 social, 5 privacy, 6 settings. The idle
     * call lets the fragment transaction finish before any view is looked up.
     */
    private void menu(MainActivity main, int position) {
        tapRow(main.findViewById(R.id.nav_drawer_recycler_view), position);
        idle();
    }

    /**
     * Reads back the code drawn into the ImageView, whose drawable must be a BitmapDrawable. The
     * pixels are copied row by row, with the width as stride, into one array of width × height
     * ints, then turned into luminance and binarized. QRCodeReader throws if it finds no code,
     * which fails the test.
     */
    private static String decode(ImageView qr) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void boardingPassesStackTheRegisteredEventsWithTheirQr() throws Exception {
        MainActivity main = mario();
        menu(main, 1);
        CardStackLayout stack = main.findViewById(R.id.events_recycler);
        // The stack only fills once the events request answers, so the test waits for exactly two
        // cards. Child 0 is the past event, as its expired text and dimmed QR show, and child 1 is
        // the upcoming one.
        idleUntil("the cards", () -> stack.getChildCount() == 2);
        CardView past = (CardView) stack.getChildAt(0);
        CardView next = (CardView) stack.getChildAt(1);
        assertEquals("Mostra di primavera", ((TextView) past.findViewById(R.id.event_name)).getText().toString());
        assertEquals(0xFFE73E11, past.getCardBackgroundColor().getDefaultColor());
        assertEquals(0xFFAC2017, next.getCardBackgroundColor().getDefaultColor());
        // Each payload is two numbers joined by an underscore. The trailing 1 is the same on both
        // cards, so only the leading part tells the passes apart.
        assertEquals("4_1", decode(past.findViewById(R.id.event_qr)));
        assertEquals("1_1", decode(next.findViewById(R.id.event_qr)));
        assertEquals("Scaduto", ((TextView) past.findViewById(R.id.event_instructions)).getText().toString());
        // The expired card's QR is dimmed to exactly 0.1 alpha, while the upcoming card stays
        // fully opaque.
        assertEquals(0.1f, past.findViewById(R.id.event_qr).getAlpha(), 0f);
        assertEquals(1f, next.findViewById(R.id.event_qr).getAlpha(), 0f);
        assertEquals(View.GONE, past.findViewById(R.id.announce_layout).getVisibility());

        // The gap is the stacked offset before any click. Tapping the past card expands it: it
        // moves to the top and the next card drops to the stack height minus the bottom gap. A
        // second tap restores the original gap, within half a pixel.
        float gap = next.getY() - past.getY();
        assertTrue(gap > 0);
        past.performClick();
        idle();
        assertEquals(stack.getHeight() - stack.getCardGapBottom(), next.getY(), 0.5f);
        assertEquals(0f, past.getY(), 0.5f);
        past.performClick();
        idle();
        assertEquals(gap, next.getY() - past.getY(), 0.5f);

        // Only the upcoming card shows an announcement, since the past card's layout is GONE.
        // Tapping it opens the popup dialog fragment, found by its tag, and the popup's button
        // opens the announced page.
        next.findViewById(R.id.announce_layout).performClick();
        idle();
        DialogFragment popup = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_ticket_popup");
        View popupView = popup.getView();
        assertEquals("Navetta gratuita", ((TextView) popupView.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("Mostra la carta all'autista della navetta.", ((TextView) popupView.findViewById(R.id.popup_text)).getText().toString());
        popupView.findViewById(R.id.popup_button).performClick();
        assertEquals("https://www.eventsapp.example/navetta", browsed());
    }

    @Test
    public void noBoardingPassesShowsTheEmptyText() {
        // The staff account has no registered events, so the empty text appears once the request
        // answers.
        MainActivity main = signIn("staff@example.com", "staff123");
        menu(main, 1);
        View empty = main.findViewById(R.id.events_empty);
        idleUntil("the empty text", empty::isShown);
    }

    @Test
    public void contactSendsTheMessageOnlyWhenEveryFieldIsFilled() {
        MainActivity main = mario();
        menu(main, 3);
        assertEquals("Mario Rossi", text(main, R.id.contact_name));
        assertEquals("mario.rossi@example.com", text(main, R.id.contact_email));
        // Name and email are prefilled from the user, so only the message is blank here. The
        // validation dialog shows, and the server's empty contacts array shows nothing was sent.
        click(main, R.id.contact_send);
        AlertDialog blank = awaitDialog();
        assertEquals("Compila tutti i campi", dialogMessage());
        assertEquals(0, server.data.getAsJsonArray("contacts").size());
        blank.dismiss();

        type(main, R.id.contact_message, "A che ora aprono i cancelli?");
        click(main, R.id.contact_send);
        // Wait for a dialog other than the dismissed one, because until the reply arrives the
        // latest dialog is still the validation one.
        idleUntil("the answer", () -> ShadowDialog.getLatestDialog() != blank && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dialogMessage().startsWith("Grazie per averci contattato"));
        assertEquals("A che ora aprono i cancelli?", server.data.getAsJsonArray("contacts").get(0).getAsJsonObject().get("message").getAsString());
        TextView title = awaitDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Messaggio inviato!", title.getText().toString());
        // Confirming the thank-you dialog leaves the contact screen for the events list.
        awaitDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shown(main, R.id.fragment_container) instanceof EventsFragment);
    }

    @Test
    public void directionsPrivacyAndSocialOpenTheirPages() {
        MainActivity main = mario();
        // Each transport view reveals its own buttons. The car's map button asks for a navigation
        // intent built from the venue address, with spaces written as '+'.
        menu(main, 2);
        assertTrue(shown(main, R.id.fragment_container) instanceof WhereFragment);
        click(main, R.id.car_view);
        click(main, R.id.map_button);
        assertEquals("google.navigation:q=Sample+Venue+Example+Town", browsed());
        main.onBackPressed();
        click(main, R.id.train_view);
        click(main, R.id.train_button);
        assertEquals("https://www.trenitalia.com/", browsed());
        main.onBackPressed();
        click(main, R.id.plane_view);
        click(main, R.id.treviso_button);
        assertEquals("https://www.trevisoairport.it/", browsed());
        click(main, R.id.venice_button);
        assertEquals("https://www.veniceairport.it/", browsed());

        // Privacy and social each hold one button that opens an outside page; the social screen
        // also sets the action bar title.
        menu(main, 5);
        click(main, R.id.privacy_button);
        assertEquals("https://app-vendor.example/privacy-policy/", browsed());
        menu(main, 4);
        assertEquals("Seguici", main.getSupportActionBar().getTitle());
        click(main, R.id.social_button);
        assertEquals(app.getString(R.string.social_url), browsed());
    }

    @Test
    public void navigationWithoutAnAppShowsAnError() {
        MainActivity main = mario();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so the app's no-app error dialog is exercised.
        shadowOf(app).checkActivities(true);
        menu(main, 2);
        click(main, R.id.car_view);
        click(main, R.id.map_button);
        assertEquals(app.getString(R.string.no_app_error), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // The map screen's navigate button goes through the same error dialog when no app can take
        // the intent.
        main.switchToFragment(MapFragment.newInstance());
        click(main, R.id.map_navigate);
        assertEquals(app.getString(R.string.no_app_error), dialogMessage());
    }

    /**
     * The scanner is reached from the settings row through its admin button; it returns the
     * fragment so tests can reach its fields.
     */
    private ScannerFragment openScanner(MainActivity main) {
        menu(main, 6);
        assertEquals("Impostazioni", main.getSupportActionBar().getTitle());
        click(main, R.id.admin_button);
        return (ScannerFragment) shown(main, R.id.fragment_container);
    }

    @Test
    public void scannerChecksInARegisteredUser() {
        // The camera permission is granted before sign-in so that showing the scanner can start
        // the preview.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = signIn("staff@example.com", "staff123");
        ScannerFragment scanner = openScanner(main);
        View camera = main.findViewById(R.id.scanner_view);
        assertEquals(View.GONE, camera.getVisibility());
        // These reflective reads depend on the scanner library's private field names. The preview
        // stays inactive while the camera view is GONE, and the button both shows the view and
        // starts the preview.
        Object codeScanner = ReflectionHelpers.getField(scanner, "mCodeScanner");
        assertFalse("no preview while hidden", ReflectionHelpers.getField(codeScanner, "mPreviewActive"));
        click(main, R.id.scanner_button);
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertTrue(ReflectionHelpers.getField(codeScanner, "mPreviewActive"));

        // Results are fed straight to the decode callback, without the camera. "1_1" is a
        // registered pass, so the name fields fill, the status turns green and the camera hides
        // again.
        DecodeCallback callback = ReflectionHelpers.getField(codeScanner, "mDecodeCallback");
        callback.onDecoded(new Result("1_1", null, null, BarcodeFormat.QR_CODE));
        idleUntil("the check-in", () -> text(main, R.id.scanner_name).equals("Mario"));
        assertEquals("Rossi", text(main, R.id.scanner_surname));
        assertEquals(Color.GREEN, ((ColorDrawable) main.findViewById(R.id.scanner_status).getBackground()).getColor());
        assertEquals(View.GONE, camera.getVisibility());

        // "2_1" belongs to an event the user is not registered for. The names clear, and the
        // status names the user and the event in red.
        callback.onDecoded(new Result("2_1", null, null, BarcodeFormat.QR_CODE));
        idleUntil("the refusal", () -> text(main, R.id.scanner_name).isEmpty());
        assertEquals("Mario Rossi non è registrato a Gala privato", text(main, R.id.scanner_status));
        assertEquals(Color.RED, ((ColorDrawable) main.findViewById(R.id.scanner_status).getBackground()).getColor());

        // With the camera open again, back only hides it and keeps the scanner screen shown
        // instead of leaving it.
        click(main, R.id.scanner_button);
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, camera.getVisibility());
        assertTrue(shown(main, R.id.fragment_container) instanceof ScannerFragment);
    }

    @Test
    public void scannerStaysHiddenWithoutTheCameraPermission() {
        // When the permission is denied, the button leaves the camera hidden and a dialog explains
        // the refusal.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = signIn("staff@example.com", "staff123");
        openScanner(main);
        click(main, R.id.scanner_button);
        assertEquals(View.GONE, main.findViewById(R.id.scanner_view).getVisibility());
        assertTrue(dialogMessage().startsWith("Se rifiuti il permesso"));
    }

    @Test
    public void screensThatNothingOpensYetShowTheirLayouts() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = mario();
        // Builds an Event from the first stub event through the same Gson model as the API
        // response, so the fragments below receive realistic data.
        Event event = new Event(new Gson().fromJson(server.data.getAsJsonArray("events").get(0), EventsResponse.EventItemContent.class));

        main.switchToFragment(MapFragment.newInstance());
        idle();
        // The one-slot array lets the lambda store the map. It is read right after the call, so
        // the callback must have run before getMapAsync returns.
        GoogleMap[] map = new GoogleMap[1];
        main.<MapView>findViewById(R.id.map_view).getMapAsync(ready -> map[0] = ready);
        LatLng venue = map[0].getCameraPosition().target;
        assertEquals(45.7616712, venue.latitude, 0);
        assertEquals(12.0468537, venue.longitude, 0);
        // The markers are read by reflection; the first one sits on the camera target, which is
        // the venue's coordinates.
        List<Marker> markers = ReflectionHelpers.getField(map[0], "mMarkers");
        assertEquals(venue, markers.get(0).getPosition());
        click(main, R.id.map_navigate);
        // This screen builds its navigation query from a different venue text than the directions
        // screen does.
        assertEquals("google.navigation:q=Example+Venue+Cittadina", browsed());

        main.switchToFragment(TicketPopupFragment.newInstance(event));
        idle();
        assertEquals("Navetta gratuita", text(main, R.id.popup_title));
        main.switchToFragment(EventDetailsNewsFragment.newInstance(event));
        idle();
        assertNotNull(main.findViewById(R.id.event_register));
        // Each detail screen's first TextView carries its title. The loop picks the factory from
        // that title and checks that the title appears once the screen is shown.
        for (String screen : new String[]{"Programma", "Sicurezza", "Sondaggio"}) {
            main.switchToFragment(screen.equals("Programma") ? EventDetailsScheduleFragment.newInstance(event)
                    : screen.equals("Sicurezza") ? EventDetailsSecurityFragment.newInstance(event) : EventDetailsSurveyFragment.newInstance(event));
            idle();
            assertEquals(screen, ((TextView) find(shown(main, R.id.fragment_container).getView(), TextView.class)).getText().toString());
        }
    }
}
