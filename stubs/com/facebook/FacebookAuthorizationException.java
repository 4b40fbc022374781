// Stand-in for the Facebook SDK sign-in (com.facebook), served only as AARs: no built-in account.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
