package com.nortenor.citybox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.CityboxServer;

/** What the tests and the start share: the server stand-in and waiting for the app's work. */
public final class AppRun {

    private static CityboxServer server;

    private AppRun() {
    }

    /** The server stand-in, started once and set back to its seed data; citybox.server points at it. */
    public static CityboxServer server() throws IOException {
        if (server == null) {
            server = CityboxServer.start();
            System.setProperty("citybox.server", server.url());
        } else {
            server.reset();
        }
        return server;
    }

    /** Runs the main looper while background work (AsyncTask, Retrofit, Picasso) goes on, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
