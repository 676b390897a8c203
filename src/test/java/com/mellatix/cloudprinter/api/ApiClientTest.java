/*
 * Runs ApiClient.print end to end against the PrintServers instance that WithPrintServers starts.
 * PrefsManager preferences choose the mode, key and target for each call. Most tests save a mode's
 * settings, build a PrintPayload from text or from a file written to the cache dir, and then check
 * both the PrintResult and the jobs the servers recorded. Other tests check what every print
 * leaves behind: a JobHistory entry and a result broadcast using the PrintContract keys.
 * servers.jobs is cleared before each test, so job indexes start at 0 in every test.
 */
package com.mellatix.cloudprinter.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mellatix.cloudprinter.PrintContract;
import com.mellatix.cloudprinter.WithPrintServers;
import com.mellatix.cloudprinter.data.JobHistory;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PrintServers;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends WithPrintServers {

    private Application app;
    /**
     * A new PrefsManager over the Robolectric application is made for each test. Robolectric gives
     * each test a fresh application, so the refusal test can rely on nothing being configured at
     * its start.
     */
    private PrefsManager prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsManager(app);
    }

    /**
     * Writes the bytes into the app cache dir under the given name, replacing any earlier file of
     * that name. The name on disk can differ from the display name later given to
     * PrintPayload.ofFile.
     */
    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private PrintResult print(PrintPayload p) {
        return ApiClient.print(app, p);
    }

    // ---- one test a job

    @Test
    public void hubUploadsPdfThenTriggersPrint() throws Exception {
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        byte[] pdf = "%PDF-1.4 hub".getBytes();
        PrintResult r = print(PrintPayload.ofFile(file("a.pdf", pdf), "report.pdf", "application/pdf", "share"));

        assertTrue(r.message, r.success);
        // The message is built from the server's job number and the saved target name. The first
        // print in a test reads job 1.
        assertEquals("Print job 1 queued on Office", r.message);
        // Hub mode gets an http file URL back from the upload, while the service mode test below
        // expects https.
        assertTrue(r.fileUrl.startsWith("http://api.hub.printvendor.example/files/"));
        PrintServers.Job job = servers.jobs.get(0);
        assertEquals(PrintServers.HUB, job.host);
        assertEquals("Office", job.target);
        assertEquals("pdf", job.type);
        assertEquals("report.pdf", job.fileName);
        assertArrayEquals(pdf, job.bytes);
    }

    @Test
    public void serviceUploadsImageOverHttps() throws Exception {
        prefs.saveService("test-key", "Front desk");
        prefs.setMode(PrintMode.CLOUD_SERVICE);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The file is saved as "p" and offered as "photo" with no extension. The job name
        // "photo.png" shows that the extension is added from the image/png MIME type, and the
        // upload is typed "image".
        PrintResult r = print(PrintPayload.ofFile(file("p", png), "photo", "image/png", "share"));

        assertTrue(r.message, r.success);
        assertTrue(r.fileUrl.startsWith("https://api.service.printvendor.example/files/"));
        PrintServers.Job job = servers.jobs.get(0);
        assertEquals(PrintServers.SERVICE, job.host);
        assertEquals("image", job.type);
        assertEquals("photo.png", job.fileName);
        assertArrayEquals(png, job.bytes);
    }

    @Test
    public void whatsAppSendsTextAndDocument() throws Exception {
        prefs.saveWhatsApp("test-key", "+91 98765 43210");
        prefs.setMode(PrintMode.WHATSAPP);
        // In this mode a text payload is sent as a message. The result message must carry an
        // operation id of the form op-<digits>.
        PrintResult text = print(PrintPayload.ofText("Hello printer", "share"));
        assertTrue(text.message, text.success);
        assertTrue(text.message, text.message.matches("Sent on WhatsApp \\(op-\\d+\\)"));

        byte[] pdf = "%PDF-1.4 wa".getBytes();
        PrintResult doc = print(PrintPayload.ofFile(file("w.pdf", pdf), "w.pdf", "application/pdf", "share"));
        assertTrue(doc.message, doc.success);

        assertEquals("text", servers.jobs.get(0).type);
        assertEquals("Hello printer", servers.jobs.get(0).text);
        // The saved number reaches the server as digits only: the plus sign and the spaces are
        // dropped.
        assertEquals("919876543210", servers.jobs.get(0).target);
        assertEquals("document", servers.jobs.get(1).type);
        assertEquals("w.pdf", servers.jobs.get(1).fileName);
        assertArrayEquals(pdf, servers.jobs.get(1).bytes);
    }

    @Test
    public void everyPrintIsRecordedAndBroadcast() throws Exception {
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        // A text payload has no file name, so it is recorded as text.txt. The source string
        // "integration" is passed through unchanged to both history and the broadcast.
        PrintResult r = print(PrintPayload.ofText("note", "integration"));

        // getAll lists the newest entry first, so index 0 is the print just made.
        // historyKeepsTheNewestThirty relies on the same ordering.
        JobHistory.Job last = JobHistory.getAll(app).get(0);
        assertEquals("text.txt", last.fileName);
        assertEquals("Cloud Print Hub", last.modeName);
        assertEquals("integration", last.source);
        assertTrue(last.success);
        assertEquals(r.message, last.message);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The result broadcast is taken as the last one sent, so the test does not depend on how
        // many broadcasts came before it.
        Intent i = sent.get(sent.size() - 1);
        assertEquals(PrintContract.ACTION_PRINT_RESULT, i.getAction());
        assertEquals("success", i.getStringExtra(PrintContract.EXTRA_STATUS));
        assertEquals(r.message, i.getStringExtra(PrintContract.EXTRA_MESSAGE));
        assertEquals(200, i.getIntExtra(PrintContract.EXTRA_HTTP_CODE, 0));
        // CLOUD_HUB is carried as mode 2 in the broadcast. PrintActivityTest expects the same
        // number in its result intent.
        assertEquals(2, i.getIntExtra(PrintContract.EXTRA_MODE, 0));
        assertEquals("Cloud Print Hub", i.getStringExtra(PrintContract.EXTRA_MODE_NAME));
        assertEquals("text.txt", i.getStringExtra(PrintContract.EXTRA_FILE_NAME));
        assertEquals("integration", i.getStringExtra(PrintContract.EXTRA_SOURCE));
        assertTrue(i.getStringExtra(PrintContract.EXTRA_RESPONSE).contains("queued on Office"));
    }

    // ---- the rules the jobs rest on

    @Test
    public void refusesBeforeSendingWhenNotConfiguredOrNotPrintable() throws Exception {
        // Nothing has been saved yet, so the client refuses before making any request. It still
        // writes a failed entry to history.
        PrintResult r = print(PrintPayload.ofText("x", "share"));
        assertFalse(r.success);
        assertTrue(r.message.startsWith("Printer not configured"));
        assertFalse(JobHistory.getAll(app).get(0).success);

        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        // In hub mode a text/plain file is refused, even though plain text payloads are accepted.
        // The jobs check confirms that no upload was made.
        r = print(PrintPayload.ofFile(file("n.txt", "hi".getBytes()), "notes.txt", "text/plain", "share"));
        assertFalse(r.success);
        assertTrue(r.message.startsWith("Only PDF and image files"));
        assertTrue(servers.jobs.isEmpty());
    }

    @Test
    public void cloudErrorsCarryTheServersMessage() throws Exception {
        // The upload rejects a wrong key with 401, and the message is "Upload failed: " followed
        // by the server's error text.
        prefs.saveHub("wrong-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        File pdf = file("b.pdf", "%PDF".getBytes());
        PrintResult refused = print(PrintPayload.ofFile(pdf, "b.pdf", "application/pdf", "share"));
        assertFalse(refused.success);
        assertEquals(401, refused.httpCode);
        assertEquals("Upload failed: Invalid API key", refused.message);

        prefs.saveHub("test-key", "Office");
        // An empty file uploaded with the right key gets a response with no file URL. The client
        // stops there and reports that, instead of going on to a print request.
        PrintResult noUrl = print(PrintPayload.ofFile(file("e.pdf", new byte[0]), "e.pdf", "application/pdf", "share"));
        assertFalse(noUrl.success);
        assertEquals("Upload response has no file url", noUrl.message);

        // Blank text gets past the upload stage and reaches the print request, which answers 422.
        // The server's detail text becomes the message unchanged.
        PrintResult detail = print(PrintPayload.ofText("   ", "share"));
        assertFalse(detail.success);
        assertEquals(422, detail.httpCode);
        assertEquals("data.content must not be blank", detail.message);
        // None of the three refusals leaves a job on the server.
        assertTrue(servers.jobs.isEmpty());
    }

    @Test
    public void whatsAppSucceedsOnlyWhenEveryStatusIsSuccess() {
        prefs.setMode(PrintMode.WHATSAPP);
        // A five-digit number is rejected, and the message is the server's reason for that number.
        prefs.saveWhatsApp("test-key", "12345");
        PrintResult failure = print(PrintPayload.ofText("hi", "share"));
        assertFalse(failure.success);
        assertEquals("Invalid number: 12345", failure.message);

        prefs.saveWhatsApp("test-key", "919876543210");
        // With a valid number, blank text fails through the per-message status, not through an
        // HTTP error.
        PrintResult perMessage = print(PrintPayload.ofText("  ", "share"));
        assertFalse(perMessage.success);
        assertEquals("Message text is empty", perMessage.message);

        prefs.saveWhatsApp("other-key", "919876543210");
        // A key the server does not accept yields 401, and the message is the plain body text.
        PrintResult plain = print(PrintPayload.ofText("hi", "share"));
        assertFalse(plain.success);
        assertEquals(401, plain.httpCode);
        assertEquals("Unauthorized", plain.message);
        assertTrue(servers.jobs.isEmpty());
    }

    @Test
    public void historyKeepsTheNewestThirty() {
        // Adds 31 entries, one more than the cap. The oldest, f1, is dropped, which leaves f31
        // first and f2 last.
        for (int i = 1; i <= 31; i++) JobHistory.add(app, "f" + i, "m", "share", true, null);
        List<JobHistory.Job> all = JobHistory.getAll(app);
        assertEquals(30, all.size());
        assertEquals("f31", all.get(0).fileName);
        assertEquals("f2", all.get(29).fileName);
        // A null message is stored and read back as an empty string.
        assertEquals("", all.get(0).message);
    }
}
