/*
 * Exercises MellatixPrintService through a PrintSpooler bound to it, playing the part of the
 * system print spooler. Each test discovers the printer, queues a small PDF job, and reads the
 * job's state back from the spooler. idle() runs whatever the service posts to the main looper.
 * TestSupport.await covers work that finishes on another thread and only later posts back. The
 * mode saved through PrefsManager sets both the printer's description and where the job is
 * uploaded.
 */
package com.mellatix.cloudprinter.print;

import static com.mellatix.cloudprinter.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterInfo;

import com.mellatix.cloudprinter.WithPrintServers;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.ui.SettingsActivity;
import com.mellatix.cloudprinter.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PrintSpooler;

@RunWith(RobolectricTestRunner.class)
public class MellatixPrintServiceTest extends WithPrintServers {

    private MellatixPrintService service;
    private PrintSpooler spooler;
    private PrefsManager prefs;

    @Before
    public void setUp() throws Exception {
        // The service is created before the spooler is attached to it. idle() then runs anything
        // that onCreate posted.
        service = Robolectric.buildService(MellatixPrintService.class).create().get();
        prefs = new PrefsManager(service);
        spooler = new PrintSpooler(service);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts discovery, runs the posted callbacks, asserts there is exactly one printer, and
     * returns it.
     */
    private PrinterInfo discover() throws Exception {
        spooler.startDiscovery();
        idle();
        assertEquals(1, spooler.printers.size());
        return spooler.printers.values().iterator().next();
    }

    private PrintJobId queue(String label) throws Exception {
        // Every queued job carries the same small PDF bytes; only the label differs between tests.
        PrintJobId id = spooler.queue(label, "%PDF-1.4 job".getBytes(), discover().getId());
        idle();
        return id;
    }

    @Test
    public void discoveryReportsTheOnePrinter() throws Exception {
        PrinterInfo printer = discover();
        assertEquals("Mellatix Cloud Printer", printer.getName());
        // With nothing saved, the description pairs the default WhatsApp mode with "Not
        // configured", joined by a bullet.
        assertEquals("WhatsApp \u2022 Not configured", printer.getDescription());
        assertEquals(SettingsActivity.class.getName(), shadowOf(printer.getInfoIntent())
                .getSavedIntent().getComponent().getClassName());

        PrinterCapabilitiesInfo caps = printer.getCapabilities();
        List<String> sizes = new ArrayList<>();
        for (PrintAttributes.MediaSize m : caps.getMediaSizes()) sizes.add(m.getId());
        // The order is checked as well as the contents: five standard sizes first, then the two
        // roll sizes.
        assertEquals(List.of("ISO_A4", "ISO_A5", "ISO_A6", "NA_LETTER", "NA_LEGAL",
                "MELLATIX_ROLL_80", "MELLATIX_ROLL_58"), sizes);
        assertEquals("ISO_A4", caps.getDefaults().getMediaSize().getId());
        // Two resolutions are reported, 300 dpi first and 203 dpi second.
        assertEquals(300, caps.getResolutions().get(0).getHorizontalDpi());
        assertEquals(203, caps.getResolutions().get(1).getHorizontalDpi());
        assertEquals(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, caps.getColorModes());
        assertEquals(PrintAttributes.Margins.NO_MARGINS, caps.getMinMargins());

        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        // Clearing the map makes the next discover() read a fresh report carrying the new
        // description. Without it, the earlier entry could be returned.
        spooler.printers.clear();
        assertEquals("Cloud Print Hub \u2022 Office", discover().getDescription());
    }

    @Test
    public void queuedJobIsSentAsPdfAndCompleted() throws Exception {
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        PrintJobId id = queue("Invoice");
        await(() -> spooler.state(id) == PrintJobInfo.STATE_COMPLETED);

        // The label "Invoice" gains a .pdf extension and becomes the uploaded file name.
        assertEquals("Invoice.pdf", servers.jobs.get(0).fileName);
        assertArrayEquals("%PDF-1.4 job".getBytes(), servers.jobs.get(0).bytes);
        assertEquals("Sent via Cloud Print Hub", ShadowToast.getTextOfLatestToast());
        // The job's spooled copy under jobsDir is deleted once the job completes.
        assertEquals(0, FileUtils.jobsDir(service).listFiles().length);
    }

    @Test
    public void refusedJobFailsWithTheServersMessage() throws Exception {
        prefs.saveHub("bad-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        PrintJobId id = queue("Refused.pdf");
        await(() -> spooler.state(id) == PrintJobInfo.STATE_FAILED);
        assertEquals("Upload failed: Invalid API key", spooler.error(id));
    }

    @Test
    public void cancelledJobStaysCancelledWhenTheResultArrives() throws Exception {
        prefs.saveHub("test-key", "Office");
        prefs.setMode(PrintMode.CLOUD_HUB);
        // The job is queued and cancelled in the same turn, before idle(), so the cancel lands
        // before the worker can report back.
        PrintJobId id = spooler.queue("Late", "%PDF-1.4 late".getBytes(), discover().getId());
        spooler.cancel(id);
        idle();
        assertEquals(PrintJobInfo.STATE_CANCELED, spooler.state(id));

        // The upload still reaches the server and the spooled file is still removed, even though
        // the job was cancelled.
        await(() -> !servers.jobs.isEmpty());
        await(() -> FileUtils.jobsDir(service).listFiles().length == 0);
        int[] turns = {0};
        // Each turn idles the looper and waits 10 ms, so 50 turns give the worker time to post its
        // late result before the final check.
        await(() -> ++turns[0] > 50); // lets the worker post its result to the main looper
        idle();
        assertEquals(PrintJobInfo.STATE_CANCELED, spooler.state(id));
        // No toast appears, because the late result of a cancelled job is not announced.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
