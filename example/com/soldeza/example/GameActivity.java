/*
 * Acts as the host game. onCreate registers one receiver for every SDK action, configures the
 * TfyUtil singleton from system properties, and forwards the lifecycle calls to it. The receiver
 * prints each broadcast with its extras and answers INIT_SUCCESS by calling login, so login starts
 * without user action, only after init succeeds.
 */
package com.soldeza.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

/** The game's part: starts the SDK, forwards its lifecycle, prints each SDK broadcast. */
public class GameActivity extends Activity {
    /**
     * Each action here is added to the filter in onCreate; an SDK broadcast whose action is
     * missing from this array never reaches the receiver.
     */
    static final String[] ACTIONS = {Constants.INIT_SUCCESS, Constants.LOGIN_SUCCESS, Constants.LOGIN_OUT,
            Constants.PAY_SUCCESS, Constants.PAY_ERROR, Constants.Exit};

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder line = new StringBuilder("SDK broadcast ").append(intent.getAction());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    // Bundle.get returns any type and append uses its string form, so a null value
                    // prints as null.
                    line.append(' ').append(key).append('=').append(extras.get(key));
                }
            }
            System.out.println(line);
            if (Constants.INIT_SUCCESS.equals(intent.getAction())) {
                TfyUtil.login(GameActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // Registered before initView, so an INIT_SUCCESS sent during initialisation is received.
        // RECEIVER_EXPORTED also admits these actions from other apps.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        TfyUtil sdk = TfyUtil.getInstance(this);
        // sdk.login_type falls back to quick when unset; sdk.url has no fallback and must be set
        // by the launcher or the test base.
        sdk.initView(System.getProperty("sdk.url"), this, "Example Game", "tfy-gp-01", true, "appsflyer-key",
                "google-client-id", System.getProperty("sdk.login_type", "quick"), "solar-key", "gp", "USD");
        sdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TfyUtil.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TfyUtil.getInstance(this).onPause();
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the receiver goes, so anything it broadcasts while shutting
        // down can still be received.
        TfyUtil.getInstance(this).ondestory(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
