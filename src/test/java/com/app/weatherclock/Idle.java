package com.app.weatherclock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the main looper frame by frame (16 ms of app time a step, with a pause for background work)
 * until a condition holds, at most 40 s of app time. pauseFrames() first, in @Before: then view
 * animations, such as the app's long spinners, take their app time instead of ending at once.
 */
final class Idle {
    private Idle() {
    }

    static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 2500 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (step % 4 == 0) {
                Thread.sleep(10);
            }
        }
        return done.getAsBoolean();
    }
}
