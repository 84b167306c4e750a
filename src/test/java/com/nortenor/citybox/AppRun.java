package com.nortenor.citybox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.CityboxServer;

/** What the tests and the start share: the server stand-in, the prefs, and waiting for the app's work. */
public final class AppRun {

    private static CityboxServer server;
    private static Throwable crash;

    private AppRun() {
    }

    /**
     * The server stand-in, started once and set back to its seed data; citybox.server points at it.
     * An exception that ends one of the app's threads is kept, as it would end the app.
     */
    public static CityboxServer server() throws IOException {
        if (server == null) {
            server = CityboxServer.start();
        } else {
            server.reset();
        }
        System.setProperty("citybox.server", server.url());
        crash = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        return server;
    }

    /** From now on every address of the server answers 404 with no body, as a server in trouble does. */
    public static void serverFails() {
        System.setProperty("citybox.server", server.url() + "fora/");
    }

    /** Waits until the app's AsyncTasks started so far have run, on their serial thread and then here. */
    public static void settled() throws InterruptedException {
        final boolean[] done = new boolean[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }

            @Override
            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        until(() -> done[0]);
    }

    /** Runs the main looper while background work (AsyncTask, Retrofit, Picasso) goes on, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() || crash != null) {
            if (crash != null) {
                throw new AssertionError("The app crashed", crash);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not get there in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The next activity that the app started, or null; the system's permission screens are passed over. */
    public static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** Waits for the app to start an activity of that class, and gives its intent. */
    public static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted()) != null);
        if (!next[0].getComponent().getClassName().equals(activity.getName())) {
            throw new AssertionError("Started " + next[0].getComponent().getClassName());
        }
        return next[0];
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
    }

    /** The prefs that a password login of Ana, in Porto, leaves behind. */
    public static void signedInToPorto() {
        prefs().edit().putString("municipio", "Porto").putString("pasta", "porto").putString("username", "Ana Silva")
                .putInt("iduser", 1).putString("user_email", "ana@porto.example").putString("coordinates", "41.15,-8.61")
                .putString("domain", "porto").putString("descricao", "Câmara Municipal do Porto").putInt("public_map", 1)
                .commit();
    }

    /** The texts of the Snackbars on the screen. */
    public static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == android.support.design.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
