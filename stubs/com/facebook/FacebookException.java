/* Stand-in for the Facebook SDK: a failure of the sign-in service. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
