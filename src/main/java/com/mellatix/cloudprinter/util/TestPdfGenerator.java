/*
 * Builds a one-page PDF test sheet, saves it in the staged-job folder from FileUtils.jobsDir and
 * returns the file. It draws on the page canvas from top to bottom: a gradient banner with a
 * title, then lines with the current mode and target read from PrefsManager, the time and the
 * device, then a thin rule and a footer. A running y value moves down after each item. The page is
 * finished before writeTo, and the document is closed in finally even if writing fails.
 */
package com.mellatix.cloudprinter.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.Build;

import com.mellatix.cloudprinter.data.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TestPdfGenerator {

    private TestPdfGenerator() {}

    /**
     * Renders a simple one-page test document with PdfDocument and stores it
     * in the app cache. Requires no document file.
     */
    public static File create(Context c) throws Exception {
        PdfDocument doc = new PdfDocument();
        // Units are points of 1/72 inch, so 298×420 is about 105×148 mm.
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(298, 420, 1).create(); // ~A6 portrait
        PdfDocument.Page page = doc.startPage(info);

        Canvas canvas = page.getCanvas();

        // Header banner
        Paint banner = new Paint();
        // The gradient runs horizontally across the full 298-point width; CLAMP holds the end
        // colors past its ends.
        banner.setShader(new LinearGradient(0, 0, 298, 0,
                Color.parseColor("#7C3AED"), Color.parseColor("#EC4899"), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 298, 70, banner);

        Paint titleP = new Paint(Paint.ANTI_ALIAS_FLAG);
        titleP.setColor(Color.WHITE);
        titleP.setTextSize(18f);
        titleP.setTypeface(Typeface.DEFAULT_BOLD);
        // drawText's y is the text baseline, so a baseline at 40 keeps the title inside the
        // 70-point banner.
        canvas.drawText("Acme Cloud Printer", 20, 40, titleP);

        // The title paint is reused for the subtitle after the title is already drawn, so changing
        // it here does not affect the title.
        titleP.setTextSize(10f);
        titleP.setTypeface(Typeface.DEFAULT);
        canvas.drawText("TEST PAGE", 20, 58, titleP);

        Paint body = new Paint(Paint.ANTI_ALIAS_FLAG);
        body.setColor(Color.parseColor("#1F2937"));
        body.setTextSize(11f);

        // Body baselines start at 105 and step by 20, so the eight lines sit at 105 through 245
        // and leave y at 265.
        int y = 105, step = 20;
        PrefsManager p = new PrefsManager(c);
        // The empty string still uses one step, which leaves a blank gap before the closing
        // sentence.
        String[] lines = {
                "Mode      : " + c.getString(p.getMode().titleRes),
                "Target    : " + p.getTarget(p.getMode()),
                "Date      : " + new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date()),
                "Device    : " + Build.MANUFACTURER + " " + Build.MODEL,
                "Android   : " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                "",
                "If you received this page, your",
                "Acme Cloud Printer is working."
        };
        for (String s : lines) {
            canvas.drawText(s, 20, y, body);
            y += step;
        }

        Paint rule = new Paint();
        rule.setColor(Color.parseColor("#E5E7EB"));
        // A 1-point-tall rule at y 265 spans x 20 to 278, leaving a 20-point margin on each side;
        // the footer then goes at 285.
        canvas.drawRect(20, y, 278, y + 1, rule);
        y += 20;

        body.setTextSize(9f);
        body.setColor(Color.parseColor("#6B7280"));
        canvas.drawText("www.acme.example", 20, y, body);

        doc.finishPage(page);

        // The timestamp keeps successive test pages from overwriting each other.
        File out = new File(FileUtils.jobsDir(c), "acme_test_page_" + System.currentTimeMillis() + ".pdf");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            doc.writeTo(fos);
        } finally {
            doc.close();
        }
        return out;
    }
}
