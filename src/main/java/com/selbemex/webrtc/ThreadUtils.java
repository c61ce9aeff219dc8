/*
 * Runs submitted tasks one at a time, in submission order, on a single shared background thread.
 */
package com.selbemex.webrtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ThreadUtils {
    private static final ExecutorService executor =
            Executors.newSingleThreadExecutor();

    public static void runOnExecutor(Runnable r) {
        executor.execute(r);
    }
}
