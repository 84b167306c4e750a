/* Stand-in for the Facebook SDK: the token of the account that signed in. */
package com.facebook;

import java.util.Collection;
import java.util.UUID;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    /**
     * The token string is a random UUID made in this stub, unlike the Facebook SDK, where it comes
     * from the sign-in service.
     */
    private final String token = UUID.randomUUID().toString();
    private final String userId;
    final String name;
    final String email;
    private final Collection<String> permissions;

    public AccessToken(String userId, String name, String email, Collection<String> permissions) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " permissions:" + permissions + "}";
    }
}
