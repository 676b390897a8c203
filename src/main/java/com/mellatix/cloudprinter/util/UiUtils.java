/*
 * Screen helpers: inset padding, transparent edge-to-edge bars, dp conversion, masking of values
 * for display, and opening or checking the system print settings. applyInsets reads the views'
 * starting padding once and then, on every inset pass, sets padding to that base plus the current
 * insets. Because of this, repeated passes do not pile up padding.
 */
package com.mellatix.cloudprinter.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class UiUtils {

    private UiUtils() {}

    /**
     * Applies window insets to a top stack (below the status bar) and a bottom
     * container (above the nav bar / IME), keeping their original padding.
     */
    public static void applyInsets(View root, View topStack, View bottomContainer) {
        // The base padding is read once here, outside the listener; reading it inside would add
        // insets on top of earlier insets each time.
        final int topBase = topStack != null ? topStack.getPaddingTop() : 0;
        final int bottomBase = bottomContainer != null ? bottomContainer.getPaddingBottom() : 0;

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, in) -> {
            Insets bars = in.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            Insets ime = in.getInsets(WindowInsetsCompat.Type.ime());

            if (topStack != null) {
                topStack.setPadding(topStack.getPaddingLeft(),
                        topBase + bars.top,
                        topStack.getPaddingRight(),
                        topStack.getPaddingBottom());
            }
            if (bottomContainer != null) {
                // The larger of the nav bar and keyboard bottom is used, e.g. a bar of 48 px with
                // the keyboard at 800 px gives base plus 800 px.
                int bottomInset = Math.max(bars.bottom, ime.bottom);
                bottomContainer.setPadding(bottomContainer.getPaddingLeft(),
                        bottomContainer.getPaddingTop(),
                        bottomContainer.getPaddingRight(),
                        bottomBase + bottomInset);
            }
            // Left/right: apply system bars horizontally to the root itself
            v.setPadding(bars.left, v.getPaddingTop(), bars.right, v.getPaddingBottom());
            // The insets are returned unconsumed, so child views still receive them.
            return in;
        });
    }

    /**
     * The status bar always uses the dark style with a transparent scrim; darkNav chooses the same
     * for the nav bar, otherwise a light style with transparent scrims.
     */
    public static void edgeToEdge(ComponentActivity a, boolean darkNav) {
        EdgeToEdge.enable(a,
                SystemBarStyle.dark(Color.TRANSPARENT),
                darkNav ? SystemBarStyle.dark(Color.TRANSPARENT)
                        : SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT));
    }

    public static int dp(Context c, int v) {
        // Multiplies by screen density and rounds; 16 dp at density 2.75 gives 44 px.
        return Math.round(v * c.getResources().getDisplayMetrics().density);
    }

    public static String mask(String s) {
        // Null or empty shows a dash. Six characters or fewer are fully hidden. Longer values keep
        // the first and last three: "abcdefgh" becomes "abc••••••fgh".
        if (TextUtils.isEmpty(s)) return "—";
        if (s.length() <= 6) return "••••••";
        return s.substring(0, 3) + "••••••" + s.substring(s.length() - 3);
    }

    public static void openPrintSettings(Context c) {
        try {
            // If no activity handles this action, startActivity throws, and the catch opens the
            // general settings screen instead.
            c.startActivity(new Intent("android.settings.ACTION_PRINT_SETTINGS"));
        } catch (Exception e) {
            c.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /** Best-effort check whether our print service is enabled in system settings. */
    public static Boolean isPrintServiceEnabled(Context c) {
        try {
            String enabled = Settings.Secure.getString(
                    c.getContentResolver(), "enabled_print_services");
            if (enabled == null) return null;
            return enabled.contains(c.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
