/*
 * Persists the selected print mode and each mode's API key and target in one private
 * SharedPreferences file. Setup values are trimmed on save, so blank or whitespace-only input is
 * stored as an empty string. getApiKey and getTarget pick the key and target for a given mode, and
 * isConfigured treats a mode as ready only when both are non-empty. The WhatsApp device id is
 * stored but plays no part in that check. Nothing is cached here; each getter reads the
 * preferences on every call.
 */
package com.mellatix.cloudprinter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/** Stores settings for every print mode in one place. */
public class PrefsManager {

    private static final String PREF = "mellatix_cloud_printer_prefs";

    // Active mode
    private static final String KEY_MODE = "selected_mode";

    // Mode 1 – WhatsApp
    private static final String KEY_WA_API = "wa_api_key";
    private static final String KEY_WA_MOBILE = "wa_mobile";
    private static final String KEY_WA_DEVICE = "wa_device_id";

    // Mode 2 – Cloud Hub
    private static final String KEY_HUB_API = "hub_api_key";
    private static final String KEY_HUB_PRINTER = "hub_printer_name";

    // Mode 3 – Cloud Service
    private static final String KEY_SVC_API = "svc_api_key";
    private static final String KEY_SVC_PRINTER = "svc_printer_name";

    /**
     * Taken from the application context, so a manager held past an activity's life does not keep
     * that activity.
     */
    private final SharedPreferences sp;

    public PrefsManager(Context context) {
        sp = context.getApplicationContext()
                .getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    // ---- Active mode ----

    public PrintMode getMode() {
        // When nothing is stored, WHATSAPP's id is used, and fromId maps any unknown id back to
        // WHATSAPP, so this never returns null.
        return PrintMode.fromId(sp.getInt(KEY_MODE, PrintMode.WHATSAPP.id));
    }

    public void setMode(PrintMode mode) {
        // Stores the numeric id, not the enum name, so PrintMode ids must stay fixed for a saved
        // choice to load back the same mode.
        sp.edit().putInt(KEY_MODE, mode.id).apply();
    }

    // ---- Per-mode setup values ----

    public String getWaApiKey() {
        // Empty string until saved, the same as a saved blank value.
        return sp.getString(KEY_WA_API, "");
    }

    public String getWaMobile() {
        return sp.getString(KEY_WA_MOBILE, "");
    }

    public String getWaDeviceId() {
        return sp.getString(KEY_WA_DEVICE, "");
    }

    /** Saves the WhatsApp API key and mobile number, leaving the stored device id unchanged. */
    public void saveWhatsApp(String apiKey, String mobile) {
        // Both keys go through one editor and land together.
        sp.edit().putString(KEY_WA_API, trim(apiKey)).putString(KEY_WA_MOBILE, trim(mobile)).apply();
    }

    /** Saves the WhatsApp setup, including the device id. */
    public void saveWhatsApp(String apiKey, String mobile, String deviceId) {
        sp.edit()
                .putString(KEY_WA_API, trim(apiKey))
                .putString(KEY_WA_MOBILE, trim(mobile))
                .putString(KEY_WA_DEVICE, trim(deviceId))
                .apply();
    }

    public String getHubApiKey() {
        return sp.getString(KEY_HUB_API, "");
    }

    public String getHubPrinter() {
        return sp.getString(KEY_HUB_PRINTER, "");
    }

    public void saveHub(String apiKey, String printerName) {
        sp.edit().putString(KEY_HUB_API, trim(apiKey)).putString(KEY_HUB_PRINTER, trim(printerName)).apply();
    }

    public String getSvcApiKey() {
        return sp.getString(KEY_SVC_API, "");
    }

    public String getSvcPrinter() {
        return sp.getString(KEY_SVC_PRINTER, "");
    }

    public void saveService(String apiKey, String printerName) {
        sp.edit().putString(KEY_SVC_API, trim(apiKey)).putString(KEY_SVC_PRINTER, trim(printerName)).apply();
    }

    // ---- Helpers per mode ----

    public String getApiKey(PrintMode mode) {
        // The default branch covers WHATSAPP; a null mode makes the switch throw
        // NullPointerException.
        switch (mode) {
            case CLOUD_HUB: return getHubApiKey();
            case CLOUD_SERVICE: return getSvcApiKey();
            default: return getWaApiKey();
        }
    }

    public String getTarget(PrintMode mode) {
        switch (mode) {
            case CLOUD_HUB: return getHubPrinter();
            case CLOUD_SERVICE: return getSvcPrinter();
            // For WhatsApp the target is the mobile number, not a printer name.
            default: return getWaMobile();
        }
    }

    public boolean isConfigured(PrintMode mode) {
        // Example: after saveHub("  ", "Office") the hub key is "", so isConfigured(CLOUD_HUB)
        // returns false.
        return !TextUtils.isEmpty(getApiKey(mode)) && !TextUtils.isEmpty(getTarget(mode));
    }

    public boolean isActiveModeConfigured() {
        return isConfigured(getMode());
    }

    private static String trim(String s) {
        // Turns null into "" so no getter ever returns null for a saved value.
        return s == null ? "" : s.trim();
    }
}
