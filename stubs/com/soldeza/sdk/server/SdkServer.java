// Stand-in for the SDK's own account and payment server: plain JDK HttpServer on 127.0.0.1,
// accounts and orders kept in memory, every request's sign checked.
package com.soldeza.sdk.server;

import com.soldeza.sdk.game.util.Constants;
import com.soldeza.sdk.game.util.EncryptUtil;
import com.soldeza.sdk.game.util.TfyUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings (fields, or system properties for {@link #main}): {@link #stopNoticeUrl} (sdk.stop_url) stops the
 * server with that notice; {@link #newestVersion} (sdk.version) with {@link #apkUrl} (sdk.apk_url) and
 * {@link #mustUpdate} (sdk.must_update); {@link #needCertify} (sdk.certify); {@link #logoUrl} (sdk.logo_url);
 * {@link #waitsBeforePaid}, how often notify.php answers "wait" for a verified order; {@link #down}: every
 * request gets HTTP 503; {@link #voidedPurchases}, the Google order ids that Google Play reports voided, whose
 * purchases googlepay.php refuses.
 */
public class SdkServer {
    public volatile String stopNoticeUrl;
    public volatile String newestVersion;
    public volatile String apkUrl = "";
    public volatile boolean mustUpdate;
    public volatile boolean needCertify;
    public volatile String logoUrl;
    public volatile int waitsBeforePaid;
    public volatile boolean down;
    public final Set<String> voidedPurchases = ConcurrentHashMap.newKeySet();

    private final String gameId = "1001";
    private final String appId = "2001";
    private final String key = UUID.randomUUID().toString().replace("-", "");
    private final Set<String> initTokens = new HashSet<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();
    private final Map<String, Account> bySignIn = new HashMap<>();
    private final Map<String, Account> byFacebookOid = new HashMap<>();
    private final Set<String> facebookDevices = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUserId = 10001;
    private int nextLoginId = 1;
    private int nextOrder = 1;
    private HttpServer http;

    static class Account {
        String userid, username, password, userType, facebookOid = "";
    }

    static class Order {
        String orderid, userid, amount, productid, roleid, chargetime = "";
        boolean verified, confirmed;
        int waits;
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer();
        server.stopNoticeUrl = System.getProperty("sdk.stop_url");
        server.newestVersion = System.getProperty("sdk.version");
        server.apkUrl = System.getProperty("sdk.apk_url", "");
        server.mustUpdate = Boolean.getBoolean("sdk.must_update");
        server.needCertify = Boolean.getBoolean("sdk.certify");
        server.logoUrl = System.getProperty("sdk.logo_url");
        String port = args.length > 0 ? args[0] : System.getProperty("sdk.port", "8080");
        System.out.println("SDK server at " + server.start(Integer.parseInt(port)));
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the base URL the SDK is given. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        }
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath().substring(1);
        JSONObject reply;
        try {
            boolean init = path.equals("get_sads.php") || path.equals("xf_param.php");
            if (!signed(form, init ? Constants.sTagKey : key)) {
                reply = fail("sign error");
            } else {
                reply = answer(path, form);
            }
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean signed(Map<String, String> form, String signKey) {
        Map<String, String> values = new HashMap<>(form);
        String sign = values.remove("sign");
        return sign != null && sign.equals(EncryptUtil.encodeByMD5(TfyUtil.formatUrlMap(values, signKey)));
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String device = form.get("tfyuuid");
        switch (path) {
            case "get_sads.php": {
                String token = UUID.randomUUID().toString();
                initTokens.add(token);
                return success().put("xf_token", token);
            }
            case "xf_param.php":
                if (!initTokens.remove(form.get("xf_token"))) {
                    return fail("token error");
                }
                return success().put("gameid", gameId).put("appid", appId).put("key", key)
                        .put("reyunkey", "reyun-" + gameId).put("sv_logintime", System.currentTimeMillis() / 1000);
            case "get_sdk_logo.php":
                return logoUrl == null ? fail("no logo") : success().put("name", logoUrl);
            case "check_server.php":
                return stopNoticeUrl == null ? success() : fail("server stopped").put("msg_url", stopNoticeUrl);
            case "check_version.php": {
                boolean newer = newestVersion != null && compareVersions(newestVersion, form.get("version")) > 0;
                return success().put("is_update_version", newer ? "1" : "0")
                        .put("is_must_update", newer && mustUpdate ? "1" : "0").put("apk_url", newer ? apkUrl : "");
            }
            case "quick.php": {
                Account guest = guests.get(device);
                if (guest == null) {
                    guest = newAccount("1");
                    guest.username = "guest" + guest.userid;
                    guest.password = UUID.randomUUID().toString().substring(0, 8);
                    accounts.put(guest.username, guest);
                    guests.put(device, guest);
                }
                return login(guest);
            }
            case "login.php": {
                Account account = accounts.get(form.get("username"));
                if (account == null || !account.password.equals(form.get("password"))) {
                    return fail("賬號或密碼錯誤");
                }
                return login(account);
            }
            case "facebook_login_check.php":
                boolean known = facebookDevices.contains(device) && !"clear".equals(form.get("tip"));
                return success().put("is_call", known ? "0" : "1");
            case "facebook_login.php": {
                Account account = keyed("facebook:" + form.get("openid"), "11");
                if (account.facebookOid.isEmpty()) {
                    account.facebookOid = "oid" + account.userid;
                    byFacebookOid.put(account.facebookOid, account);
                }
                facebookDevices.add(device);
                return login(account);
            }
            case "facebook_login_enter.php": {
                Account account = byFacebookOid.get(form.get("oid"));
                return account == null ? fail("unknown oid").put("is_oauth", "1") : login(account);
            }
            case "google_login.php":
                return login(keyed("google:" + form.get("idToken"), "7"));
            case "taptap/login.php":
                return login(keyed("taptap:" + form.get("openid"), "taptap"));
            case "pay.php": {
                if (!byId.containsKey(form.get("userid"))) {
                    return fail("用戶不存在");
                }
                Order order = new Order();
                order.orderid = "SO" + System.currentTimeMillis() + nextOrder++;
                order.userid = form.get("userid");
                order.amount = form.get("amount");
                order.productid = form.get("productid");
                order.roleid = form.get("roleid");
                orders.put(order.orderid, order);
                return success().put("orderid", order.orderid).put("productid", order.productid);
            }
            case "googlepay.php": {
                Order order = orders.get(form.get("orderid"));
                JSONObject data = new JSONObject(form.get("data"));
                if (order == null || !order.orderid.equals(data.optString("developerPayload"))
                        || !order.productid.equals(data.optString("productId")) || data.optInt("purchaseState") != 1
                        || voidedPurchases.contains(data.optString("orderId"))) {
                    return fail("purchase does not match the order");
                }
                if (!order.verified) {
                    order.verified = true;
                    order.waits = waitsBeforePaid;
                }
                return success().put("orderid", order.orderid);
            }
            case "notify.php": {
                Order order = orders.get(form.get("orderid"));
                if (order == null) {
                    return fail("unknown order");
                }
                if (!order.verified || order.waits > 0) {
                    order.waits--;
                    return new JSONObject().put("status", "wait").put("msg", "unpaid");
                }
                if (order.chargetime.isEmpty()) {
                    order.chargetime = String.valueOf(System.currentTimeMillis() / 1000);
                }
                return success().put("order", new JSONArray().put(describe(order)));
            }
            case "sendorder.php": {
                JSONArray paid = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.userid.equals(form.get("userid")) && !order.chargetime.isEmpty() && !order.confirmed) {
                        paid.put(describe(order));
                    }
                }
                return success().put("order", paid);
            }
            case "confirmorder.php": {
                Order order = orders.get(form.get("orderid"));
                if (order == null) {
                    return fail("unknown order");
                }
                order.confirmed = true;
                return success();
            }
            default:
                return null;
        }
    }

    private Account newAccount(String userType) {
        Account account = new Account();
        account.userid = String.valueOf(nextUserId++);
        account.userType = userType;
        byId.put(account.userid, account);
        return account;
    }

    private Account keyed(String openKey, String userType) {
        Account account = bySignIn.get(openKey);
        if (account == null) {
            account = newAccount(userType);
            account.username = openKey;
            account.password = "";
            bySignIn.put(openKey, account);
        }
        return account;
    }

    private JSONObject login(Account account) throws JSONException {
        return success().put("msg", "登錄成功").put("userid", account.userid)
                .put("token", UUID.randomUUID().toString()).put("is_bind_mobile", "0")
                .put("loginid", String.valueOf(nextLoginId++)).put("username", account.username)
                .put("password", account.password).put("user_type", account.userType)
                .put("is_certify", needCertify ? "1" : "0").put("facebook_oid", account.facebookOid);
    }

    private static JSONObject describe(Order order) throws JSONException {
        return new JSONObject().put("orderid", order.orderid).put("amount", order.amount)
                .put("roleid", order.roleid).put("productid", order.productid).put("chargetime", order.chargetime);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("status", "success").put("msg", "");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", "fail").put("msg", msg);
    }
}
