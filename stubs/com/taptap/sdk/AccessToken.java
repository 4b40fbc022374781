// Stand-in for the TapTap login SDK (com.taptap.sdk), served only as an AAR: no built-in account.
package com.taptap.sdk;

public class AccessToken {
    public final String kid;

    public AccessToken(String kid) {
        this.kid = kid;
    }
}
