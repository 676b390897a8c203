/*
 * Checks SplashActivity's launch: it deletes an old job file from FileUtils.jobsDir while keeping
 * a fresh one, and it opens MainActivity and finishes only once the main looper has run for 1.8
 * seconds.
 */
package com.mellatix.cloudprinter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mellatix.cloudprinter.util.FileUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchCleansOldJobsThenOpensHomeAfterDelay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File old = new File(FileUtils.jobsDir(ctx), "old.pdf");
        File fresh = new File(FileUtils.jobsDir(ctx), "fresh.pdf");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // Backdating by 25 hours makes one file old, while the other keeps the current time.
        old.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);

        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = c.get();
        // Right after setup no activity has been started yet, because the switch waits until the
        // main looper's clock is advanced.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Deletion may still be running, so this polls up to 50 times at 20 ms, one second in all,
        // before checking.
        for (int i = 0; i < 50 && old.exists(); i++) Thread.sleep(20);
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }
}
