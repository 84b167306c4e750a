/*
 * Stand-in for the Facebook SDK: signs in the account that a run's own call to setAccount
 * named, or cancels the login when none is set.
 */
package com.facebook.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private String[] account;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The account (id, name, email) that signs in next; null for none. */
    public void setAccount(String id, String name, String email) {
        account = id == null ? null : new String[]{id, name, email};
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Context context, final Collection<String> permissions) {
        final String[] signingIn = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (signingIn == null) {
                    callback.onCancel();
                } else {
                    AccessToken token = new AccessToken(signingIn[0], signingIn[1], signingIn[2], new ArrayList<>(permissions));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
