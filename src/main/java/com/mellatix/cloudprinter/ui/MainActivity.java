/*
 * Home screen that shows the active print mode, whether the system print service is enabled, and
 * the stored job history, and starts printing from a picked document or a generated test PDF.
 * onCreate builds the view binding, styles the four action tiles and wires the clicks, while
 * onResume redraws the mode card, service state and job list so changes made in SettingsActivity
 * or system settings show on return. Both print paths first pass checkConfigured, which sends the
 * user to settings when the active mode is not configured, then hand a file to PrintActivity
 * through an Intent.
 */
package com.mellatix.cloudprinter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.data.JobHistory;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.databinding.ActivityMainBinding;
import com.mellatix.cloudprinter.databinding.ItemActionBinding;
import com.mellatix.cloudprinter.databinding.ItemJobBinding;
import com.mellatix.cloudprinter.util.TestPdfGenerator;
import com.mellatix.cloudprinter.util.UiUtils;

import java.io.File;
import java.util.List;

/** Home dashboard \u2013 mode card, print actions, service status, and jobs history. */
public class MainActivity extends AppCompatActivity {

    /**
     * View binding for the whole screen; assigned in onCreate before any render method reads it.
     */
    private ActivityMainBinding b;
    private PrefsManager prefs;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the Activity
     * Result API requires. The picked document is forwarded to PrintActivity as if it had been
     * shared into the app with ACTION_SEND, carrying its content-resolver MIME type.
     */
    private final ActivityResultLauncher<String[]> pickFile = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), uri -> {
                // A null URI means the user closed the picker without choosing anything.
                if (uri == null) return;
                Intent it = new Intent(this, PrintActivity.class);
                it.setAction(Intent.ACTION_SEND);
                it.setType(getContentResolver().getType(uri));
                it.putExtra(Intent.EXTRA_STREAM, uri);
                // Passes read access for the picked content URI along with the intent so
                // PrintActivity can open the stream.
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(it);
            });

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s);
        UiUtils.edgeToEdge(this, false);
        b = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(b.getRoot());
        // The layout draws edge to edge, so system-bar insets are applied as padding to the header
        // and content.
        UiUtils.applyInsets(b.getRoot(), b.header, b.content);
        // Must be created here because onResume, which runs after onCreate, calls renderMode and
        // needs prefs.
        prefs = new PrefsManager(this);

        setupAction(b.actPrintFile, R.string.action_print_file,
                R.drawable.ic_add_file, R.drawable.bg_button_gradient);
        setupAction(b.actTest, R.string.action_test,
                R.drawable.ic_receipt, R.drawable.bg_mode_service);
        setupAction(b.actSettings, R.string.action_settings,
                R.drawable.ic_settings, R.drawable.bg_mode_hub);
        setupAction(b.actPrinting, R.string.action_printing,
                R.drawable.ic_printer, R.drawable.bg_mode_whatsapp);

        // Settings opens from the header button, the mode card and the settings tile; the printing
        // tile and the enable button open the system print settings.
        b.btnSettings.setOnClickListener(v -> openSettings());
        b.modeCard.setOnClickListener(v -> openSettings());
        b.actSettings.getRoot().setOnClickListener(v -> openSettings());
        b.actPrinting.getRoot().setOnClickListener(v -> UiUtils.openPrintSettings(this));
        b.btnEnableService.setOnClickListener(v -> UiUtils.openPrintSettings(this));

        b.actPrintFile.getRoot().setOnClickListener(v -> {
            if (!checkConfigured()) return;
            // The filter limits the picker to PDFs, any image type and plain text.
            pickFile.launch(new String[]{"application/pdf", "image/*", "text/plain"});
        });
        b.actTest.getRoot().setOnClickListener(v -> printTestPage());
        // Clearing redraws at once because onResume will not run while the screen stays in front.
        b.btnClear.setOnClickListener(v -> {
            JobHistory.clear(this);
            renderJobs();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering here rather than in onCreate picks up mode, service and history changes made
        // on other screens.
        renderMode();
        renderService();
        renderJobs();
    }

    private void setupAction(ItemActionBinding ab,
                             int label, int icon, int bg) {
        ab.tvLabel.setText(label);
        ab.ivIcon.setImageResource(icon);
        ab.iconBg.setBackgroundResource(bg);
        ab.iconBg.setClipToOutline(true);
    }

    private void renderMode() {
        PrintMode mode = prefs.getMode();
        // ok only picks the status text; the target and masked key are shown even when the mode is
        // not configured.
        boolean ok = prefs.isConfigured(mode);

        b.modeCard.setBackgroundResource(mode.gradientRes);
        b.ivModeIcon.setImageResource(mode.iconRes);
        b.tvModeName.setText(mode.titleRes);
        b.tvModeStatus.setText(getString(ok ? R.string.active : R.string.not_configured));

        String target = prefs.getTarget(mode);
        String pre = mode == PrintMode.WHATSAPP ? "WhatsApp: " : "Printer: ";
        // An empty target shows an em dash instead of a blank line.
        b.tvModeTarget.setText(pre + (target.isEmpty() ? "\u2014" : target));
        b.tvModeKey.setText("API Key: " + UiUtils.mask(prefs.getApiKey(mode)));
    }

    private void renderService() {
        // Three states: null means the enabled state could not be found, so the card shows unknown
        // with an Open button.
        Boolean on = UiUtils.isPrintServiceEnabled(this);
        if (on == null) {
            b.tvServiceDesc.setText(R.string.home_service_unknown);
            b.btnEnableService.setText(R.string.btn_open);
            b.serviceIconBg.setBackgroundResource(R.drawable.bg_mode_hub);
        } else if (on) {
            b.tvServiceDesc.setText(R.string.home_service_on);
            b.btnEnableService.setText(R.string.btn_open);
            b.serviceIconBg.setBackgroundResource(R.drawable.bg_mode_whatsapp);
        } else {
            b.tvServiceDesc.setText(R.string.home_service_off);
            b.btnEnableService.setText(R.string.btn_enable);
            b.serviceIconBg.setBackgroundResource(R.drawable.bg_mode_service);
        }
    }

    private void renderJobs() {
        List<JobHistory.Job> jobs = JobHistory.getAll(this);
        // Old rows are removed first so each call rebuilds the list instead of appending
        // duplicates.
        b.jobsContainer.removeAllViews();
        b.tvEmpty.setVisibility(jobs.isEmpty() ? View.VISIBLE : View.GONE);
        b.btnClear.setVisibility(jobs.isEmpty() ? View.GONE : View.VISIBLE);

        LayoutInflater inf = getLayoutInflater();
        for (JobHistory.Job j : jobs) {
            ItemJobBinding jb = ItemJobBinding.inflate(inf, b.jobsContainer, false);
            jb.tvFile.setText(j.fileName);
            // Minute resolution means times closer than a minute are still expressed in minutes,
            // never seconds.
            CharSequence when = DateUtils.getRelativeTimeSpanString(
                    j.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            jb.tvMeta.setText(j.modeName + " \u2022 " + sourceLabel(j.source) + " \u2022 " + when);
            jb.tvMsg.setText(j.message);
            int color = ContextCompat.getColor(this,
                    j.success ? R.color.success : R.color.error);
            jb.tvMsg.setTextColor(color);
            jb.ivStatus.setImageResource(j.success
                    ? R.drawable.ic_check_circle : R.drawable.ic_error);
            jb.ivStatus.setColorFilter(color);
            b.jobsContainer.addView(jb.getRoot());
        }
    }

    /**
     * Maps the stored source tag to a label; any other value, null included, reads as "Share".
     */
    private String sourceLabel(String src) {
        if ("print_service".equals(src)) return "Print dialog";
        if ("integration".equals(src)) return "App";
        return "Share";
    }

    /**
     * Returns false after showing a toast and opening settings, so callers only need to stop.
     */
    private boolean checkConfigured() {
        if (prefs.isActiveModeConfigured()) return true;
        Toast.makeText(this, R.string.configure_first, Toast.LENGTH_SHORT).show();
        openSettings();
        return false;
    }

    private void printTestPage() {
        if (!checkConfigured()) return;
        // The PDF is built off the main thread, and both outcomes are posted back with
        // runOnUiThread because starting an activity and showing a toast are UI work.
        new Thread(() -> {
            try {
                File pdf = TestPdfGenerator.create(this);
                runOnUiThread(() -> {
                    Intent it = new Intent(this, PrintActivity.class);
                    // The test page goes by absolute file path under EXTRA_LOCAL_FILE, not as a
                    // content URI in EXTRA_STREAM.
                    it.putExtra(PrintActivity.EXTRA_LOCAL_FILE, pdf.getAbsolutePath());
                    startActivity(it);
                });
            } catch (Exception e) {
                runOnUiThread(() ->
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}
