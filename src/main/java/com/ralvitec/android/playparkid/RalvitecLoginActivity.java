/*
 * Opens one SDK screen for a native game and relays its login result back to the game's own
 * activity. onCreate picks the screen: a pending Facebook profile in FacebookSigninActivity's
 * static fields goes to FacebookActivity, and otherwise the class named by md_class_name is
 * opened, with PlayIDActivity as the default. The result comes back either through
 * onActivityResult or as a new start that already carries loginCallBack. In both cases
 * f_SendToGame restarts the game's activity with the "CheckLogin" action and finishes this one.
 * ActivityController.root must hold the game's activity before any result arrives.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The native game's start into the SDK: it opens the screen the game names (md_class_name) and
 * hands the login result back to the game's activity (ActivityController.root) as "CheckLogin".
 */
public class RalvitecLoginActivity extends Activity {

    public static Context root;
    public static ThemeData sthemeData;
    public static RalvitecLoginActivity playpasssdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent start = getIntent();
        // A start that already carries a result opens no screen, so the statics set below keep the
        // earlier instance's values.
        if (start.hasExtra("loginCallBack")) {
            f_SendToGame(start);
            return;
        }
        Intent screen;
        if (FacebookSigninActivity.fd_FBID != null) {
            screen = new Intent(this, FacebookActivity.class);
            // playpasssdk still points at the previous instance here, so its md_ extras carry over
            // to the profile screen.
            if (playpasssdk != null) {
                screen.putExtras(playpasssdk.getIntent());
            }
            screen.putExtra("f_FBID", FacebookSigninActivity.fd_FBID);
            screen.putExtra("f_FBToken", FacebookSigninActivity.fd_FBToken);
            screen.putExtra("f_name", FacebookSigninActivity.fd_name);
            screen.putExtra("f_firstName", FacebookSigninActivity.fd_firstName);
            screen.putExtra("f_lastName", FacebookSigninActivity.fd_lastName);
            screen.putExtra("f_link", FacebookSigninActivity.fd_link);
            screen.putExtra("f_birthday", FacebookSigninActivity.fd_birthday);
            screen.putExtra("f_gender", FacebookSigninActivity.fd_gender);
            screen.putExtra("f_email", FacebookSigninActivity.fd_email);
            screen.putExtra("f_timezone", FacebookSigninActivity.fd_timezone);
            screen.putExtra("f_locale", FacebookSigninActivity.fd_locale);
            screen.putExtra("f_verify", FacebookSigninActivity.fd_verify);
            screen.putExtra("f_ipAddress", FacebookSigninActivity.fd_ipAddress);
            // Clearing the id keeps the next start from taking this branch again.
            FacebookSigninActivity.fd_FBID = null;
        } else {
            String name = start.getStringExtra("md_class_name");
            if (name == null) {
                name = "PlayIDActivity";
            }
            try {
                // Copying the start intent passes its action and md_ extras on; a name without a
                // dot is looked up in this package, so PlayIDActivity resolves to this package's
                // PlayIDActivity.
                screen = new Intent(start).setClass(this, Class.forName(
                        name.contains(".") ? name : getClass().getPackage().getName() + "." + name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("md_class_name: " + name, e);
            }
        }
        ActivityController.unitySDK = false;
        root = this;
        playpasssdk = this;
        sthemeData = ActivityController.themeData;
        startActivityForResult(screen, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("loginCallBack")) {
            f_SendToGame(data);
        }
    }

    void f_SendToGame(Intent result) {
        // The copy keeps the game activity's component, so the restart goes back to that activity.
        Intent game = new Intent(ActivityController.root.getIntent());
        game.putExtra("loginCallBack", result.getStringExtra("loginCallBack"));
        game.putExtra("LOGIN_INT_KEY", result.getIntExtra("LOGIN_INT_KEY", 1));
        game.setAction("CheckLogin");
        startActivity(game);
        finish();
    }
}
