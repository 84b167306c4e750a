/*
 * Opens the login screen as the launcher would, against the local CityboxServer, and waits for the
 * municipality list to load. It then prints the screen title, each visible text view that has an
 * id with its text and hint, and the loaded municipalities.
 */
package com.nortenor.citybox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.nortenor.citybox.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app under Robolectric against the server stand-in and prints what the
 * login screen shows. Run it with: mvn -B -ntp test -Dtest=StartCitybox
 */
@RunWith(RobolectricTestRunner.class)
public class StartCitybox {

    @Test
    public void start() throws Exception {
        // Starting the server first sets citybox.server before the activity is built, so
        // ApiClient.url sends the app's requests to it.
        System.out.println("Server stand-in at " + AppRun.server().url());
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent from the package manager makes the activity start the way the launcher
        // would start it.
        Activity screen = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The adapter is taken once and read again both inside the wait and in the loop below.
        final Adapter municipios = ((AutoCompleteTextView) screen.findViewById(R.id.ac_municipio)).getAdapter();
        // The municipalities load in the background; until runs the main looper until at least one
        // arrives, and fails after 15 seconds or if an app thread crashes.
        AppRun.until(() -> municipios.getCount() > 0);
        System.out.println("== " + screen.getTitle() + " (" + screen.getLocalClassName() + ")");
        print(screen.getWindow().getDecorView());
        System.out.println("Municípios:");
        for (int i = 0; i < municipios.getCount(); i++) {
            // Each entry prints through the Municipio object's own toString.
            System.out.println("  " + municipios.getItem(i));
        }
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextViews that have an id are printed, because getResourceEntryName needs a real
        // resource id and would fail on NO_ID.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": \""
                    + text.getText() + "\"" + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
