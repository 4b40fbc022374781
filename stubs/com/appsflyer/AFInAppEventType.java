// Stand-in for the AppsFlyer SDK (ad attribution), served only as an AAR: it keeps what it is given and sends nothing.
package com.appsflyer;

public class AFInAppEventType {
    public static final String LOGIN = "af_login";
}
