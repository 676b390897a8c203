/*
 * Tests the home screen: the mode card, the print service card, the job history list, and the
 * actions that open the picker, settings or PrintActivity. Each test gets a freshly set-up
 * MainActivity, changes preferences, secure settings or history, and then calls resume(). The
 * screen is expected to show the new state only after that pause and resume. Flows that print pass
 * the intent home started to a real PrintActivity, press Print, wait for its result card, and then
 * check the jobs the servers recorded.
 */
package com.mellatix.cloudprinter.ui;

import static com.mellatix.cloudprinter.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.WithPrintServers;
import com.mellatix.cloudprinter.api.ApiClient;
import com.mellatix.cloudprinter.api.PrintPayload;
import com.mellatix.cloudprinter.data.JobHistory;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.InflaterInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends WithPrintServers {

    private PrefsManager prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        prefs = new PrefsManager(home);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void resume() {
        // Pauses and then resumes, so the activity runs its resume path again and redraws from the
        // preferences saved since it was built.
        controller.pause().resume();
    }

    private void configureHub() {
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        resume();
    }

    /** Runs the PrintActivity that home started and presses Print. */
    private PrintActivity printFrom(Intent started) throws Exception {
        // The intent home started becomes PrintActivity's launch intent, just as the system would
        // deliver it.
        PrintActivity print = Robolectric.buildActivity(PrintActivity.class, started).setup().get();
        print.findViewById(R.id.btnPrimary).performClick();
        // The print completes asynchronously, so the result card turning visible is the signal
        // that it is done.
        await(() -> print.findViewById(R.id.resultCard).getVisibility() == View.VISIBLE);
        return print;
    }

    @Test
    public void modeCardShowsTheActiveMode() {
        assertEquals("WhatsApp", text(R.id.tvModeName));
        assertEquals("Not configured", text(R.id.tvModeStatus));
        // A value that is not set is shown as an em dash.
        assertEquals("WhatsApp: \u2014", text(R.id.tvModeTarget));
        assertEquals("API Key: \u2014", text(R.id.tvModeKey));

        prefs.saveWhatsApp("abcdefghij", "919876543210");
        resume();
        assertEquals("Active", text(R.id.tvModeStatus));
        assertEquals("WhatsApp: 919876543210", text(R.id.tvModeTarget));
        // The key is masked down to its first and last three characters, with one bullet per
        // hidden character. Ten characters give abc, six bullets, then hij.
        assertEquals("API Key: abc\u2022\u2022\u2022\u2022\u2022\u2022hij", text(R.id.tvModeKey));
    }

    @Test
    public void serviceCardFollowsEnabledPrintServices() {
        // With no enabled_print_services value present, the card shows the unknown text, not the
        // off text.
        assertEquals(home.getString(R.string.home_service_unknown), text(R.id.tvServiceDesc));

        // The setting is a list of component names. The card turns on when this app's
        // MellatixPrintService is in the list, and off for any other value.
        Settings.Secure.putString(home.getContentResolver(), "enabled_print_services",
                "com.mellatix.cloudprinter/com.mellatix.cloudprinter.print.MellatixPrintService");
        resume();
        assertEquals(home.getString(R.string.home_service_on), text(R.id.tvServiceDesc));
        assertEquals("Open", text(R.id.btnEnableService));

        Settings.Secure.putString(home.getContentResolver(), "enabled_print_services", "other.app/.Svc");
        resume();
        assertEquals(home.getString(R.string.home_service_off), text(R.id.tvServiceDesc));
        assertEquals("Enable", text(R.id.btnEnableService));
    }

    @Test
    public void jobsListShowsHistoryAndClearEmptiesIt() {
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        // Two direct prints: the first succeeds, and the second fails after the key is swapped.
        // Its source, print_service, is displayed as "Print dialog" in the row meta.
        ApiClient.print(home, PrintPayload.ofText("first", "share"));
        prefs.saveHub("bad-key", "Office");
        ApiClient.print(home, PrintPayload.ofText("second", "print_service"));
        resume();

        android.view.ViewGroup rows = home.findViewById(R.id.jobsContainer);
        assertEquals(2, rows.getChildCount());
        // Rows are newest first, so child 0 is the failed second print.
        TextView failedMsg = rows.getChildAt(0).findViewById(R.id.tvMsg);
        TextView okMsg = rows.getChildAt(1).findViewById(R.id.tvMsg);
        assertEquals(home.getColor(R.color.error), failedMsg.getCurrentTextColor());
        assertEquals(home.getColor(R.color.success), okMsg.getCurrentTextColor());
        // The row shows only the server's error text, without the "Upload failed" style prefix.
        assertEquals("Invalid API key", failedMsg.getText().toString());
        String meta = ((TextView) rows.getChildAt(0).findViewById(R.id.tvMeta)).getText().toString();
        assertTrue(meta, meta.startsWith("Cloud Print Hub \u2022 Print dialog \u2022 "));
        assertEquals(View.GONE, home.findViewById(R.id.tvEmpty).getVisibility());

        // Clear empties the rows on screen and the stored history together, and the empty label
        // comes back.
        home.findViewById(R.id.btnClear).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvEmpty).getVisibility());
        assertTrue(JobHistory.getAll(home).isEmpty());
    }

    @Test
    public void printFileAsksForSetupFirst() {
        // With no mode configured, Print file opens SettingsActivity instead of the document
        // picker.
        home.findViewById(R.id.actPrintFile).performClick();
        assertEquals("Configure a print mode first", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printFilePicksADocumentAndPrintsIt() throws Exception {
        configureHub();
        home.findViewById(R.id.actPrintFile).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker offers only PDF, image and plain text documents.
        assertEquals(Arrays.asList("application/pdf", "image/*", "text/plain"),
                Arrays.asList(picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));

        Uri doc = Uri.parse("content://com.example.documents/document/report.pdf");
        byte[] pdf = "%PDF-1.4 picked".getBytes();
        // The document's bytes are registered with the content resolver so the print flow can read
        // them through the Uri.
        shadowOf(home.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(pdf));
        // The picker result makes home forward the Uri in an ACTION_SEND intent rather than
        // printing it itself.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc));

        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(doc, share.getParcelableExtra(Intent.EXTRA_STREAM));
        printFrom(share);
        assertEquals("report.pdf", servers.jobs.get(0).fileName);
        assertTrue(Arrays.equals(pdf, servers.jobs.get(0).bytes));
    }

    @Test
    public void testPagePrintsAGeneratedPdf() throws Exception {
        // Unconfigured, the test page action also goes to settings.
        home.findViewById(R.id.actTest).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        configureHub();
        home.findViewById(R.id.actTest).performClick();
        Intent[] started = new Intent[1];
        // The test page is produced asynchronously, so the started activity is polled for until it
        // appears. EXTRA_LOCAL_FILE names the generated file.
        await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(started[0].getStringExtra(PrintActivity.EXTRA_LOCAL_FILE));

        PrintActivity print = printFrom(started[0]);
        assertEquals("Sent to printer", ((TextView) print.findViewById(R.id.tvResultTitle)).getText().toString());
        assertEquals("test", JobHistory.getAll(home).get(0).source);
        byte[] pdf = servers.jobs.get(0).bytes;
        // The first 8 bytes are decoded as ISO-8859-1, so each byte maps to exactly one character.
        assertTrue(new String(pdf, 0, 8, "ISO-8859-1").startsWith("%PDF-"));
        // A page made entirely of white pixels counts as blank and fails the test.
        assertTrue("blank page", hasInk(pdf));
    }

    @Test
    public void printingActionsOpenSystemPrintSettings() {
        home.findViewById(R.id.actPrinting).performClick();
        // Both the printing action and the enable button open the system print settings.
        assertEquals("android.settings.ACTION_PRINT_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
        home.findViewById(R.id.btnEnableService).performClick();
        assertEquals("android.settings.ACTION_PRINT_SETTINGS", shadowOf(home).getNextStartedActivity().getAction());
    }

    /** True when the PDF's page image has a pixel that is not white. */
    private static boolean hasInk(byte[] pdf) throws Exception {
        // ISO-8859-1 keeps character offsets equal to byte offsets, so indexes found in s can be
        // used directly on pdf.
        String s = new String(pdf, "ISO-8859-1");
        // Finds the first "stream\n" after the image dictionary, and the +7 skips that keyword and
        // its newline. If "/Subtype /Image" is absent, indexOf gets a start of -1, which searches
        // from 0.
        int start = s.indexOf("stream\n", s.indexOf("/Subtype /Image")) + 7;
        ByteArrayOutputStream rgb = new ByteArrayOutputStream();
        // Inflation stops at the end of the compressed data, so the PDF bytes that follow the
        // stream are never read.
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(pdf, start, pdf.length - start))) {
            in.transferTo(rgb);
        }
        // Any byte other than 0xFF in the inflated RGB samples counts as ink.
        for (byte b : rgb.toByteArray()) if (b != (byte) 0xFF) return true;
        return false;
    }
}
