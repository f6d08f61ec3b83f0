package com.solnerel.livedota;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.solnerel.livedota.backend.BackendServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app's API clients keep their first endpoint, so the backend replacement is started once per
 * test class loader and the app pointed at it, as the start does.
 */
public final class TestSupport {
    private static BackendServer backend;

    private TestSupport() {
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            BackendServer.pointAppAt(backend.getUrl());
        }
        return backend;
    }

    /** Runs body while the backend replacement is down, then starts it again at the same address. */
    public static synchronized void whileBackendDown(Runnable body) {
        String url = backend().getUrl();
        backend.stop();
        try {
            body.run();
        } finally {
            backend = BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
    }

    /** Runs the paused main looper, where Retrofit delivers its callbacks, until done holds. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
