/*
 * Checks that the EN/TH switch persists in the settings preferences and is picked up by the next
 * screen. Also checks that the Dark theme reaches drawables and text colours and does not carry
 * over into a later Light start.
 */
package com.ralvitec.android.playparkid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The language switch that stays for the next start, and both themes. */
public class LanguageAndThemeTest extends ScreenTestBase {

    String emptyPhoneAlert() {
        // The empty-phone alert text shows which language the next screen loaded.
        return text(loginPlayID("", "", false), R.id.lbl_login_alert);
    }

    @Test
    public void languageSwitchStaysForTheNextStart() throws Exception {
        assertEquals("Please enter your phone number and password.", emptyPhoneAlert());
        PlayIDActivity screen = open(PlayIDActivity.class, "PlayID");
        screen.findViewById(R.id.btn_ChangeLanguage).performClick();
        assertEquals("th", screen.getSharedPreferences("PlaypassSDK_Settings", Context.MODE_PRIVATE).getString("language", ""));
        assertEquals("กรุณากรอกเบอร์โทรศัพท์และรหัสผ่าน", emptyPhoneAlert());
        // LoginActivity's button toggles from Thai back to English, so both screens share one
        // stored setting.
        open(LoginActivity.class, "PlayID").findViewById(R.id.btn_ChangeLanguage).performClick();
        assertEquals("Please enter your phone number and password.", emptyPhoneAlert());
    }

    @Test
    public void darkThemeInLandscapeShowsTheDarkArtAndColours() throws Exception {
        // The landscape qualifier applies to every screen opened after it in this test.
        RuntimeEnvironment.setQualifiers("+land");
        PlayIDActivity screen = open(PlayIDActivity.class, "PlayID", "md_theme", "Dark");
        assertEquals(drawable(screen, "d_bgmaincolor"), shown(screen, R.id.mainBackground));
        screen.findViewById(R.id.fl_login_type_email).performClick();
        assertEquals(drawable(screen, "dl_typelogin_left"), shown(screen, R.id.img_typelogin));
        // Clicking login with an empty email marks the email border with the alert art.
        screen.findViewById(R.id.btn_LoginPlayID).performClick();
        assertEquals(drawable(screen, "dl_border_alert"), shown(screen, R.id.border_email));
        LoginActivity login = open(LoginActivity.class, "PlayID", "md_theme", "Dark");
        // A fresh ThemeData switched to Dark gives the expected colour, independent of the shared
        // static one.
        ThemeData dark = new ThemeData();
        dark.f_SetTextColor("Dark");
        assertEquals(Color.parseColor(dark.m_ColorTextNormal),
                ((TextView) login.findViewById(R.id.txt_Phone)).getCurrentTextColor());
        BindIDActivity bind = open(BindIDActivity.class, "Bind", "md_theme", "Dark", "md_inmd", "IN1");
        assertEquals(drawable(bind, "d_bgmaincolor"), shown(bind, R.id.mainBackground));
    }

    @Test
    public void eachStartTakesItsOwnTheme() throws Exception {
        open(PlayIDActivity.class, "PlayID", "md_theme", "Dark");
        // ActivityController.themeData is static, so a Light start has to reset what the Dark
        // start set.
        PlayIDActivity light = open(PlayIDActivity.class, "PlayID", "md_theme", "Light");
        assertEquals(drawable(light, "l_bgmaincolor"), shown(light, R.id.mainBackground));
    }
}
