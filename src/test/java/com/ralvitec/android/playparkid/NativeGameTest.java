/*
 * Drives a native game's start through RalvitecLoginActivity. The test opens each screen that was
 * started for a result with the exact intent it was given, and checkLogin waits for the
 * "CheckLogin" intent that f_SendToGame sends back to the game's activity. A PlayID login and a
 * Facebook sign-in both have to end there, with no Unity message.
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A native game starts RalvitecLoginActivity and gets the login back as a "CheckLogin" intent. */
public class NativeGameTest extends ScreenTestBase {

    /** Opens the screen that was started for a result, as Android does. */
    static <T extends Activity> T openForResult(Activity caller, Class<T> screen) {
        // Building the screen from the started intent keeps the action and md_ extras it was
        // given.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The account's data that came back to the game's activity. */
    JSONObject checkLogin() throws Exception {
        // The answer arrives asynchronously, so the test waits before searching the recorded
        // intents.
        until(() -> UnityGameExample.others.stream().anyMatch(i -> "CheckLogin".equals(i.getAction())));
        Intent back = UnityGameExample.others.stream().filter(i -> "CheckLogin".equals(i.getAction())).findFirst().get();
        // The target is the game's own activity because f_SendToGame copies its start intent.
        assertEquals(game.getComponentName(), back.getComponent());
        assertEquals(1, back.getIntExtra("LOGIN_INT_KEY", 0));
        // The SDK activity finishes after relaying, leaving the game on top.
        assertTrue(RalvitecLoginActivity.playpasssdk.isFinishing());
        assertTrue(UnityPlayer.messages.isEmpty());
        return new JSONObject(back.getStringExtra("loginCallBack"));
    }

    @Test
    public void playIdLoginComesBackAsCheckLogin() throws Exception {
        String masterId = server.addAccount("player@example.com", "secret123", true);
        RalvitecLoginActivity sdk = open(RalvitecLoginActivity.class, "PlayID");
        loginPlayID(openForResult(sdk, PlayIDActivity.class), "player@example.com", "secret123", true);
        assertEquals(masterId, checkLogin().getString("master_id"));
    }

    @Test
    public void facebookButtonLogsInThroughTheProfileRequest() throws Exception {
        // A name without a package is resolved in the SDK's package.
        RalvitecLoginActivity sdk = open(RalvitecLoginActivity.class, "PlayID", "md_class_name", "FacebookSigninActivity");
        FacebookSigninActivity signIn = openForResult(sdk, FacebookSigninActivity.class);
        signIn.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(signIn).getNextStartedActivityForResult();
        assertEquals(64206, dialog.requestCode);
        // The test plays back the Facebook dialog's result with profile extras instead of running
        // the dialog.
        shadowOf(signIn).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", "3001").putExtra("access_token", "fb-token-3001")
                .putExtra("name", "Play Er").putExtra("first_name", "Play").putExtra("last_name", "Er")
                .putExtra("email", "fb@example.com"));
        // The profile screen receives the Facebook fields under f_ keys, as RalvitecLoginActivity
        // sets them.
        Intent profile = opened(FacebookActivity.class).getIntent();
        assertEquals("3001", profile.getStringExtra("f_FBID"));
        assertEquals("fb-token-3001", profile.getStringExtra("f_FBToken"));
        assertEquals("Play", profile.getStringExtra("f_firstName"));
        assertEquals("fb@example.com", profile.getStringExtra("f_email"));
        loadedTerms().findViewById(R.id.btn_accept).performClick();
        assertTrue(checkLogin().getString("master_id").startsWith("MID"));
    }
}
