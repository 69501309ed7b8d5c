/*
 * Polls a condition until it holds, draining the main looper and sleeping 10 ms between checks,
 * and fails the test once about ten seconds have passed.
 */
package com.baidu.mgame.onesdk;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until work from other threads has arrived. */
public final class Await {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Delivers work that other threads have posted to the main thread, so the condition
            // can change.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
