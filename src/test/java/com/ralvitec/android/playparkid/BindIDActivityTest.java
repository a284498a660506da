/*
 * Binds a freshly created guest to an existing PlayID through the bind screen, by email or by
 * phone, and checks the answers sent to the game and the screen's own refusals.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

public class BindIDActivityTest extends ScreenTestBase {

    BindIDActivity bindGuest(String user, String password, boolean email) throws Exception {
        // A guest login runs first to get a real inmd; clearing the messages afterwards makes
        // message(1) the bind answer.
        open(AutoLoginActivity.class, "Guest");
        String guestInmd = new JSONObject(message(1)[1]).getString("inmd");
        UnityPlayer.messages.clear();
        BindIDActivity screen = open(BindIDActivity.class, "Bind", "md_inmd", guestInmd);
        if (email) {
            // The phone form is the default, so only email needs the tab switch.
            screen.findViewById(R.id.fl_bindid_type_email).performClick();
        }
        type(screen, email ? R.id.txt_Email : R.id.txt_Phone, user);
        type(screen, R.id.txt_Password, password);
        screen.findViewById(R.id.btn_BindPlayID).performClick();
        return screen;
    }

    @Test
    public void guestIsBoundToThePlayID() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        BindIDActivity screen = bindGuest("player@example.com", "secret123", true);
        String[] answer = message(1);
        assertEquals("bindingAccountCallback", answer[0]);
        assertEquals(masterId, new JSONObject(answer[1]).getString("master_id"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_Success).getVisibility());
    }

    @Test
    public void guestIsBoundToThePhonePlayIDWithTheDialCode() throws Exception {
        String masterId = server.addAccount("66812345678", "secret123", true);
        // A local number with a leading zero is bound as the dial code 66 plus the rest, so
        // 0812345678 matches 66812345678.
        bindGuest("0812345678", "secret123", false);
        assertEquals(masterId, new JSONObject(message(1)[1]).getString("master_id"));
    }

    @Test
    public void refusedBindAnswersFailure() throws Exception {
        server.addAccount("player@example.com", "secret123", true);
        BindIDActivity screen = bindGuest("player@example.com", "wrong123", true);
        String[] answer = message(1);
        assertEquals("bindingAccountFailureCallback", answer[0]);
        // The failure message includes the server's error code, and the screen closes itself.
        assertTrue(new JSONObject(answer[1]).getString("errorMessage").contains("20004"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefusedOnTheScreen() throws Exception {
        BindIDActivity screen = open(BindIDActivity.class, "Bind", "md_inmd", "IN1");
        // The phone input is the only one shown at start, so an empty phone is what gets refused.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_email_input).getVisibility());
        type(screen, R.id.txt_Password, "secret123");
        screen.findViewById(R.id.btn_BindPlayID).performClick();
        refused(screen, R.id.lbl_bindid_alert, R.string.bindid_phone_boxempty, R.id.border_phone);
        // Waiting first makes sure no late request reaches the game.
        settle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }
}
