package com.mellatix.cloudprinter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for work that the app does on its own threads and posts back to the main looper. */
public final class TestSupport {

    private TestSupport() {}

    public static void await(BooleanSupplier done) throws InterruptedException {
        Object lock = new Object();
        boolean ok = false;
        for (int i = 0; i < 3000 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (lock) {
                lock.wait(10);
            }
        }
        assertTrue("timed out", ok);
    }
}
