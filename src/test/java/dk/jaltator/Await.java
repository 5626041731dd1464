package dk.jaltator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits (at most 5 s) for work on background threads, running what they post to the main thread. */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s bound.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met in the last round still passes.
        assertTrue(condition.getAsBoolean());
    }
}
