/*
 * Checks the date and field rules under Robolectric, which lets the test build a real EditText:
 * server dates are reformatted, text that is not a date comes back as it was, and a field holding
 * only whitespace fails validation.
 */
package com.evvizo.events.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The date and field rules that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void serverDatesAreShownInTheAskedPatternAndOtherTextAsItCame() {
        // With no pattern given, the result is day/month/year with hours and minutes, and the
        // seconds are dropped.
        assertEquals("31/12/2026 21:30", Utils.formattedDate("2026-12-31 21:30:00"));
        assertEquals("31/12/2026", Utils.formattedDate("2026-12-31 21:30:00", "dd/MM/yyyy"));
        // Text that cannot be read as a date is returned unchanged; no exception is expected.
        assertEquals("domani", Utils.formattedDate("domani"));
        assertNull(Utils.parseDate(null));
    }

    @Test
    public void blankFieldsAreNotValid() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Spaces and a newline alone count as blank, so the field is judged on its text with
        // whitespace ignored.
        field.setText("  \n ");
        assertFalse(Utils.isValidField(field));
        field.setText(" Mario ");
        assertTrue(Utils.isValidField(field));
    }
}
