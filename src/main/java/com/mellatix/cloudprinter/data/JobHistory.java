/*
 * Records print attempts in a private SharedPreferences file as one JSON array string under a
 * single key, newest entry at index 0. add parses the stored array, puts a new object in front and
 * rewrites the whole string, getAll parses that string back into Job objects, and clear wipes the
 * file. All three are static synchronized, so calls in one process run one at a time on the class
 * lock. Parse and JSON errors are swallowed, not reported.
 */
package com.mellatix.cloudprinter.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the activity log of what the app printed — file, mode and outcome.
 * Stored in SharedPreferences as a JSON array, newest first, capped at {@value #MAX} entries.
 */
public class JobHistory {

    /**
     * This file name differs from the one PrefsManager uses, so clear removes history without
     * touching settings.
     */
    private static final String PREF = "mellatix_job_history";
    private static final String KEY  = "jobs";
    /**
     * The limit counts the entry being added.
     */
    private static final int MAX = 30;

    /**
     * Filled by getAll; a missing JSON field comes back as "" for strings, false for success and 0
     * for time.
     */
    public static class Job {
        public String fileName;
        public String modeName;
        public String source;
        public boolean success;
        public String message;
        public long time;
    }

    /** Records one print attempt, newest first. */
    public static synchronized void add(Context ctx, String fileName, String modeName,
                                        String source, boolean success, String message) {
        SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE);
        try {
            // If the stored string is not valid JSON, this throws, the empty catch swallows it,
            // and this attempt is not recorded.
            JSONArray old = new JSONArray(sp.getString(KEY, "[]"));
            JSONArray out = new JSONArray();

            JSONObject job = new JSONObject();
            job.put("file", fileName);
            job.put("mode", modeName);
            job.put("source", source);
            job.put("ok", success);
            job.put("msg", message == null ? "" : message);
            // Wall-clock milliseconds since the epoch.
            job.put("time", System.currentTimeMillis());
            out.put(job);

            // The new job already fills slot 0, so at most MAX - 1 old entries are copied and the
            // oldest are dropped: with 30 stored, old[0..28] are kept and old[29] is lost.
            for (int i = 0; i < old.length() && out.length() < MAX; i++) {
                out.put(old.get(i));   // keep only up to MAX total
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            sp.edit().putString(KEY, out.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    /** Returns all recorded jobs, newest first. */
    public static synchronized List<Job> getAll(Context ctx) {
        List<Job> list = new ArrayList<>();
        SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE);
        try {
            JSONArray arr = new JSONArray(sp.getString(KEY, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                // A non-object element throws here, so the loop stops and the list keeps only the
                // entries read before it.
                JSONObject o = arr.getJSONObject(i);
                Job j = new Job();
                j.fileName = o.optString("file");
                j.modeName = o.optString("mode");
                j.source = o.optString("source");
                j.success = o.optBoolean("ok");
                j.message = o.optString("msg");
                j.time = o.optLong("time");
                list.add(j);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static synchronized void clear(Context ctx) {
        // Clears the whole preferences file, which holds only the jobs key.
        ctx.getApplicationContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
