/*
 * Lists the print routes the user can pick. Each one carries a numeric id for storage and the
 * resource ids for its title, description, icon, colour and background, so a screen can draw a
 * mode from the enum alone.
 */
package com.mellatix.cloudprinter.data;

import com.mellatix.cloudprinter.R;

/**
 * The three print routes offered to the user.
 */
public enum PrintMode {
    WHATSAPP(1, R.string.mode_whatsapp, R.string.mode_whatsapp_desc,
            R.drawable.ic_chat, R.color.mode_whatsapp, R.drawable.bg_mode_whatsapp),
    CLOUD_HUB(2, R.string.mode_hub, R.string.mode_hub_desc,
            R.drawable.ic_cloud, R.color.mode_hub, R.drawable.bg_mode_hub),
    CLOUD_SERVICE(3, R.string.mode_service, R.string.mode_service_desc,
            R.drawable.ic_cloud_service, R.color.mode_service, R.drawable.bg_mode_service);

    /**
     * Stored by PrefsManager. It must be unique, because fromId returns the first match.
     */
    public final int id;

    public final int titleRes;
    public final int descRes;
    public final int iconRes;
    public final int colorRes;
    public final int gradientRes;

    PrintMode(int id, int titleRes, int descRes,
              int iconRes, int colorRes, int gradientRes) {
        this.id = id;
        this.titleRes = titleRes;
        this.descRes = descRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.gradientRes = gradientRes;
    }

    public static PrintMode fromId(int id) {
        for (PrintMode mode : values()) {
            if (mode.id == id) return mode;
        }
        // Unknown ids, such as 0 or 7, fall back to WHATSAPP instead of failing.
        return WHATSAPP;
    }
}
