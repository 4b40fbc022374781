/*
 * Checks that LongRunningService resends PAY_SUCCESS for an order that was delivered but not yet
 * confirmed, and stops once TfyUtil.get_Confirmorder confirms it. The test makes one Google Play
 * purchase and records its order id. It then posts empty messages to m_handler, each standing for
 * one timer tick, instead of waiting for the timer.
 */
package com.soldeza.sdk.game.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.soldeza.sdk.game.GameTestBase;
import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.TfyUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class LongRunningServiceTest extends GameTestBase {

    @Test
    public void timerSendsUndeliveredOrdersUntilTheyAreConfirmed() throws InterruptedException {
        // The fake store will return this purchase id when the purchase is made.
        BillingClient.setPurchaseForTest("GPA.0101");
        startGame();
        quickLogin();
        TfyUtil.tfy_googlepay(game.get(), "4.99", "pack", "pack_1", "role-1", "server-1", "");
        await(() -> broadcast(Constants.PAY_SUCCESS) != null);
        String orderid = broadcast(Constants.PAY_SUCCESS).getStringExtra("orderid");
        // Clearing the first delivery means the next await can only match a resend.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        ServiceController<LongRunningService> service = Robolectric.buildService(LongRunningService.class).create().startCommand(0, 1);
        service.get().m_handler.sendMessage(new Message());
        await(() -> broadcast(Constants.PAY_SUCCESS) != null);
        Intent resent = broadcast(Constants.PAY_SUCCESS);
        assertEquals(orderid, resent.getStringExtra("orderid"));
        // The resend carries the same order id and the original amount, 4.99.
        assertEquals("4.99", resent.getStringExtra("amount"));

        TfyUtil.get_Confirmorder(game.get(), orderid);
        settle();
        // Broadcasts are cleared after confirming, so any PAY_SUCCESS seen afterwards comes from
        // the next tick.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        service.get().m_handler.sendMessage(new Message());
        settle();
        assertNull(broadcast(Constants.PAY_SUCCESS));
        service.destroy();
    }
}
