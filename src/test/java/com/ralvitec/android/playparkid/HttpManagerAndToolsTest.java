/*
 * Checks the GET and POST helpers of HttpManager, including null on connection failure, and the
 * MD5 and stored-login helpers of Tools.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** HttpManager against the stand-in server, and the checksum and stored login of Tools. */
public class HttpManagerAndToolsTest extends ScreenTestBase {

    @Test
    public void getAndPostReturnTheBodyOrNullOnFailure() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        String body = HttpManager.getData("http://203.0.113.46:50500/?action=LOGIN");
        assertEquals("10001", new JSONObject(body).getString("error_code"));
        // The returned body ends with a newline, so callers parse it rather than compare it raw.
        assertTrue(body.endsWith("\n"));
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "player@example.com");
        form.put("token", Tools.f_MD5Hash("secret123"));
        form.put("appkey", "device-1");
        form.put("partnercode", "PP01");
        form.put("serviceid", "259");
        form.put("date", "12-25-2026 10:00:00");
        // The key is the MD5 of id, password hash, appkey, partner code, service id and date
        // joined by colons, with UnityGameExample.SECRET appended right after the date without a
        // separator.
        form.put("key", Tools.f_MD5Hash("player@example.com:" + Tools.f_MD5Hash("secret123")
                + ":device-1:PP01:259:12-25-2026 10:00:00" + UnityGameExample.SECRET));
        body = HttpManager.getDataPost("http://203.0.113.10/PlayMobileLogin/CheckSumLogin.ashx", form);
        assertEquals(masterId, new JSONObject(body).getString("master_id"));
        // Port 1 on the local host refuses the connection, so both helpers give null rather than
        // throwing.
        assertNull(HttpManager.getData("http://127.0.0.1:1/"));
        assertNull(HttpManager.getDataPost("http://127.0.0.1:1/", form));
        assertNull(HttpManager.getDataPostLive("http://203.0.113.10/", form));
    }

    @Test
    public void md5AndTheStoredLogin() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.f_MD5Hash("abc"));
        // No login has been written for this context yet, so the read gives the empty string.
        assertEquals("", Tools.readFromFile(game));
        Tools.writeToFile("{\"master_id\":\"MID1\"}", game);
        assertEquals("{\"master_id\":\"MID1\"}", Tools.readFromFile(game));
        Tools.deleteFile(game);
        assertEquals("", Tools.readFromFile(game));
    }
}
