/*
 * Stand-in for the game's login and consent servers (they can't be had here). A plain HTTP server
 * on 127.0.0.1 and a free port; start() points the JVM's http proxy at it, so the SDK's own Test
 * addresses and paths arrive here unchanged. Answers come from in-memory accounts and the
 * request's parameters; keys are checked as the SDK computes them.
 */
package standin;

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
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoginServer {

    static class Account {
        String masterId, inmd, userId, passwordMd5;
        boolean agreed;
        int purgeStatus = -1;
    }

    private final String secretKey;
    private final Map<String, Account> byLogin = new ConcurrentHashMap<>();
    private final Map<String, Account> byMasterId = new ConcurrentHashMap<>();
    private final Map<String, Account> byInmd = new ConcurrentHashMap<>();
    private int next = 1000;
    private HttpServer server;

    public LoginServer(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Adds a PlayID account (email or phone), with the agreement accepted or not; returns its master id. */
    public synchronized String addAccount(String login, String password, boolean agreed) {
        Account a = create(login);
        a.passwordMd5 = md5(password);
        a.agreed = agreed;
        return a.masterId;
    }

    private synchronized Account create(String login) {
        Account a = new Account();
        int n = next++;
        a.masterId = "MID" + n;
        a.inmd = "IN" + n;
        a.userId = String.valueOf(n);
        byLogin.put(login, a);
        byMasterId.put(a.masterId, a);
        byInmd.put(a.inmd, a);
        return a;
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> p = parse(query == null ? body : query + "&" + body);
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), p);
        } catch (JSONException e) {
            answer = "{\"error_code\":\"20099\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String page, Map<String, String> p) throws JSONException {
        switch (page) {
            case "CheckSumLogin.ashx":
                return login(p).toString();
            case "CheckSumbinddingaccount.ashx":
                return bind(p).toString();
            case "GetAgreement.ashx":
                return getAgreement(p).toString();
            case "UserAgreement.ashx":
                return userAgreement(p).toString();
            case "CheckStatusDeleteID.ashx":
            case "UserRequestDeleteID.ashx":
            case "CancelRequestDeleteID.ashx":
                return delete(page, p).toString();
            default:
                String action = p.getOrDefault("action", "");
                if (action.equals("LOGIN")) return login(p).toString();
                if (action.equals("AUTOLOGIN")) return autoLogin(p).toString();
                if (action.equals("GGLOGIN")) return socialLogin("GG." + p.get("ggID"), p).toString();
                if (action.equals("FBLOGIN")) return socialLogin("FB." + p.get("fbid"), p).toString();
                return error("10001").toString();
        }
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        if (!has(p, "id", "token", "appkey", "partnercode", "serviceid", "date", "key")) return error("10001");
        String id = p.get("id"), token = p.get("token"), appkey = p.get("appkey");
        String key = md5(id + ":" + token + ":" + appkey + ":" + p.get("partnercode") + ":" + p.get("serviceid") + ":" + p.get("date") + secretKey);
        if (!key.equals(p.get("key"))) return error("10002");
        Account a;
        if (id.equals("guest") && token.equals("guest")) {
            a = byLogin.get("guest:" + appkey);
            if (a == null) {
                a = create("guest:" + appkey);
                a.passwordMd5 = "guest";
            }
        } else {
            a = byLogin.get(id);
            if (a == null) return error("20003");
            if (!a.passwordMd5.equals(token)) return error("20004");
        }
        return success(a, p);
    }

    private JSONObject autoLogin(Map<String, String> p) throws JSONException {
        if (!has(p, "MasterID", "inmd", "appkey", "partnercode", "serviceid", "date", "Key")) return error("10001");
        String key = md5(p.get("MasterID") + ":" + p.get("inmd") + ":" + p.get("appkey") + ":" + p.get("partnercode") + ":" + p.get("serviceid") + ":" + p.get("date") + secretKey);
        if (!key.equals(p.get("Key"))) return error("10002");
        Account a = byMasterId.get(p.get("MasterID"));
        if (a == null || !a.inmd.equals(p.get("inmd"))) return error("20002");
        return success(a, p);
    }

    private JSONObject socialLogin(String login, Map<String, String> p) throws JSONException {
        if (login.endsWith(".null") || login.endsWith(".")) return error("10001");
        Account a = byLogin.get(login);
        if (a == null) {
            a = create(login);
        }
        return success(a, p);
    }

    private JSONObject bind(Map<String, String> p) throws JSONException {
        if (!has(p, "id", "token", "appkey", "partnercode", "serviceid", "date", "inmd", "key")) return error("10001");
        String key = md5(p.get("id") + ":" + p.get("token") + ":" + p.get("appkey") + ":" + p.get("partnercode") + ":" + p.get("serviceid") + ":" + p.get("date") + ":" + p.get("inmd") + secretKey);
        if (!key.equals(p.get("key"))) return error("10002");
        Account guest = byInmd.get(p.get("inmd"));
        if (guest == null || !"guest".equals(guest.passwordMd5)) return error("30001");
        Account target = byLogin.get(p.get("id"));
        if (target == null) return error("20003");
        if (!target.passwordMd5.equals(p.get("token"))) return error("20004");
        byLogin.put("guest:" + p.get("appkey"), target);
        byLogin.values().remove(guest);
        byMasterId.remove(guest.masterId);
        byInmd.remove(guest.inmd);
        return success(target, p);
    }

    private JSONObject getAgreement(Map<String, String> p) throws JSONException {
        if (!has(p, "master_id", "date", "ip", "key")) return new JSONObject().put("ResultCode", "99");
        if (!md5(p.get("master_id") + ":" + p.get("date") + ":" + p.get("ip")).equals(p.get("key"))) return new JSONObject().put("ResultCode", "99");
        Account a = byMasterId.get(p.get("master_id"));
        JSONArray terms = new JSONArray();
        if (a != null && !a.agreed) {
            terms.put(term("TERM", "Terms of service", "<p>ข้อตกลงการใช้งาน</p>", "<p>Terms of service</p>"));
            terms.put(term("POLICY", "Privacy policy", "<p>นโยบายความเป็นส่วนตัว</p>", "<p>Privacy policy</p>"));
        }
        return new JSONObject().put("ResultCode", "0").put("Agreement", terms);
    }

    private static JSONObject term(String key, String name, String local, String regional) throws JSONException {
        return new JSONObject().put("ConsentServiceKey", key).put("ConsentServiceName", name)
                .put("ScriptHTML_Local", local).put("ScriptHTML_Regional", regional);
    }

    private JSONArray userAgreement(Map<String, String> p) throws JSONException {
        JSONObject result = new JSONObject().put("ResultCode", "99");
        if (has(p, "getData", "date", "ip", "Key")
                && md5(p.get("getData") + ":" + p.get("date") + ":" + p.get("ip")).equals(p.get("Key"))) {
            JSONObject data = new JSONObject(new String(Base64.getMimeDecoder().decode(p.get("getData")), StandardCharsets.UTF_8));
            Account a = byMasterId.get(data.getString("master_id"));
            if (a != null) {
                result.put("ResultCode", a.agreed ? "1" : "0");
                a.agreed = true;
            }
        }
        return new JSONArray().put(result);
    }

    private JSONObject delete(String page, Map<String, String> p) throws JSONException {
        Account a = byMasterId.get(p.getOrDefault("master_id", ""));
        if (a == null || !a.inmd.equals(p.get("mobile_id"))) {
            return new JSONObject().put("ResultCode", 99).put("ResultMsg", "Account not found").put("PurgeStatusID", -1).put("PurgeStatusName", "");
        }
        String msg = "";
        if (page.startsWith("UserRequest")) {
            a.purgeStatus = 1;
        } else if (page.startsWith("CancelRequest")) {
            a.purgeStatus = -1;
        }
        String name = a.purgeStatus == 1 ? "Delete requested" : "Active";
        return new JSONObject().put("ResultCode", 0).put("ResultMsg", msg).put("PurgeStatusID", a.purgeStatus).put("PurgeStatusName", name);
    }

    private JSONObject success(Account a, Map<String, String> p) throws JSONException {
        return new JSONObject().put("error_code", "0").put("master_id", a.masterId).put("inmd", a.inmd)
                .put("user_id", a.userId).put("running_number", a.inmd).put("date", p.getOrDefault("date", ""))
                .put("key", md5(a.masterId + ":" + a.inmd + secretKey)).put("agreement", a.agreed ? "1" : "0");
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("error_code", code).put("master_id", "").put("inmd", "").put("user_id", "");
    }

    private static boolean has(Map<String, String> p, String... names) {
        for (String n : names) {
            if (p.get(n) == null || p.get(n).isEmpty()) return false;
        }
        return true;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
