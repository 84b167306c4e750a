/*
 * Stand-in for the Facebook SDK (com.facebook.*), a sign-in service that cannot be reached here.
 * A run's own call to LoginManager.setAccount names the account that signs in; with none set, a
 * login is cancelled. Only the members that Citybox calls.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Nothing to set up: the stand-in reaches no service.
    }
}
