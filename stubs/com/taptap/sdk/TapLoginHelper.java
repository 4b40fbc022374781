// Stand-in for the TapTap login SDK (com.taptap.sdk), served only as an AAR: no built-in account.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

/** startTapLogin succeeds only with a profile a test has handed over by {@link #setProfileForTest}, else it is cancelled. */
public class TapLoginHelper {

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    private static String clientId;
    private static TapLoginResultCallback callback;
    private static Profile offered;
    private static Profile current;

    public static void init(Context context, String clientId, LoginSdkConfig config) {
        TapLoginHelper.clientId = clientId;
    }

    public static void setProfileForTest(Profile profile) {
        offered = profile;
    }

    public static void registerLoginCallback(TapLoginResultCallback loginCallback) {
        callback = loginCallback;
    }

    /**
     * Answers at once on the calling thread and ignores activity and permissions, unlike the
     * TapTap SDK, which opens its own authorization page and reports the result later.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        if (clientId == null) {
            callback.onLoginError(new AccountGlobalError("not initialized"));
        } else if (offered == null) {
            callback.onLoginCancel();
        } else {
            current = offered;
            callback.onLoginSuccess(new AccessToken(UUID.randomUUID().toString()));
        }
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void logout() {
        current = null;
        offered = null;
    }
}
