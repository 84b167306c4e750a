/*
 * Application that keeps itself in a static field for code with no Context, such as
 * ConnectivityReceiver.isConnected. It also registers one connectivity receiver for the app's
 * lifetime, and setConnectivityListener chooses which single listener that receiver tells.
 */
package com.nortenor.citybox.application_class;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class Citybox extends Application {

    private static Citybox mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before anything calls getInstance; until onCreate runs, getInstance returns
        // null.
        mInstance = this;
        // Since Android 7 a connectivity change only reaches receivers registered at run time.
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized Citybox getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // The field is static and holds one listener, so each call replaces the one before.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
