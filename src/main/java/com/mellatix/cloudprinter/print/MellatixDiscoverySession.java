/*
 * The print framework drives this session's callbacks; three of them answer with addPrinters
 * holding one freshly built PrinterInfo, the rest do nothing. buildPrinter reads PrefsManager anew
 * on each call, so a changed mode or target shows up the next time discovery, validation or
 * tracking runs. Every reported printer carries the id built from PRINTER_LOCAL_ID, so repeated
 * addPrinters calls update that one entry instead of adding more.
 */
package com.mellatix.cloudprinter.print;

import android.app.PendingIntent;
import android.content.Intent;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintService;
import android.printservice.PrinterDiscoverySession;

import com.mellatix.cloudprinter.R;
import com.mellatix.cloudprinter.data.PrefsManager;
import com.mellatix.cloudprinter.data.PrintMode;
import com.mellatix.cloudprinter.ui.SettingsActivity;

import java.util.Collections;
import java.util.List;

/**
 * Advertises the single local "Mellatix Cloud Printer" destination. It is not a
 * real peer, so discovery, validation and state tracking all just report this
 * one printer with its current mode and capabilities.
 */
public class MellatixDiscoverySession extends PrinterDiscoverySession {

    /**
     * generatePrinterId scopes this local id to the service, so each call yields the same
     * PrinterId.
     */
    static final String PRINTER_LOCAL_ID = "mellatix_cloud_printer";
    private final PrintService service;

    MellatixDiscoverySession(PrintService service) {
        this.service = service;
    }

    @Override
    public void onStartPrinterDiscovery(List<PrinterId> priorityList) {
        // The priority list is ignored because there is only one printer to report.
        addPrinters(Collections.singletonList(buildPrinter(true)));
    }

    @Override
    public void onStopPrinterDiscovery() {
        // no peer to stop discovering — nothing to do
    }

    @Override
    public void onValidatePrinters(List<PrinterId> printerIds) {
        // Reports the printer whatever ids are passed, which also refreshes its capabilities.
        addPrinters(Collections.singletonList(buildPrinter(true)));
    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        // Tracking expects capabilities to be available, which buildPrinter(true) includes.
        addPrinters(Collections.singletonList(buildPrinter(true)));
    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
    }

    @Override
    public void onDestroy() {
    }

    private PrinterInfo buildPrinter(boolean withCapabilities) {
        PrinterId id = service.generatePrinterId(PRINTER_LOCAL_ID);
        PrefsManager prefs = new PrefsManager(service);
        PrintMode mode = prefs.getMode();
        boolean configured = prefs.isConfigured(mode);

        String title = service.getString(mode.titleRes);
        // For example, a configured mode shows its title, a bullet and the saved target; an
        // unconfigured one shows the title, a bullet and the not_configured string.
        String description = configured
                ? title + " • " + prefs.getTarget(mode)
                : title + " • " + service.getString(R.string.not_configured);

        PrinterInfo.Builder builder = new PrinterInfo.Builder(id, service.getString(R.string.printer_name),
                PrinterInfo.STATUS_IDLE)
                .setDescription(description)
                .setIconResourceId(R.drawable.ic_printer_color);

        // Printer info intent — opened from Android's print-service settings
        Intent intent = new Intent(service, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; FLAG_ACTIVITY_NEW_TASK on the intent is needed because a service is not an
        // activity context.
        builder.setInfoIntent(PendingIntent.getActivity(service, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Every caller here passes true, so capabilities are always attached.
        if (withCapabilities) {
            builder.setCapabilities(buildCaps(id));
        }
        return builder.build();
    }

    private PrinterCapabilitiesInfo buildCaps(PrinterId id) {
        PrinterCapabilitiesInfo.Builder caps = new PrinterCapabilitiesInfo.Builder(id);
        caps.addMediaSize(PrintAttributes.MediaSize.ISO_A4, true);
        caps.addMediaSize(PrintAttributes.MediaSize.ISO_A5, false);
        caps.addMediaSize(PrintAttributes.MediaSize.ISO_A6, false);
        caps.addMediaSize(PrintAttributes.MediaSize.NA_LETTER, false);
        caps.addMediaSize(PrintAttributes.MediaSize.NA_LEGAL, false);
        // MediaSize dimensions are in mils: 3150 mils is 3.15 in, about 80 mm wide, 2280 mils is
        // about 57.9 mm, and 11690 mils is about 297 mm long, the height of ISO_A4.
        caps.addMediaSize(new PrintAttributes.MediaSize("MELLATIX_ROLL_80", "Receipt 80mm", 3150, 11690), false);
        caps.addMediaSize(new PrintAttributes.MediaSize("MELLATIX_ROLL_58", "Receipt 58mm", 2280, 11690), false);
        // Resolution values are dots per inch; 300 dpi is marked as the default.
        caps.addResolution(new PrintAttributes.Resolution("R300", "300 dpi", 300, 300), true);
        caps.addResolution(new PrintAttributes.Resolution("R203", "203 dpi", 203, 203), false);
        // The first argument is the mask of supported modes, the second the default, so color is
        // preselected.
        caps.setColorModes(
                PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME,
                PrintAttributes.COLOR_MODE_COLOR);
        // Zero minimum margins let apps lay content out to the paper edge.
        caps.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        return caps.build();
    }
}
