/*
 * Checks that the Google and Facebook screens, opened with the game's Test-mode extras plus
 * account pairs, end a good login on the agreement screen with a loginCallBack message. They
 * answer loginCallBackFailure when the account id is missing, the chooser is cancelled or the
 * server is stopped. Messages are read by index, so the order in which a test opens screens
 * decides which answer is which.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

/** Google and Facebook logins with the account that the game or the sign-in client hands in. */
public class SocialLoginTest extends ScreenTestBase {

    /**
     * Reads message 1, so it must be the first answer in the test; the master_id comes from that
     * message's JSON.
     */
    String acceptedLogin() throws Exception {
        loadedTerms().findViewById(R.id.btn_accept).performClick();
        String[] answer = message(1);
        assertEquals("loginCallBack", answer[0]);
        return new JSONObject(answer[1]).getString("master_id");
    }

    @Test
    public void googleAccountFromTheGameLogsIn() throws Exception {
        open(GoogleActivity.class, "Google", "g_GGID", "1001", "g_email", "gg@example.com", "g_name", "Player");
        assertTrue(acceptedLogin().startsWith("MID"));
    }

    @Test
    public void googleSignInClientLogsInTheChosenAccount() throws Exception {
        SignInActivity screen = open(SignInActivity.class, "Google");
        // The screen starts the account chooser for a result; answering with an id extra is what
        // makes the Google stub's task succeed.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("id", "1002")
                .putExtra("email", "gg@example.com").putExtra("displayName", "Player")
                .putExtra("givenName", "Play").putExtra("familyName", "Er").putExtra("idToken", "token-1002"));
        assertTrue(acceptedLogin().startsWith("MID"));
    }

    @Test
    public void refusedGoogleLoginsAnswerFailure() throws Exception {
        open(GoogleActivity.class, "Google", "g_email", "gg@example.com", "g_name", "Player");
        assertEquals("loginCallBackFailure", message(1)[0]);
        SignInActivity screen = open(SignInActivity.class, "Google");
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result with no data makes the stub's task fail; as the second screen opened,
        // its answer is message 2.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals("loginCallBackFailure", message(2)[0]);
    }

    @Test
    public void unreachableServerAnswersFailureOnce() throws Exception {
        server.stop();
        open(GoogleActivity.class, "Google", "g_GGID", "1001", "g_email", "gg@example.com", "g_name", "Player");
        open(FacebookActivity.class, "Facebook", "f_FBID", "2001", "f_FBToken", "fb-token", "f_name", "Player",
                "f_firstName", "Play", "f_lastName", "Er", "f_email", "fb@example.com");
        // Counting after settle(), instead of waiting for a given message, also catches a screen
        // that answers more than once.
        settle();
        assertEquals(2, UnityPlayer.messages.size());
        assertEquals("loginCallBackFailure", message(1)[0]);
        assertEquals("loginCallBackFailure", message(2)[0]);
    }

    @Test
    public void facebookProfileFromTheGameLogsIn() throws Exception {
        open(FacebookActivity.class, "Facebook", "f_FBID", "2001", "f_FBToken", "fb-token", "f_name", "Player",
                "f_firstName", "Play", "f_lastName", "Er", "f_email", "fb@example.com");
        assertTrue(acceptedLogin().startsWith("MID"));
    }
}
