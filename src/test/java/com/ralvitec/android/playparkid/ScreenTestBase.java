package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.LoginServer;

/** Starts the stand-in server and the game's activity as the Unity host does, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    LoginServer server;
    Activity game;

    @Before
    public void startHost() throws Exception {
        UnityPlayer.messages.clear();
        UnityGameExample.others.clear();
        UnityGameExample.opened.clear();
        ActivityController.unitySDK = true;
        FacebookSigninActivity.fd_FBID = null;
        server = new LoginServer(UnityGameExample.SECRET);
        server.start();
        game = UnityGameExample.startGame();
        UnityPlayer.currentActivity = game;
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /** Opens an SDK screen with the game's md_* extras (Test mode) and any extra name/value pairs. */
    <T extends Activity> T open(Class<T> screen, String action, String... pairs) {
        Intent intent = UnityGameExample.extras(new Intent(game, screen), action);
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the PlayID screen and logs in by email or phone. */
    PlayIDActivity loginPlayID(String user, String password, boolean email) {
        return loginPlayID(open(PlayIDActivity.class, "PlayID"), user, password, email);
    }

    /** Logs in by email or phone on a PlayID screen that is open. */
    static PlayIDActivity loginPlayID(PlayIDActivity screen, String user, String password, boolean email) {
        if (email) {
            screen.findViewById(R.id.fl_login_type_email).performClick();
            type(screen, R.id.txt_Email, user);
        } else {
            type(screen, R.id.txt_Phone, user);
        }
        type(screen, R.id.txt_Password, password);
        screen.findViewById(R.id.btn_LoginPlayID).performClick();
        return screen;
    }

    /** The screen refused its input: the alert shows the string and the border the alert art. */
    static void refused(Activity screen, int alert, int string, int border) {
        assertEquals(screen.getString(string), text(screen, alert));
        alertBorder(screen, border);
    }

    /** The border shows the alert art of the Light theme in portrait. */
    static void alertBorder(Activity screen, int border) {
        assertEquals("lp_border_alert", screen.getResources().getResourceEntryName(shown(screen, border)));
    }

    /** The n-th UnitySendMessage (1-based) as {method, json}, waiting for it. */
    static String[] message(int n) throws InterruptedException {
        UnityGameExample.awaitMessages(n);
        assertTrue("no message " + n + " came back", UnityPlayer.messages.size() >= n);
        String[] m = UnityPlayer.messages.get(n - 1);
        assertTrue(m[0].equals("PlaypassSDK"));
        return new String[] {m[1], m[2]};
    }

    /** Waits until an SDK screen of the given type was opened from a started intent. */
    static <T extends Activity> T opened(Class<T> screen) throws InterruptedException {
        until(() -> UnityGameExample.opened.stream().anyMatch(screen::isInstance));
        return screen.cast(UnityGameExample.opened.stream().filter(screen::isInstance).reduce((a, b) -> b).get());
    }

    /** Waits until the agreement screen that opened has loaded its terms. */
    static AgreementActivity loadedTerms() throws InterruptedException {
        AgreementActivity terms = opened(AgreementActivity.class);
        until(() -> terms.findViewById(R.id.frame_loading).getVisibility() != View.VISIBLE);
        return terms;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The drawable resource an ImageView shows. */
    static int shown(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int drawable(Activity screen, String name) {
        return screen.getResources().getIdentifier("drawable/" + name, "drawable", screen.getPackageName());
    }

    /** Gives the screens and the server time to answer what they were sent. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            UnityGameExample.openStarted();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and the server's answers, opening started SDK screens, until done. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            UnityGameExample.openStarted();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
