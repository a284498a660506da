package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Guest auto login (AutoLoginActivity) and the stored-login auto login (SuperAutoActivity). */
public class AutoLoginTest extends ScreenTestBase {

    @Test
    public void secondStartWelcomesTheStoredGuestBack() throws Exception {
        open(AutoLoginActivity.class, "Guest");
        String[] first = message(1);
        assertEquals("loginCallBack", first[0]);
        String guest = new JSONObject(first[1]).getString("master_id");
        AutoLoginActivity again = open(AutoLoginActivity.class, "Guest");
        assertEquals("Welcome back!", ShadowToast.getTextOfLatestToast());
        assertEquals(guest, new JSONObject(message(2)[1]).getString("master_id"));
        assertEquals(guest, new JSONObject(Tools.readFromFile(again)).getString("master_id"));
    }

    @Test
    public void storedLoginLogsInAgain() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        open(SuperAutoActivity.class, "Auto", "md_masterID", masterId,
                "md_inmd", masterId.replace("MID", "IN"), "md_appKey", "device-1");
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        assertEquals(masterId, new JSONObject(answer[1]).getString("master_id"));
    }

    @Test
    public void unknownStoredLoginAnswersFailure() throws Exception {
        open(SuperAutoActivity.class, "Auto", "md_masterID", "MID-unknown",
                "md_inmd", "IN-unknown", "md_appKey", "device-1");
        String[] answer = message(1);
        assertEquals("loginCallBackFailure", answer[0]);
        assertEquals("Auto Login : Mobile Account  not found. (20002)",
                new JSONObject(answer[1]).getString("errorMessage"));
    }
}
