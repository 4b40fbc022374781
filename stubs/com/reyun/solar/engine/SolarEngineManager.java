// Stand-in for the SolarEngine SDK (ad attribution), not served: it keeps what it is given and sends nothing.
package com.reyun.solar.engine;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SolarEngineManager {
    private static final SolarEngineManager instance = new SolarEngineManager();

    public String appKey;
    public String channel;
    private String visitorId = UUID.randomUUID().toString();
    public final List<String> events = new ArrayList<>();

    public static SolarEngineManager getInstance() {
        return instance;
    }

    public void initialize(Context context, String appKey, String channel, SolarEngineConfig config) {
        this.appKey = appKey;
        this.channel = channel;
    }

    public String getVisitorID() {
        return visitorId;
    }

    public void setVisitorID(String visitorId) {
        this.visitorId = visitorId;
    }

    public void track(String orderId, double amount, String currency, String payType, String status, JSONObject properties) {
        events.add("order " + orderId + " " + amount + " " + currency + " " + payType + " " + status);
    }

    public void track(String orderId, double amount, String currency, String payType, String productId,
                      String productName, int productNum, int payStatus, String status, JSONObject properties) {
        events.add("purchase " + orderId + " " + amount + " " + currency + " " + payType + " " + productId
                + " " + productName + " " + productNum + " " + payStatus + " " + status);
    }

    public void trackAppLogin(String loginType, String status, JSONObject properties) {
        events.add("login " + loginType + " " + status);
    }
}
