/*
 * Tests the PlayID login screen end to end: email and phone logins answer the game, server
 * refusals only show an alert, and the field checks stop bad input locally. It also checks that
 * the country picker changes the dial code and that the Guest action logs in the device's guest
 * after the terms. Tests wait with until where the screen updates after a request, and settle
 * before asserting that nothing was sent.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

public class PlayIDActivityTest extends ScreenTestBase {

    @Test
    public void emailLoginSendsTheAccountToTheGame() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        loginPlayID("player@example.com", "secret123", true);
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        JSONObject json = new JSONObject(answer[1]);
        assertEquals(masterId, json.getString("master_id"));
        // Success is reported with error_code "0" as a string.
        assertEquals("0", json.getString("error_code"));
    }

    @Test
    public void wrongPasswordAndUnknownAccountShowTheServersAlert() throws Exception {
        server.addAccount("player@example.com", "secret123", true);
        PlayIDActivity wrong = loginPlayID("player@example.com", "wrong123", true);
        // The alert text updates after the request, so the test waits for the code to appear.
        until(() -> text(wrong, R.id.lbl_login_alert).contains("20004"));
        PlayIDActivity unknown = loginPlayID("nobody@example.com", "secret123", true);
        until(() -> text(unknown, R.id.lbl_login_alert).contains("20003"));
        alertBorder(unknown, R.id.border_email);
        // Neither refusal sends anything to the game.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void opensDressedWithThePhoneInputAloneAndAClosablePicker() {
        PlayIDActivity screen = open(PlayIDActivity.class, "PlayID");
        // Screen art names are the theme prefix, then "p_", then the part name.
        String art = PlayIDActivity.m_ThemePrefix + "p_";
        assertEquals(drawable(screen, art + "border_normal"), shown(screen, R.id.border_phone));
        assertEquals(drawable(screen, art + "login"), shadowOf(screen.findViewById(R.id.btn_LoginPlayID).getBackground()).getCreatedFromResId());
        // The phone form is the default; the email input stays hidden until its tab is chosen.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_email_input).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_phone_input).getVisibility());
        screen.findViewById(R.id.img_Icon_FlagSelect).performClick();
        assertEquals(drawable(screen, "flag_close"), shown(screen, R.id.img_flag_close));
        screen.findViewById(R.id.img_flag_close).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.frame_flag).getVisibility());
    }

    @Test
    public void phoneLoginTakesTheDialCodeOfThePickedCountry() throws Exception {
        String masterId = server.addAccount("81812345678", "secret123", true);
        PlayIDActivity screen = open(PlayIDActivity.class, "PlayID");
        screen.findViewById(R.id.img_Icon_FlagSelect).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frame_flag).getVisibility());
        ListView flags = screen.findViewById(R.id.list_flag);
        // The picker's rows follow the countrycodes array, so the index of "81,JP" is the row to
        // click.
        int japan = java.util.Arrays.asList(screen.getResources().getStringArray(R.array.countrycodes)).indexOf("81,JP");
        flags.performItemClick(null, japan, 0);
        // Picking a row closes the picker and shows that country's flag.
        assertEquals(View.GONE, screen.findViewById(R.id.frame_flag).getVisibility());
        assertEquals(drawable(screen, "flag_jp"), shown(screen, R.id.img_Icon_Flag));
        type(screen, R.id.txt_Phone, "0812345678");
        type(screen, R.id.txt_Password, "secret123");
        screen.findViewById(R.id.btn_LoginPlayID).performClick();
        // With Japan picked, 0812345678 is sent as 81812345678, the account added above.
        assertEquals(masterId, new JSONObject(message(1)[1]).getString("master_id"));
    }

    @Test
    public void fieldChecksShowTheirAlertAndSendNothing() throws Exception {
        refused(loginPlayID("", "", false), R.id.lbl_login_alert, R.string.login_phone_boxempty, R.id.border_phone);
        // A dash in the phone, or a space or "!" in the password, each trigger their own alert and
        // border.
        refused(loginPlayID("08-1234", "secret123", false), R.id.lbl_login_alert, R.string.login_phone_failcharacter, R.id.border_phone);
        refused(loginPlayID("0812345678", "bad pass!", false), R.id.lbl_login_alert, R.string.login_password_failcharacter, R.id.border_password);
        // Email mode with an empty email is refused with the email alert instead.
        PlayIDActivity screen = loginPlayID("", "secret123", true);
        refused(screen, R.id.lbl_login_alert, R.string.login_email_boxempty, R.id.border_email);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lbl_login_alert).getVisibility());
        settle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void guestActionLogsInTheDevicesGuestAfterTheAgreement() throws Exception {
        // The Guest action goes through the terms screen on the first start.
        open(PlayIDActivity.class, "Guest");
        loadedTerms().findViewById(R.id.btn_accept).performClick();
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        String guest = new JSONObject(answer[1]).getString("master_id");
        UnityPlayer.messages.clear();
        open(PlayIDActivity.class, "Guest");
        // The second guest start answers without the terms and with the same master_id.
        assertEquals(guest, new JSONObject(message(1)[1]).getString("master_id"));
    }
}
