package com.app.mp;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import appstore.AppStoreServer;
import unnamed.AppConfig;

/** Shared pieces of the tests: the app-store stand-in on the configured address, and waiting on the main looper. */
public final class TestSupport {
    public static final File SAMPLE_CATALOG = new File("stubs/appstore/sample/catalog.json");

    private TestSupport() {
    }

    /** Starts the app-store stand-in on the port of the app's server_url setting. */
    public static AppStoreServer startServer(File catalog) throws Exception {
        // The port comes from the app's configured server_url, so the app's requests reach this
        // server. A URL without an explicit port gives -1 here.
        AppStoreServer server = new AppStoreServer(catalog, Uri.parse(AppConfig.getInstance().getServerUrl()).getPort());
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds, letting background threads work; false after the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs main-looper tasks posted by background threads before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked only after the condition, so the condition always gets at least one try,
            // even with a zero timeout.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt counts as a timeout.
                return false;
            }
        }
    }
}
