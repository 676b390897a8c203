/*
 * Work splits between the main thread and one worker: onPrintJobQueued starts the job and takes
 * its document on the main thread, the executor copies the PDF into a job file and calls
 * ApiClient.print, and the result is posted back to finishJob on the main thread. Because the
 * executor has a single thread, uploads run one at a time in queue order. Progress moves from 0.1
 * before the copy, to 0.5 after it, to 1 on success.
 */
package com.mellatix.cloudprinter.print;

import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.printservice.PrintJob;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.api.ApiClient;
import com.mellatix.cloudprinter.api.PrintPayload;
import com.mellatix.cloudprinter.api.PrintResult;
import com.mellatix.cloudprinter.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android Print Framework integration. Apps that print list this service as a
 * printer destination; each queued PDF document is copied to a job file and
 * forwarded through ApiClient.
 */
public class MellatixPrintService extends PrintService {

    private static final String TAG = "MellatixPrintService";

    /**
     * One worker thread, so a second queued job waits until the previous upload returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * PrintJob methods must be called on the main thread, so the worker posts every job update
     * through this handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    protected PrinterDiscoverySession onCreatePrinterDiscoverySession() {
        return new MellatixDiscoverySession(this);
    }

    @Override
    protected void onRequestCancelPrintJob(PrintJob printJob) {
        // only jobs that are still queued, started or blocked can be cancelled
        if (printJob.isQueued() || printJob.isStarted() || printJob.isBlocked()) {
            printJob.cancel();
        }
    }

    @Override
    protected void onPrintJobQueued(PrintJob job) {
        // Only queued jobs are processed; start moves this one to started, the state later guards
        // check.
        if (!job.isQueued()) return;
        job.start();

        String fileName = job.getInfo().getLabel();
        if (TextUtils.isEmpty(fileName)) fileName = "document";
        // For example, a label "Invoice" becomes "Invoice.pdf", while "Scan.PDF" is left as is
        // because the check is case-insensitive.
        if (!fileName.toLowerCase().endsWith(".pdf")) fileName += ".pdf";
        final String finalName = fileName;

        job.setStatus(getString(R.string.status_uploading));
        job.setProgress(0.1f);

        // the rendered PDF; it is read and closed through an AutoCloseInputStream below
        ParcelFileDescriptor pfd = job.getDocument().getData();
        if (pfd == null) {
            job.fail("No document data");
            return;
        }

        executor.execute(() -> {
            File jobFile = null;
            PrintResult result;
            try {
                String safeName = FileUtils.safeFileName(finalName);
                jobFile = new File(FileUtils.jobsDir(this),
                        System.currentTimeMillis() + "_" + safeName);
                try (ParcelFileDescriptor.AutoCloseInputStream in =
                             new ParcelFileDescriptor.AutoCloseInputStream(pfd);
                     FileOutputStream out = new FileOutputStream(jobFile)) {
                    FileUtils.copy(in, out);
                }
                // Skips the update if the job left the started state, for example after a cancel,
                // while copying.
                main.post(() -> { if (job.isStarted()) job.setProgress(0.5f); });

                PrintPayload payload = PrintPayload.ofFile(
                        jobFile, finalName, "application/pdf", "print_service");
                result = ApiClient.print(this, payload);
            } catch (Exception e) {
                Log.e(TAG, "job failed", e);
                result = PrintResult.error("Error: " + e.getMessage());
            } finally {
                // The job file is removed whether the upload succeeded or failed; it is null only
                // if the failure came before its path was built.
                if (jobFile != null) jobFile.delete();
            }
            final PrintResult res = result;
            main.post(() -> finishJob(job, res));
        });
    }

    private void finishJob(PrintJob job, PrintResult result) {
        // The job may have been cancelled or otherwise finished while the upload ran; such jobs
        // are left untouched.
        if (job.isCancelled() || job.isCompleted() || job.isFailed()) return;
        if (result.success) {
            job.setProgress(1f);
            job.complete();
            Toast.makeText(this,
                    getString(R.string.toast_sent, result.modeName),
                    Toast.LENGTH_SHORT).show();
        } else {
            job.fail(result.message);
            Toast.makeText(this, result.message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets an already submitted upload finish but rejects new tasks.
        executor.shutdown();
    }
}
