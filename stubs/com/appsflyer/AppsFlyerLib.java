// Stand-in for the AppsFlyer SDK (ad attribution), served only as an AAR: it keeps what it is given and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public String devKey;
    public boolean debugLog;
    public boolean started;
    public final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    /**
     * The listener is never called here; AppsFlyer delivers conversion and attribution data to it.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>(eventValues);
        event.put("event", eventName);
        events.add(event);
    }
}
