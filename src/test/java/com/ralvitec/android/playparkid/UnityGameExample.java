package com.ralvitec.android.playparkid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LoginServer;

/**
 * Does the Unity host's part: starts the stand-in server, hands in the game's activity, opens the
 * SDK's PlayID screen in Test mode, types -Demail and -Dpassword, presses login and prints each
 * UnitySendMessage. Run: mvn -q test -Dtest=UnityGameExample -Demail=player@example.com -Dpassword=secret123
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    static final String SECRET = "standin-secret";

    @Test
    public void run() throws Exception {
        LoginServer server = new LoginServer(SECRET);
        server.start();
        server.addAccount("player@example.com", "secret123", true);
        server.addAccount("0812345678", "secret123", true);
        try {
            Activity game = startGame();
            UnityPlayer.currentActivity = game;
            PlayIDActivity screen = Robolectric.buildActivity(PlayIDActivity.class, extras(new Intent(game, PlayIDActivity.class), "PlayID")).setup().get();
            screen.findViewById(R.id.fl_login_type_email).performClick();
            ((EditText) screen.findViewById(R.id.txt_Email)).setText(System.getProperty("email", "player@example.com"));
            ((EditText) screen.findViewById(R.id.txt_Password)).setText(System.getProperty("password", "secret123"));
            screen.findViewById(R.id.btn_LoginPlayID).performClick();
            awaitMessages(1);
            for (String[] m : UnityPlayer.messages) {
                System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
            }
            if (UnityPlayer.messages.isEmpty()) {
                System.out.println("Login failed: " + ((TextView) screen.findViewById(R.id.lbl_login_alert)).getText());
            }
        } finally {
            server.stop();
        }
    }

    /** The game's activity, in an installed (signed) package as on a device; it is ActivityController.root. */
    static Activity startGame() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("0a0b")};
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController.root = game;
        return game;
    }

    /** The md_* extras a game hands in, in Test mode. */
    static Intent extras(Intent intent, String action) {
        return intent.putExtra("md_theme", "Light").putExtra("md_serverType", "Test")
                .putExtra("md_serviceID", "259").putExtra("md_partnerCode", "PP01")
                .putExtra("md_secretKey", SECRET).putExtra("md_scenename", "Main")
                .putExtra("md_action", action);
    }

    /** Runs the main looper, opening each SDK screen that is started, until count messages came back. */
    static void awaitMessages(int count) throws InterruptedException {
        for (int i = 0; i < 300 && UnityPlayer.messages.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            openStarted();
            Thread.sleep(20);
        }
    }

    /** Intents started for anything but an SDK screen (the game's CheckLogin, links), oldest first. */
    static final java.util.List<Intent> others = new java.util.ArrayList<>();
    /** SDK screens opened from started intents, oldest first. */
    static final java.util.List<Activity> opened = new java.util.ArrayList<>();

    static Activity openStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null || !next.getComponent().getClassName().startsWith("com.ralvitec")) {
            others.add(next);
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            opened.add(screen);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
