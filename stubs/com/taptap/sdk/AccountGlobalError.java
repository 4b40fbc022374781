// Stand-in for the TapTap login SDK (com.taptap.sdk), served only as an AAR: no built-in account.
package com.taptap.sdk;

public class AccountGlobalError extends Exception {
    public AccountGlobalError(String message) {
        super(message);
    }
}
