// Stand-in for Google Sign-In (com.google.android.gms), served only as AARs: no built-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in screen's result data carries the account's id token as {@link #EXTRA_ID_TOKEN};
 * without it the task fails. The last account is kept until signOut.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID_TOKEN = "idToken";
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /**
     * A result without an id token fails here; Google Sign-In succeeds without one when no id
     * token was requested.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        lastAccount = new GoogleSignInAccount(idToken);
        return Task.forResult(lastAccount);
    }
}
