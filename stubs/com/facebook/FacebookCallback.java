// Stand-in for the Facebook SDK sign-in (com.facebook), served only as AARs: no built-in account.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
