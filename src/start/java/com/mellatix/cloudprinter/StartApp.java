/*
 * Drives the app on Robolectric's simulated clock and main looper, not real time, so no actual
 * waiting happens. The splash hand-off is observed through the shadow's record of started
 * activities, and that recorded intent is then used to build MainActivity. NATIVE graphics mode is
 * what lets View.draw put real pixels into the Bitmap that becomes the PNG.
 */
package com.mellatix.cloudprinter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellatix.cloudprinter.ui.MainActivity;
import com.mellatix.cloudprinter.ui.SplashActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the app as its launcher icon does, in Robolectric. SplashActivity runs, after
 * its own delay it starts MainActivity, whose texts are printed and whose screen is written to
 * target/home.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Runs 1800 ms of simulated time on the main looper. If the splash schedules its hand-off
        // any later than this, next is null and next.getComponent() below throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.isFinishing() + ", started " + next.getComponent());

        // MainActivity is built from the very intent the splash started, so anything the splash
        // put on it arrives just as in a real launch.
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the work MainActivity posted during setup, so the texts printed next are the
        // settled ones.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup scroll = home.findViewById(R.id.root);
        printTexts(scroll);

        // The whole scrolling page, not only the part that fits the window.
        View page = scroll.getChildAt(0);
        // The bitmap takes the scroll child's laid-out size, which can be taller than the window.
        // A child laid out with zero width or height would make createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The screen background is painted first, because areas the views leave undrawn would
        // otherwise come out transparent in the PNG.
        canvas.drawColor(home.getColor(R.color.bg_screen));
        page.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE is skipped together with its
     * whole subtree. Every non-empty TextView is printed, and that includes buttons, since Button
     * extends TextView.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
