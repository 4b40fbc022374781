// Stand-in for the Facebook SDK sign-in (com.facebook), served only as AARs: no built-in account.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
