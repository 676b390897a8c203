/*
 * Drives SettingsActivity under Robolectric by clicking and typing into its views. It then checks
 * the stored preferences, the toast, the inline errors, which mode groups are visible and whether
 * the activity finishes. Before each test, setUp builds a new activity and a PrefsManager on it,
 * which reads back what a save wrote.
 */
package com.mellatix.cloudprinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    private PrefsManager prefs;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = controller.get();
        prefs = new PrefsManager(settings);
    }

    private void click(int id) {
        settings.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((TextInputLayout) settings.findViewById(id)).getError();
    }

    /**
     * Only VISIBLE and GONE pass these checks, so a group left INVISIBLE fails either way.
     */
    private void assertShown(int shown, int... hidden) {
        assertEquals(View.VISIBLE, settings.findViewById(shown).getVisibility());
        for (int h : hidden) assertEquals(View.GONE, settings.findViewById(h).getVisibility());
    }

    @Test
    public void validSaveStoresEveryModeAndSetsTheActiveOne() {
        click(R.id.optHub);
        // The spaces around the key are gone once it is stored.
        type(R.id.etHubApi, " hub-key ");
        type(R.id.etHubPrinter, "Office");
        // Only digits are kept, so '+91 98765-43210' is stored as the twelve digits 919876543210,
        // inside the 10 to 15 the form accepts.
        type(R.id.etWaMobile, "+91 98765-43210");
        // The WhatsApp API key stays empty and the save still succeeds, so only the chosen mode's
        // fields are validated, while the other modes' values are stored too.
        click(R.id.btnSave);

        assertEquals(PrintMode.CLOUD_HUB, prefs.getMode());
        assertEquals("hub-key", prefs.getHubApiKey());
        assertEquals("Office", prefs.getHubPrinter());
        assertEquals("919876543210", prefs.getWaMobile());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachModeShowsOnlyItsFields() {
        assertShown(R.id.groupWhatsapp, R.id.groupHub, R.id.groupService);
        click(R.id.optHub);
        assertShown(R.id.groupHub, R.id.groupWhatsapp, R.id.groupService);
        assertEquals("Cloud Print Hub", ((android.widget.TextView) settings.findViewById(R.id.tvDetailsTitle)).getText().toString());
        click(R.id.optService);
        assertShown(R.id.groupService, R.id.groupWhatsapp, R.id.groupHub);
        // Each option row holds its own child with id radio, so the lookup starts from optService
        // to reach that row's button.
        assertTrue(((android.widget.RadioButton) settings.findViewById(R.id.optService).findViewById(R.id.radio)).isChecked());
    }

    @Test
    public void invalidSaveShowsInlineErrorsAndSavesNothing() {
        // Five digits is under the 10-digit minimum; the next try has 16, one over the 15 maximum.
        type(R.id.etWaMobile, "12345");
        click(R.id.btnSave);
        assertEquals("API key is required", error(R.id.tilWaApi));
        assertEquals("Enter a number of 10 to 15 digits", error(R.id.tilWaMobile));

        type(R.id.etWaApi, "key");
        type(R.id.etWaMobile, "1234567890123456");
        click(R.id.btnSave);
        // A field that now passes has its error cleared to null on the next save.
        assertNull(error(R.id.tilWaApi));
        assertEquals("Enter a number of 10 to 15 digits", error(R.id.tilWaMobile));

        click(R.id.optService);
        type(R.id.etSvcApi, "svc-key");
        click(R.id.btnSave);
        assertEquals("Printer name is required", error(R.id.tilSvcPrinter));

        assertFalse(settings.isFinishing());
        assertEquals("", prefs.getWaApiKey());
        assertEquals("", prefs.getSvcApiKey());
        assertEquals(PrintMode.WHATSAPP, prefs.getMode());
    }

    @Test
    public void selectionSurvivesRecreationAndBackCloses() {
        click(R.id.optService);
        // recreate() builds a new activity instance, so the reference is fetched again; the
        // Service selection is expected to survive it.
        controller.recreate();
        settings = controller.get();
        assertShown(R.id.groupService, R.id.groupWhatsapp, R.id.groupHub);

        click(R.id.btnBack);
        assertTrue(settings.isFinishing());
        // Back closes without saving, so the mode stays at its WhatsApp default.
        assertEquals(PrintMode.WHATSAPP, prefs.getMode());
    }
}
