/*
 * Covers the guest auto login, which remembers its guest in the stored login file, and the
 * stored-login auto login, which answers failure once per failing start. Each open call starts a
 * screen with the given action and extras, and message(n) reads the game's n-th answer.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Guest auto login (AutoLoginActivity) and the stored-login auto login (SuperAutoActivity). */
public class AutoLoginTest extends ScreenTestBase {

    @Test
    public void secondStartWelcomesTheStoredGuestBack() throws Exception {
        open(AutoLoginActivity.class, "Guest");
        String[] first = message(1);
        assertEquals("loginCallBack", first[0]);
        String guest = new JSONObject(first[1]).getString("master_id");
        // The second start finds the stored guest and greets it instead of creating another one.
        AutoLoginActivity again = open(AutoLoginActivity.class, "Guest");
        assertEquals("Welcome back!", ShadowToast.getTextOfLatestToast());
        assertEquals(guest, new JSONObject(message(2)[1]).getString("master_id"));
        assertEquals(guest, new JSONObject(Tools.readFromFile(again)).getString("master_id"));
    }

    @Test
    public void storedLoginLogsInAgain() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        // md_inmd is derived from the master id by replacing "MID" with "IN", so "MID7" would
        // become "IN7".
        open(SuperAutoActivity.class, "Auto", "md_masterID", masterId,
                "md_inmd", masterId.replace("MID", "IN"), "md_appKey", "device-1");
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        assertEquals(masterId, new JSONObject(answer[1]).getString("master_id"));
    }

    @Test
    public void withoutAMasterIdTheSavedLoginLogsIn() throws Exception {
        open(AutoLoginActivity.class, "Guest");
        JSONObject guest = new JSONObject(message(1)[1]);
        // No md_masterID is given, so the login relies on the guest's inmd alone.
        open(SuperAutoActivity.class, "Auto", "md_inmd", guest.getString("inmd"));
        String[] answer = message(2);
        assertEquals("loginCallBack", answer[0]);
        assertEquals(guest.getString("master_id"), new JSONObject(answer[1]).getString("master_id"));
    }

    @Test
    public void eachFailureAnswersOnce() throws Exception {
        // Three failing starts follow: no extras at all, an empty md_appKey, and an unreachable
        // server; exactly three failure entries prove that none answers twice or succeeds.
        Robolectric.buildActivity(SuperAutoActivity.class).setup();
        open(SuperAutoActivity.class, "Auto", "md_masterID", "MID1", "md_inmd", "IN1", "md_appKey", "");
        server.stop();
        open(SuperAutoActivity.class, "Auto", "md_masterID", "MID1", "md_inmd", "IN1", "md_appKey", "device-1");
        // Lets the background requests finish before counting the answers.
        settle();
        assertEquals(3, UnityPlayer.messages.size());
        for (String[] m : UnityPlayer.messages) {
            assertEquals("loginCallBackFailure", m[1]);
        }
    }

    @Test
    public void unknownStoredLoginAnswersFailure() throws Exception {
        open(SuperAutoActivity.class, "Auto", "md_masterID", "MID-unknown",
                "md_inmd", "IN-unknown", "md_appKey", "device-1");
        String[] answer = message(1);
        assertEquals("loginCallBackFailure", answer[0]);
        // The text is compared exactly, double space included.
        assertEquals("Auto Login : Mobile Account  not found. (20002)",
                new JSONObject(answer[1]).getString("errorMessage"));
    }
}
