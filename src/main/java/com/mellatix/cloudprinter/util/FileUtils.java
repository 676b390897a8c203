/*
 * Stages documents for printing in a "print_jobs" folder inside the app cache and answers
 * questions about them. jobsDir creates that folder on demand and is shared by copyToCache,
 * cleanOldJobs and TestPdfGenerator. copyToCache names each copy with a millisecond timestamp
 * prefix plus a sanitized name, and cleanOldJobs later deletes files last modified over a day ago.
 * getFileName and getMimeType each fall back through several sources to a fixed default, so
 * neither returns an empty string.
 */
package com.mellatix.cloudprinter.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {}

    /** Private cache directory for staged print jobs. */
    public static File jobsDir(Context c) {
        File d = new File(c.getCacheDir(), "print_jobs");
        // The mkdirs result is not checked, so the returned File may point at a folder that does
        // not exist.
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /** Deletes job files older than 24h. */
    public static void cleanOldJobs(Context c) {
        File[] files = jobsDir(c).listFiles();
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null) return;
        // Cutoff is now minus 86,400,000 ms; a file modified 25 hours ago falls below it and is
        // deleted, while one from 23 hours ago stays.
        long cutoff = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        for (File f : files) {
            if (f.lastModified() < cutoff) f.delete();
        }
    }

    /**
     * For content URIs it asks the resolver for DISPLAY_NAME; otherwise, or if that is empty, it
     * uses the last path segment, then "document". Every result goes through safeFileName.
     */
    public static String getFileName(Context c, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cur = c.getContentResolver()
                    .query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cur != null && cur.moveToFirst()) {
                    int idx = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (idx >= 0) name = cur.getString(idx);
                }
            } catch (Exception ignored) {}
        }
        if (TextUtils.isEmpty(name)) name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) name = "document";
        return safeFileName(name);
    }

    /**
     * Characters not allowed in file names become underscores, e.g. "a/b:c?.pdf" -> "a_b_c_.pdf",
     * so a job file named after it stays in the job folder.
     */
    public static String safeFileName(String name) {
        // Each single forbidden character becomes exactly one underscore, so the length never
        // changes.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String getMimeType(Context c, Uri uri, String hint) {
        String mime = null;
        try {
            mime = c.getContentResolver().getType(uri);
        } catch (Exception ignored) {}
        if (TextUtils.isEmpty(mime) || "*/*".equals(mime)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (!TextUtils.isEmpty(ext)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
            }
        }
        if (TextUtils.isEmpty(mime)) mime = hint;
        if (TextUtils.isEmpty(mime)) mime = "application/octet-stream";
        return mime;
    }

    /** Copies a uri into the private job cache and returns the local file. */
    public static File copyToCache(Context c, Uri uri, String fileName) throws Exception {
        // The timestamp prefix keeps two copies of the same name apart unless both are made in the
        // same millisecond.
        File out = new File(jobsDir(c), System.currentTimeMillis() + "_" + safeFileName(fileName));
        try (InputStream in = c.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // This check sits inside the try, so the output stream is still closed when the input
            // cannot be opened.
            if (in == null) throw new Exception("Cannot open file");
            copy(in, os);
        }
        return out;
    }

    public static void copy(InputStream in, OutputStream out) throws Exception {
        // 16 KiB buffer; only the n bytes actually read are written, so a short final read copies
        // no leftover bytes. The caller owns and closes both streams.
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        out.flush();
    }

    public static String readableSize(long bytes) {
        // Thresholds are powers of 1024: 1536 bytes gives "1.5 KB" and 3,145,728 gives "3.00 MB".
        // Locale.US keeps the decimal separator a dot.
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024f));
    }

    public static boolean isImage(String mime) {
        // Returns false for null and true for any image subtype.
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isPdf(String mime) {
        // Calling equals on the literal makes a null mime simply false.
        return "application/pdf".equals(mime);
    }
}
