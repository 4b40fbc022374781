// Stand-in for Google Sign-In (com.google.android.gms), served only as AARs: no built-in account.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
