/*
 * Tests PrintActivity for each way it can be opened: a share of text, one stream or several
 * streams, and a PrintContract.ACTION_PRINT request from another app, with or without auto print.
 * setUp saves a working hub key and target, so every test starts in CLOUD_HUB mode unless it
 * overwrites them. open() builds the activity and stores it in the print field, which text() and
 * the wait helpers read; opening a second activity in a test replaces the one they see. Printing
 * finishes asynchronously, so results are awaited by the result card becoming visible.
 */
package com.mellatix.cloudprinter.ui;

import static com.mellatix.cloudprinter.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mellatix.cloudprinter.PrintContract;
import com.mellatix.cloudprinter.WithPrintServers;
import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest extends WithPrintServers {

    private PrefsManager prefs;
    private PrintActivity print;

    @Before
    public void setUp() {
        // Preferences are saved on the application context before any activity is built, so each
        // activity reads them during setup.
        prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
    }

    private PrintActivity open(Intent intent) {
        return print = Robolectric.buildActivity(PrintActivity.class, intent).setup().get();
    }

    private Uri document(String name, byte[] bytes) {
        // Each name gives its own content Uri. The last path segment is what a single share shows
        // as the file name.
        Uri uri = Uri.parse("content://com.example.files/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(bytes));
        return uri;
    }

    private String text(int id) {
        return ((TextView) print.findViewById(id)).getText().toString();
    }

    private void pressPrimaryAndWait() throws Exception {
        print.findViewById(R.id.btnPrimary).performClick();
        awaitResult();
    }

    private void awaitResult() throws Exception {
        // Polls until the result card is visible, which happens only once a print attempt has
        // finished, whether it succeeded or failed.
        await(() -> print.findViewById(R.id.resultCard).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharedTextIsPreviewedAndPrinted() throws Exception {
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello"));
        assertEquals("Text message", text(R.id.tvFileName));
        // The meta line counts characters: "Hello" gives 5 chars.
        assertEquals("Text \u2022 5 chars", text(R.id.tvFileMeta));
        assertEquals("Hello", text(R.id.tvTextPreview));
        assertEquals("Printer: Office", text(R.id.tvModeTarget));

        pressPrimaryAndWait();
        assertEquals("Sent to printer", text(R.id.tvResultTitle));
        assertEquals("Print job 1 queued on Office", text(R.id.tvResultMsg));
        // The response view shows the raw server JSON, including the job id.
        assertTrue(text(R.id.tvResponse).contains("\"job_id\":1"));
        assertEquals("Hello", servers.jobs.get(0).text);
    }

    @Test
    public void sharedStreamsArePrintedOneByOne() throws Exception {
        byte[] a = "%PDF-1.4 a".getBytes(), b = "%PDF-1.4 b".getBytes();
        open(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, document("one.pdf", a)));
        assertEquals("one.pdf", text(R.id.tvFileName));
        pressPrimaryAndWait();
        assertArrayEquals(a, servers.jobs.get(0).bytes);

        ArrayList<Uri> two = new ArrayList<>();
        two.add(document("a.pdf", a));
        two.add(document("b.pdf", b));
        open(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, two));
        // Several streams are titled by their count, and their names are joined with commas in the
        // meta line.
        assertEquals("2 files", text(R.id.tvFileName));
        assertEquals("a.pdf, b.pdf", text(R.id.tvFileMeta));
        pressPrimaryAndWait();
        assertEquals("Sent to printer", text(R.id.tvResultTitle));
        // The two files follow the single print at index 0, in the order their Uris were given, so
        // jobs 1 and 2.
        assertEquals("a.pdf", servers.jobs.get(1).fileName);
        assertArrayEquals(b, servers.jobs.get(2).bytes);
    }

    @Test
    public void refusedPrintShowsFailureAndRetryPrintsAgain() throws Exception {
        // The bad key is saved before opening, so the first attempt is refused.
        prefs.saveHub("bad-key", "Office");
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "again"));
        pressPrimaryAndWait();
        assertEquals("Print failed", text(R.id.tvResultTitle));
        assertEquals("Invalid API key", text(R.id.tvResultMsg));
        // The raw error body is shown exactly as the server sent it.
        assertEquals("{\"error\":\"Invalid API key\"}", text(R.id.tvResponse));
        assertEquals("Retry", text(R.id.btnSecondary));

        // Restoring the key before Retry shows that the retry reads the current preferences.
        prefs.saveHub("test-key", "Office");
        print.findViewById(R.id.btnSecondary).performClick();
        await(() -> text(R.id.tvResultTitle).equals("Sent to printer"));
        // Still index 0, because the refused attempt left no job on the server.
        assertEquals("again", servers.jobs.get(0).text);
    }

    @Test
    public void notConfiguredOffersSettingsAndEmptyShareCloses() {
        // An empty key and target count as not configured, so the primary button turns into a link
        // to settings.
        prefs.saveHub("", "");
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x"));
        assertEquals("Not configured", text(R.id.tvModeTarget));
        assertEquals("Open settings", text(R.id.btnPrimary));
        print.findViewById(R.id.btnPrimary).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(print).getNextStartedActivity().getComponent().getClassName());

        // A share with neither text nor a stream shows a toast and finishes the activity.
        open(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertEquals("Nothing to print", ShadowToast.getTextOfLatestToast());
        assertTrue(print.isFinishing());
    }

    @Test
    public void printRequestReturnsTheResultToTheCaller() throws Exception {
        // A request without a file name is printed as text.txt with source "integration", as the
        // result extras below confirm.
        open(new Intent(PrintContract.ACTION_PRINT).putExtra(Intent.EXTRA_TEXT, "from app"));
        pressPrimaryAndWait();
        // After a successful print, pressing the primary button again finishes the activity and
        // hands the result back to the caller.
        print.findViewById(R.id.btnPrimary).performClick();

        assertTrue(print.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
        Intent result = shadowOf(print).getResultIntent();
        assertEquals("success", result.getStringExtra(PrintContract.EXTRA_STATUS));
        assertEquals("Print job 1 queued on Office", result.getStringExtra(PrintContract.EXTRA_MESSAGE));
        assertEquals(2, result.getIntExtra(PrintContract.EXTRA_MODE, 0));
        assertEquals("Cloud Print Hub", result.getStringExtra(PrintContract.EXTRA_MODE_NAME));
        assertEquals("text.txt", result.getStringExtra(PrintContract.EXTRA_FILE_NAME));
        assertEquals("integration", result.getStringExtra(PrintContract.EXTRA_SOURCE));
        // The results JSON has one entry per printed item, so a single text gives a length of 1.
        assertEquals(1, new JSONArray(result.getStringExtra(PrintContract.EXTRA_RESULTS_JSON)).length());
    }

    @Test
    public void printRequestClosedBeforePrintingIsCancelled() {
        open(new Intent(PrintContract.ACTION_PRINT).putExtra(Intent.EXTRA_TEXT, "no"));
        // Closing before any print returns RESULT_CANCELED with status "cancelled", and nothing
        // reaches the server.
        print.findViewById(R.id.btnSecondary).performClick();
        assertTrue(print.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(print).getResultCode());
        assertEquals("cancelled", shadowOf(print).getResultIntent().getStringExtra(PrintContract.EXTRA_STATUS));
        assertTrue(servers.jobs.isEmpty());
    }

    @Test
    public void autoPrintPrintsAtOnceAndClosesAfterSuccess() throws Exception {
        byte[] pdf = "%PDF-1.4 auto".getBytes();
        // Auto print starts without a button press. EXTRA_FILE_NAME overrides the Uri's own name
        // "x".
        open(new Intent(PrintContract.ACTION_PRINT).putExtra(PrintContract.EXTRA_AUTO_PRINT, true)
                .putExtra(PrintContract.EXTRA_FILE_NAME, "invoice.pdf")
                .putExtra(Intent.EXTRA_STREAM, document("x", pdf)));
        awaitResult();
        assertEquals("invoice.pdf", servers.jobs.get(0).fileName);
        // Advancing 1500 ms of simulated time lets the activity finish on its own after a
        // successful auto print.
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(print.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
    }

    @Test
    public void requestedFileNameWithAFolderIsPrinted() throws Exception {
        // A requested name containing a folder part still prints, and prints exactly once.
        open(new Intent(PrintContract.ACTION_PRINT).putExtra(PrintContract.EXTRA_FILE_NAME, "May/invoice.pdf")
                .putExtra(Intent.EXTRA_STREAM, document("y", "%PDF-1.4 may".getBytes())));
        pressPrimaryAndWait();
        assertEquals("Sent to printer", text(R.id.tvResultTitle));
        assertEquals(1, servers.jobs.size());
    }

    @Test
    public void autoPrintIsNotRepeatedWhenTheScreenTurns() throws Exception {
        ActivityController<PrintActivity> controller = Robolectric.buildActivity(PrintActivity.class,
                new Intent(PrintContract.ACTION_PRINT).putExtra(PrintContract.EXTRA_AUTO_PRINT, true)
                        .putExtra(Intent.EXTRA_TEXT, "once")).setup();
        print = controller.get();
        awaitResult();

        Configuration turned = new Configuration(print.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity from the same intent. The new instance must
        // not start the auto print a second time.
        print = controller.configurationChange(turned).get();
        awaitResult();
        // Still one job after recreation, and the new instance carries the earlier RESULT_OK.
        assertEquals(1, servers.jobs.size());
        assertEquals(Activity.RESULT_OK, shadowOf(print).getResultCode());
    }
}
