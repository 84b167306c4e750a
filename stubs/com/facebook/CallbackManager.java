/* Stand-in for the Facebook SDK: passes activity results on to the login. */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The stand-in's login answers without an activity of its own.
                    return false;
                }
            };
        }
    }
}
