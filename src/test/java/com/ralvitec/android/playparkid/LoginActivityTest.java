/*
 * Tests the login screen: phone login and the guest button answer the game, and a refused password
 * returns its server code. Local checks stop empty input before any request, and the sign-up and
 * forgot-password buttons open web pages.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

public class LoginActivityTest extends ScreenTestBase {

    /**
     * Fills in phone and password and presses login, returning the screen for later checks.
     */
    LoginActivity login(String phone, String password) {
        LoginActivity screen = open(LoginActivity.class, "PlayID");
        type(screen, R.id.txt_Phone, phone);
        type(screen, R.id.txt_Password, password);
        screen.findViewById(R.id.btn_LoginPlayID).performClick();
        return screen;
    }

    @Test
    public void phoneLoginAndGuestButtonAnswerTheGame() throws Exception {
        String masterId = server.addAccount("66812345678", "secret123", true);
        // The leading zero is replaced by the default dial code 66, so 0812345678 logs into
        // 66812345678.
        LoginActivity screen = login("0812345678", "secret123");
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        assertEquals(masterId, new JSONObject(answer[1]).getString("master_id"));
        // isGuest is a string in the JSON, not a boolean.
        assertEquals("false", new JSONObject(answer[1]).getString("isGuest"));
        assertTrue(screen.isFinishing());
        LoginActivity guest = open(LoginActivity.class, "PlayID");
        guest.findViewById(R.id.btn_LoginGuest).performClick();
        answer = message(2);
        assertEquals("loginCallBack", answer[0]);
        JSONObject json = new JSONObject(answer[1]);
        assertEquals("0", json.getString("error_code"));
        assertEquals("true", json.getString("isGuest"));
        // The guest's appKey is this device's stored id from UniqueID.
        assertEquals(UniqueID.getDeviceId(guest), json.getString("appKey"));
    }

    @Test
    public void wrongPasswordAnswersFailureWithTheCode() throws Exception {
        server.addAccount("66812345678", "secret123", true);
        LoginActivity screen = login("0812345678", "wrong123");
        String[] answer = message(1);
        assertEquals("loginCallBackFailure", answer[0]);
        assertEquals("20004", new JSONObject(answer[1]).getString("error_code"));
        // The screen's alert appends the server code after "- code : ".
        assertTrue(text(screen, R.id.lbl_login_alert).endsWith("- code : 20004"));
    }

    @Test
    public void emptyPhoneIsRefusedOnTheScreen() throws Exception {
        refused(login("", "secret123"), R.id.lbl_login_alert, R.string.login_phone_boxempty, R.id.border_phone);
        // Settling first ensures that no delayed answer slipped through.
        settle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void signUpAndForgotPasswordOpenTheWebPages() throws Exception {
        LoginActivity screen = open(LoginActivity.class, "PlayID");
        screen.findViewById(R.id.btn_SignUp).performClick();
        screen.findViewById(R.id.btn_ForgotPassword).performClick();
        settle();
        // Each button starts one external view intent, recorded in UnityGameExample.others.
        assertEquals(2, UnityGameExample.others.size());
        for (Intent link : UnityGameExample.others) {
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertTrue(link.getData().getScheme().equals("https"));
        }
    }
}
