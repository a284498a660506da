/*
 * Exercises the account deletion screen: it loads the account's status, then shows either the
 * request form or the pending request with a cancel button, and it reports errors in its success
 * frame. Each openFor waits for the status load, so the assertions see the settled panels.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;

public class DelAccountActivityTest extends ScreenTestBase {

    DelAccountActivity openFor(String masterId) throws Exception {
        DelAccountActivity screen = open(DelAccountActivity.class, "Delete",
                "md_masterid", masterId, "md_inmd", masterId.replace("MID", "IN"));
        // The loading frame hides once the status request has returned.
        until(() -> screen.findViewById(R.id.frame_loading).getVisibility() == View.GONE);
        return screen;
    }

    static boolean visible(DelAccountActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void requestAndCancelChangeTheStatus() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        DelAccountActivity form = openFor(masterId);
        assertTrue(visible(form, R.id.del_account_panel));
        form.findViewById(R.id.btn_th).performClick();
        assertEquals(form.getString(R.string.delete_title_th), text(form, R.id.subtitle_head));
        assertEquals(form.getString(R.string.deleteAccount_accept), text(form, R.id.btn_accept));
        form.findViewById(R.id.btn_en).performClick();
        assertEquals(form.getString(R.string.deleteAccount_accept_en), text(form, R.id.btn_accept));
        type(form, R.id.note_txt_input, "leaving the game");
        form.findViewById(R.id.btn_accept).performClick();
        until(() -> visible(form, R.id.frame_Success));
        assertEquals(form.getString(R.string.delete_request_received), text(form, R.id.frame_Success_detail_text));

        // Reopening fetches the new status, so the status panel replaces the form.
        DelAccountActivity status = openFor(masterId);
        assertTrue(visible(status, R.id.account_status_panel));
        assertEquals("Delete requested", text(status, R.id.text_status_del_api));
        status.findViewById(R.id.btn_crd_ok).performClick();
        until(() -> visible(status, R.id.frame_Success));

        // After cancelling, a fresh open shows the form again, which proves the cancel reached the
        // server.
        assertTrue(visible(openFor(masterId), R.id.del_account_panel));
    }

    @Test
    public void unreachableServerShowsTheErrorNotTheRequest() throws Exception {
        DelAccountActivity form = openFor(server.addAccount("player@example.com", "secret123", true));
        // Stopping the server after the form has loaded makes only the request fail, and its error
        // appears in place of the confirmation.
        server.stop();
        form.findViewById(R.id.btn_accept).performClick();
        until(() -> visible(form, R.id.frame_Success));
        assertTrue(text(form, R.id.frame_Success_detail_text).contains("Unexpected data"));
    }

    @Test
    public void theSignedIpIsAnAddressOfThisMachine() throws Exception {
        String ip = DelAccountActivity.getLocalIpAddress();
        // getByInetAddress returns null for an address that no interface on this machine holds;
        // the ip itself is the failure message.
        assertNotNull(ip, NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
    }

    @Test
    public void unknownAccountShowsTheErrorAndBackLeaves() throws Exception {
        // An unknown master id fails the status load, and the cancel button then closes the screen
        // with result code 808.
        DelAccountActivity screen = openFor("MID404");
        assertTrue(visible(screen, R.id.frame_Success));
        assertTrue(text(screen, R.id.frame_Success_detail_text).contains("Unexpected data"));
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(808, shadowOf(screen).getResultCode());
    }
}
