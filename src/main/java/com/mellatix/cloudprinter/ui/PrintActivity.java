/*
 * Collects the files or text carried by the launching intent into a list of items, previews the
 * first one, then prints each item in turn on a background thread and hands the per-item results
 * back to the caller. parseIntent fills the list once in onCreate, and an empty list closes the
 * screen at once. The state field drives the flow: READY lets onResume redraw the mode and buttons
 * and optionally start printing, BUSY blocks Back and any second startPrint, and DONE is set by
 * onFinished, which builds the returned Intent. Image decoding and printing share one
 * single-thread executor, so a print queued behind a preview decode waits for it to finish.
 */
package com.mellatix.cloudprinter.ui;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.IntentCompat;

import com.mellatix.cloudprinter.PrintContract;
import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.api.ApiClient;
import com.mellatix.cloudprinter.api.PrintPayload;
import com.mellatix.cloudprinter.api.PrintResult;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.databinding.ActivityPrintBinding;
import com.mellatix.cloudprinter.util.FileUtils;
import com.mellatix.cloudprinter.util.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * The print dialog — the core of this app.
 *
 * It is shown when:
 *  - the user shares a file to this app (ACTION_SEND / ACTION_SEND_MULTIPLE),
 *  - another app sends files to be printed (the PRINT action with extras),
 *  - a local job file is opened.
 *
 * Printing itself goes through the selected printing path (WhatsApp /
 * Cloud Hub / Cloud Service). See ApiClient.
 *
 * The screen morphs between three states in place:
 *   READY  → file preview + selected mode + Print button
 *   BUSY   → progress card + "Printing…"
 *   DONE   → success / failure card + the full response shown for debugging
 *
 * The result is always written to {@link #setResult} so the calling app
 * can see the status and the message.
 */
public class PrintActivity extends AppCompatActivity {

    /** Second entry point for job files on disk. */
    public static final String EXTRA_LOCAL_FILE = "com.mellatix.cloudprinter.extra.LOCAL_FILE";

    /**
     * State is only changed on the main thread: startPrint sets BUSY, onFinished sets DONE, and
     * the Retry button resets it to READY.
     */
    private static final int STATE_READY = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_DONE = 2;

    /** One file (or a piece of shared text) to print. Holds no open resources. */
    private static class Item {
        Uri uri;
        String name;
        String mime;
        /**
         * -1 means the size is unknown, and showPreview then leaves it out. For a shared-text item
         * the size is a character count, not bytes.
         */
        long size = -1;
        String text;   // set for shared text, or as the cover sheet for files
        File local;    // set for files on disk
    }

    private ActivityPrintBinding binding;
    private PrefsManager prefs;

    private final List<Item> items = new ArrayList<>();
    /**
     * Label copied into every payload and every error result: "share" by default, "integration"
     * for the PRINT action or a caller that expects a result, and "test" for a job file on disk.
     */
    private String source = "share";
    private boolean autoPrint;
    /**
     * onResume runs again after returning from Settings, so this flag keeps auto-print from firing
     * more than once.
     */
    private boolean autoPrintDone;

    private int state = STATE_READY;

    /**
     * A single thread runs tasks in submission order, so items print strictly one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.edgeToEdge(this, false);
        binding = ActivityPrintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UiUtils.applyInsets(binding.getRoot(), binding.header, binding.bottomBar);

        prefs = new PrefsManager(this);

        // Pre-set the result so even an accidental dismiss reports cleanly.
        setCancelledResult();

        parseIntent(getIntent());

        if (items.isEmpty()) {
            Toast.makeText(this, R.string.nothing_to_print, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        showPreview();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (state == STATE_BUSY) return; // never leave mid-print
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that a mode chosen or edited in Settings shows up as soon as the
        // user comes back.
        renderMode();
        if (state == STATE_READY) {
            updateReadyButtons();
            // With auto_print set, print immediately once a mode is configured;
            // otherwise the user has to configure one in Settings first.
            if (autoPrint && !autoPrintDone && prefs.isActiveModeConfigured()) {
                autoPrintDone = true;
                startPrint();
            }
        }
    }

    // ---------------------------------------------------------------- intent

    private void parseIntent(Intent intent) {
        String action = intent.getAction();
        autoPrint = intent.getBooleanExtra(PrintContract.EXTRA_AUTO_PRINT, false);
        // getCallingActivity is non-null only when this screen was started for a result.
        if (PrintContract.ACTION_PRINT.equals(action) || getCallingActivity() != null) {
            source = "integration";
        }

        // A local job path takes priority and returns early, so stream, data and text extras are
        // ignored. The file is kept only if its canonical path lies inside the jobs directory and
        // it exists; otherwise items stays empty and onCreate closes the screen. Its type is
        // always set to application/pdf.
        String localPath = intent.getStringExtra(EXTRA_LOCAL_FILE);
        if (!TextUtils.isEmpty(localPath)) {
            File f = new File(localPath);
            if (isInsideJobsDir(f) && f.exists()) {
                Item item = new Item();
                item.local = f;
                item.name = f.getName();
                item.mime = "application/pdf";
                item.size = f.length();
                items.add(item);
                source = "test";
            }
            return;
        }

        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        String fileName = intent.getStringExtra(PrintContract.EXTRA_FILE_NAME);

        // For a multiple share, the file-name extra is not used; each URI is named by FileUtils,
        // and the intent's single type is the hint for all of them.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> uris = IntentCompat.getParcelableArrayListExtra(
                    intent, Intent.EXTRA_STREAM, Uri.class);
            if (uris != null) {
                for (Uri u : uris) addUri(u, intent.getType(), null);
            }
        } else {
            // The URI is looked up in this order: EXTRA_STREAM, then the intent data, then the
            // first ClipData entry.
            Uri uri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri.class);
            if (uri == null) uri = intent.getData();
            if (uri == null) {
                ClipData clip = intent.getClipData();
                if (clip != null && clip.getItemCount() > 0) uri = clip.getItemAt(0).getUri();
            }
            if (uri != null) {
                addUri(uri, intent.getType(), fileName);
            } else if (!TextUtils.isEmpty(text)) {
                // Pure text share: print the text itself.
                Item item = new Item();
                item.text = text;
                item.name = "Text message";
                item.mime = "text/plain";
                item.size = text.length();
                items.add(item);
                // Cleared so the cover-sheet step below does not attach the same text to the item
                // that already holds it.
                text = null;
            }
        }

        // Shared text accompanying a file becomes a cover sheet on the page.
        if (!items.isEmpty() && !TextUtils.isEmpty(text)) {
            // Only the first item gets the accompanying text, even when several files were shared.
            items.get(0).text = text;
        }
    }

    private void addUri(Uri uri, String mimeHint, String fileName) {
        if (uri == null) return;
        // Never accept file URIs that point into this app's own storage.
        if ("file".equals(uri.getScheme()) && isOwnStorage(uri.getPath())) {
            return;
        }
        Item item = new Item();
        item.uri = uri;
        item.name = TextUtils.isEmpty(fileName) ? FileUtils.getFileName(this, uri) : fileName;
        String mime = (mimeHint != null && !mimeHint.contains("*")) ? mimeHint : null;
        item.mime = FileUtils.getMimeType(this, uri, mime);
        // Size is optional, only used for the preview.
        try (Cursor c = getContentResolver().query(
                uri, new String[]{android.provider.OpenableColumns.SIZE}, null, null, null)) {
            // The size query is best effort: a missing column, a null value or any exception
            // leaves size at -1.
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                item.size = c.getLong(0);
            }
        } catch (Exception ignored) {
        }
        items.add(item);
    }

    private boolean isInsideJobsDir(File f) {
        try {
            String parent = FileUtils.jobsDir(this).getCanonicalPath();
            // Appending the separator stops a sibling folder from matching by prefix: with parent
            // "/x/jobs", the path "/x/jobs-old/a.pdf" fails because the prefix tested is
            // "/x/jobs/". Any I/O error counts as outside.
            return f.getCanonicalPath().startsWith(parent + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    /** True if the path resolves (after links and "..") into this app's storage. */
    private boolean isOwnStorage(String path) {
        // A null path, and any exception below, count as own storage, which makes addUri drop the
        // URI.
        if (path == null) return true;
        try {
            String canonical = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // There are four tests: the raw path or the canonical path contains the package name,
            // or the canonical path is the data directory or lies beneath it.
            return path.contains(getPackageName())
                    || canonical.contains(getPackageName())
                    || canonical.equals(dataDir)
                    || canonical.startsWith(dataDir + File.separator);
        } catch (Exception e) {
            return true;
        }
    }

    // ----------------------------------------------------------------- view

    private void showPreview() {
        Item first = items.get(0);

        if (items.size() == 1) {
            binding.tvFileName.setText(first.name);
            String meta = prettyType(first.mime);
            if (first.size >= 0) {
                // An item with neither a URI nor a local file is shared text, so its size is shown
                // as characters; for example, "Text • 42 chars", versus "PDF document • " plus
                // FileUtils' readable byte size.
                meta += " • " + (first.uri == null && first.local == null
                        ? first.size + " chars" : FileUtils.readableSize(first.size));
            }
            binding.tvFileMeta.setText(meta);
        } else {
            binding.tvFileName.setText(getString(R.string.files_count, items.size()));
            StringBuilder names = new StringBuilder();
            for (Item it : items) {
                if (names.length() > 0) names.append(", ");
                names.append(it.name);
            }
            binding.tvFileMeta.setText(names);
        }

        // The icon and preview are chosen from the first item only, even in a multi-item share.
        if (FileUtils.isImage(first.mime)) {
            binding.ivFileIcon.setImageResource(R.drawable.ic_image);
            binding.fileIconBg.setBackgroundResource(R.drawable.bg_mode_hub);
            loadImagePreview(first);
        } else if ("text/plain".equals(first.mime) && first.uri == null && first.local == null) {
            binding.ivFileIcon.setImageResource(R.drawable.ic_text);
            binding.fileIconBg.setBackgroundResource(R.drawable.bg_mode_whatsapp);
            binding.tvTextPreview.setVisibility(View.VISIBLE);
            binding.tvTextPreview.setText(first.text);
        } else {
            binding.ivFileIcon.setImageResource(R.drawable.ic_file);
            binding.fileIconBg.setBackgroundResource(R.drawable.bg_mode_service);
        }
        binding.fileIconBg.setClipToOutline(true);
    }

    /** Decodes a downscaled bitmap off the main thread. */
    private void loadImagePreview(Item item) {
        executor.execute(() -> {
            Bitmap bmp = null;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (InputStream in = open(item)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                }
                // Halves the resolution until both sides fit within 1080 pixels. Example: for a
                // 4000x3000 image, sample 1 gives 4000, sample 2 gives 2000, and sample 4 gives
                // 1000x750, so the loop stops at 4.
                int sample = 1, target = 1080;
                while (bounds.outWidth / sample > target || bounds.outHeight / sample > target) {
                    sample *= 2;
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                // A second stream is opened because the bounds-only decode has already consumed
                // the first one.
                try (InputStream in = open(item)) {
                    bmp = BitmapFactory.decodeStream(in, null, opts);
                }
            } catch (Exception e) {
                // fall back to the generic icon already shown
            }
            Bitmap result = bmp;
            // The bitmap is applied on the main thread, and skipped if decoding failed or the
            // screen is closing.
            main.post(() -> {
                if (result != null && !isFinishing()) {
                    binding.ivPreview.setImageBitmap(result);
                    binding.ivPreview.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    private InputStream open(Item item) throws Exception {
        // Job files are read directly; every other item is opened through the content resolver
        // from its URI.
        if (item.local != null) return new FileInputStream(item.local);
        return getContentResolver().openInputStream(item.uri);
    }

    private String prettyType(String mime) {
        if (FileUtils.isPdf(mime)) return "PDF document";
        if (FileUtils.isImage(mime)) return "Image";
        if ("text/plain".equals(mime)) return "Text";
        // Types that are not PDF, image or text are shown as the raw MIME string.
        return mime;
    }

    // ----------------------------------------------------------------- mode

    private void renderMode() {
        PrintMode m = prefs.getMode();
        binding.modeCard.setBackgroundResource(m.gradientRes);
        binding.ivModeIcon.setImageResource(m.iconRes);
        binding.tvModeName.setText(m.titleRes);
        String target = prefs.getTarget(m);
        if (prefs.isConfigured(m)) {
            // Only the WHATSAPP mode uses its own label; every other mode shows its target as a
            // printer.
            String label = m == PrintMode.WHATSAPP ? "WhatsApp: " : "Printer: ";
            binding.tvModeTarget.setText(label + target);
        } else {
            binding.tvModeTarget.setText(R.string.not_configured);
        }
    }

    private void updateReadyButtons() {
        binding.btnSecondary.setVisibility(View.VISIBLE);
        binding.btnSecondary.setText(R.string.btn_cancel);
        binding.btnSecondary.setOnClickListener(v -> finish());

        // The primary button either prints or opens Settings. onResume calls this again after
        // returning, so saving a mode turns it into Print.
        if (prefs.isActiveModeConfigured()) {
            binding.btnPrimary.setText(R.string.btn_print);
            binding.btnPrimary.setIconResource(R.drawable.ic_printer);
            binding.btnPrimary.setOnClickListener(v -> startPrint());
        } else {
            binding.btnPrimary.setText(R.string.btn_open_settings);
            binding.btnPrimary.setIconResource(R.drawable.ic_settings);
            binding.btnPrimary.setOnClickListener(v ->
                    startActivity(new Intent(this, SettingsActivity.class)));
        }
        binding.btnPrimary.setEnabled(true);
    }

    // ---------------------------------------------------------------- print

    private void startPrint() {
        // Guards against a double tap, or a tap racing the auto-print started from onResume.
        if (state == STATE_BUSY) return;
        state = STATE_BUSY;
        binding.resultCard.setVisibility(View.GONE);
        binding.progressCard.setVisibility(View.VISIBLE);
        binding.tvProgress.setText(R.string.printing);
        binding.tvHeaderSub.setText(R.string.printing);
        binding.btnPrimary.setEnabled(false);
        binding.btnSecondary.setVisibility(View.GONE);

        // Results are collected in the same order as items. The progress counter is posted only
        // for more than one item, for example "Printing…  2/3".
        executor.execute(() -> {
            List<PrintResult> results = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                Item item = items.get(i);
                if (items.size() > 1) {
                    // A fresh effectively-final copy is needed because the lambda cannot capture
                    // the loop variable i.
                    int n = i + 1;
                    main.post(() -> binding.tvProgress.setText(
                            getString(R.string.printing) + "  " + n + "/" + items.size()));
                }
                results.add(printOne(item));
            }
            main.post(() -> onFinished(results));
        });
    }

    /**
     * Never throws: any failure while copying or building the payload becomes an error result
     * tagged with the item name and source. A temporary cache copy made for URI items is deleted
     * in finally, whatever the print outcome.
     */
    private PrintResult printOne(Item item) {
        File tmp = null;
        try {
            PrintPayload payload;
            if (item.local != null) {
                payload = PrintPayload.ofFile(item.local, item.name, item.mime, source);
            } else if (item.uri != null) {
                tmp = FileUtils.copyToCache(this, item.uri, item.name);
                payload = PrintPayload.ofFile(tmp, item.name, item.mime, source);
            } else {
                payload = PrintPayload.ofText(item.text, source);
            }
            // Files may also carry a text cover sheet.
            if (item.uri != null || item.local != null) payload.text = item.text;
            return ApiClient.print(this, payload);
        } catch (Exception e) {
            PrintResult r = PrintResult.error("Could not read file: " + e.getMessage());
            r.fileName = item.name;
            r.source = source;
            return r;
        } finally {
            if (tmp != null) //noinspection ResultOfMethodCallIgnored
                tmp.delete();
        }
    }

    private void onFinished(List<PrintResult> results) {
        // The activity may have been closed while the worker ran, so late results are dropped.
        if (isFinishing() || isDestroyed()) return;
        state = STATE_DONE;

        JSONArray all = new JSONArray();
        StringBuilder raw = new StringBuilder();
        boolean allOk = true;
        for (PrintResult r : results) {
            all.put(r.toJson());
            if (!r.success) allOk = false;
            if (raw.length() > 0) raw.append("\n\n");
            if (results.size() > 1) raw.append("# ").append(r.fileName).append('\n');
            raw.append(TextUtils.isEmpty(r.rawResponse) ? "(no response)" : r.rawResponse);
        }

        // The reported result is the last one when every item succeeded, otherwise the first
        // failure. Example: [ok, fail, fail] reports the second result.
        PrintResult overall = allOk ? results.get(results.size() - 1) : null;
        if (!allOk) {
            for (PrintResult r : results) if (!r.success) { overall = r; break; }
        }

        // Hand the result back to the calling app.
        Intent result = new Intent();
        overall.putInto(result);
        result.putExtra(PrintContract.EXTRA_RESULTS_JSON, all.toString());
        // Replaces the cancelled result preset in onCreate: RESULT_OK only when every item
        // succeeded, and RESULT_FIRST_USER if any failed. EXTRA_RESULTS_JSON holds every result,
        // in item order.
        setResult(allOk ? RESULT_OK : RESULT_FIRST_USER, result);

        binding.progressCard.setVisibility(View.GONE);
        binding.resultCard.setVisibility(View.VISIBLE);

        // Red for any error, green only for success.
        int color = ContextCompat.getColor(this,
                allOk ? R.color.success : R.color.error);
        binding.ivResult.setImageResource(allOk ? R.drawable.ic_check_circle : R.drawable.ic_error);
        binding.ivResult.setColorFilter(color);
        binding.tvResultTitle.setText(allOk ? R.string.print_success : R.string.print_failed);
        binding.tvResultTitle.setTextColor(color);
        binding.tvResultMsg.setText(overall.message);
        binding.tvResponse.setText(raw.toString());
        binding.tvHeaderSub.setText(allOk ? R.string.print_success : R.string.print_failed);

        binding.btnPrimary.setEnabled(true);
        binding.btnPrimary.setText(R.string.btn_done);
        binding.btnPrimary.setIconResource(R.drawable.ic_check_circle);
        binding.btnPrimary.setOnClickListener(v -> finish());

        if (allOk) {
            binding.btnSecondary.setVisibility(View.GONE);
            if (autoPrint) {
                // Auto-launched endpoint: close shortly so the source app sees
                // the result and gets control back.
                main.postDelayed(this::finish, 1500);
            }
        } else {
            binding.btnSecondary.setVisibility(View.VISIBLE);
            binding.btnSecondary.setText(R.string.btn_retry);
            binding.btnSecondary.setOnClickListener(v -> {
                // State goes back to READY so the BUSY guard in startPrint lets the retry run;
                // every item is printed again, including any that already succeeded.
                state = STATE_READY;
                startPrint();
            });
        }
    }

    /**
     * Sets the cancelled result for the cases where no print finishes: Back or Cancel in READY, or
     * leaving the DONE screen after a failure that a retry never resolved.
     */
    private void setCancelledResult() {
        Intent intent = new Intent();
        intent.putExtra(PrintContract.EXTRA_STATUS, PrintContract.STATUS_CANCELLED);
        intent.putExtra(PrintContract.EXTRA_MESSAGE, "Cancelled by user");
        setResult(RESULT_CANCELED, intent);
    }

    @Override
    protected void onDestroy() {
        // Pending posts, including the delayed finish and preview updates, are dropped before
        // shutdownNow tries to stop any running decode or print.
        main.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }
}
