/*
 * Runs a login screen that takes a phone number or an email plus a password, signs the request
 * with an MD5 key and posts it to a login endpoint chosen from the server type and the service ID.
 * onCreate reads the launch extras into static fields, builds the URL, binds the views and
 * listeners, and may start a guest login or an automatic login based on the first field of a saved
 * file. A request goes from a click handler through f_SendLogin to the f_TaskInstantiate_Post
 * background task, whose reply reaches f_LoginResult on the UI thread. That method saves the reply
 * and then hands it to Unity or the host activity, opens the agreement screen, or shows an alert.
 * callbackFail reports failures through the same two channels, and the static theme and
 * orientation prefixes pick every drawable by name.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references per instance but the launch settings as statics, so the statics
 * outlive an instance. A later launch without extras reuses the partner code, service ID and keys
 * stored by an earlier one.
 */
public class PlayIDActivity extends Activity {



    public static String g_ipAddress;
    /**
     * Set to true only when launch extras were present.
     */
    public static boolean isStart = false;
    /**
     * Starts as "App Start" and is replaced by the raw response text of each finished login
     * request, written from the background thread.
     */
    public static String m_GetExecuteText;

    String DataPack;
    ProgressBar pg_Loading_Login;
    TextView lbl_DetailPage;
    FrameLayout fl_login_type_email, fl_login_type_phone, fl_email_input, fl_phone_input, fl_password_input;
    Button btn_GuestDelete;
    TextView btn_ForgotPassword, btn_SignUp;
    Button custom_gg,custom_fb;
    ImageView img_typelogin, btn_login_type_email, btn_login_type_phone, border_email, border_password, border_phone;
    TextView lbl_login_type_email, lbl_login_type_phone;
    RelativeLayout activity_login, frame_flag;
    RelativeLayout frame_AlertPopup;
    ImageView headerimg, img_Icon_Email, img_Icon_Phone, img_Icon_Password;
    TextView lbl_split_panel;
    ImageView img_Icon_Flag ,img_Icon_FlagSelect;
    private ImageView img_Icon_List;
    /**
     * Dial code placed in front of phone logins. onCreate gives it a default, and choosing a flag
     * list entry replaces it with that entry's first field.
     */
    String m_flag_buffer;
    Button btn_ShowData, btn_LoginPlayID, btn_AlertClose ,btn_Back,btn_ChangeLanguage;
    TextView btn_LoginGuest;
    EditText txt_Email, txt_Password, txt_Phone;
    ImageView btn_LoginPlayID_BG;
    ImageView img_flag_close;
    RelativeLayout frame_loading;
    TextView lbl_AlertDetail ,lbl_URLCheck ,lbl_login_alert;
    ImageView img_loading_lock,mainBackground;
    public String m_image64;
    /**
     * Pending post tasks. onPostExecute removes the task that finished and handles its result only
     * when this list is empty.
     */
    List<f_TaskInstantiate_Post> tasks;
    String URLPath;
    /**
     * isLoginEmailType starts false, so the screen opens in phone mode, and each f_ChangeTypeLogin
     * call flips it.
     */
    boolean isLoginEmailType,isRalviTecLoggedIn,isGuestLoggedIn;
    private boolean isGGLoggedIn = true;
    /**
     * Launch settings shared statically. m_ThemePrefix ("l" or "d") and m_OrientationPrefix ("p"
     * or "l") are joined into drawable names such as "lp_border_normal".
     */
    public static String m_partnerCode, m_serviceID, m_secretKey, m_theme = "Light", m_serverType = "Live", m_action,m_sceneName, m_ThemeColor, m_ThemePrefix,m_OrientationPrefix;
    private int RC_SIGN_IN = 777;
    /**
     * Device ID sent as appkey in the latest request. f_LoginResult copies it into the reply JSON.
     */
    private String ms_appKey;
    private TextView text_phone;
    private RalvitecLoginActivity ralvitecLoginActivity;
    /**
     * Points at the most recently created instance. It is set in onCreate and not cleared in this
     * class.
     */
    public static PlayIDActivity loginActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Without extras the static settings keep whatever an earlier launch stored, and isStart
        // is left as it was.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Log.e("PlaypassSDK", "Null extras!");
        } else {
            m_partnerCode = extras.getString("md_partnerCode");
            m_serviceID = extras.getString("md_serviceID");
            m_secretKey = extras.getString("md_secretKey");
            m_theme = extras.getString("md_theme");
            m_image64 = extras.getString("md_image64");
            m_sceneName = extras.getString("md_scenename");
            m_serverType = extras.getString("md_serverType");
            m_action = extras.getString("md_action");
            isStart = true;
            // Only logs the first non-loopback address. The value is not stored.
            Log.d("PlaypassSDK", " =>IP:" + getLocalIpAddress());
        }


        // Any theme other than exactly "Light" counts as "Dark", both for the colour name and for
        // the "l"/"d" prefix.
        m_ThemeColor = m_theme.equals("Light") ? "Light" : "Dark";

        m_ThemePrefix = (m_theme.equals("Light") ? "l" : "d");
        m_GetExecuteText = "App Start";
        // Orientation is read once here, and every drawable name built later keeps this prefix.
        // For example, Dark in landscape gives "dl_login".
        m_OrientationPrefix = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "p" : "l");
        // The layout is looked up by name, so the theme prefix must match an existing
        // activity_login_l or activity_login_d layout.
        setContentView(getResources().getIdentifier("layout/activity_login_" + m_ThemePrefix, "layout",getPackageName()));
        loginActivity = this;
        activity_login = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_login_" + m_ThemePrefix, "layout",getPackageName()));
        // The locale is applied after the content view is set.
        Tools.loadLocale(PlayIDActivity.this);

        mainBackground = (ImageView) findViewById(R.id.mainBackground);
        frame_flag = (RelativeLayout) findViewById(R.id.frame_flag);
        img_Icon_Flag = (ImageView) findViewById(R.id.img_Icon_Flag);
        img_flag_close = (ImageView) findViewById(R.id.img_flag_close);
        img_Icon_FlagSelect = (ImageView) findViewById(R.id.img_Icon_FlagSelect);
        // m_flag_buffer is an instance field, so it is null on every fresh instance. The default
        // dial code and the default flag image are therefore set together here.
        if (m_flag_buffer == null) {
            m_flag_buffer = "66";
            img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_th","drawable",getPackageName()));
        }
        // The adapter's context comes from the static root of whichever host started the screen,
        // chosen by ActivityController.unitySDK.
        String[] countryCodes = getResources().getStringArray(R.array.countrycodes);
        ListView flagList = (ListView) this.findViewById(R.id.list_flag);
        if(ActivityController.unitySDK) {
            CountriesListAdapter flagAdapter = new CountriesListAdapter(ActivityController.root, countryCodes);
            flagList.setAdapter(flagAdapter);
        }
        else{
            CountriesListAdapter flagAdapter = new CountriesListAdapter(RalvitecLoginActivity.root, countryCodes);
            flagList.setAdapter(flagAdapter);
        }
        // Tapping an entry closes the flag panel, shows that entry's flag and stores its dial
        // code. For an entry "12,AB" the drawable is flag_ab and m_flag_buffer becomes "12".
        flagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);
                // Each entry is "dialCode,countryCode"
                img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_" + arg0.getItemAtPosition(position).toString().split(",")[1].toLowerCase(), "drawable",getPackageName()));
                m_flag_buffer = arg0.getItemAtPosition(position).toString().split(",")[0];
            }
        });


        // Opens the country panel and its close icon together. The close icon and a list selection
        // hide both again.
        img_Icon_FlagSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frame_flag.setVisibility(View.VISIBLE);
                img_flag_close.setVisibility(View.VISIBLE);
            }
        });


        img_flag_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);
            }
        });

        // The login endpoint port depends on the service ID
        if (m_serverType.equals("Test")) {
            // Only the exact server type "Test" picks the test host, and any other value uses the
            // HTTPS live host. Services 259, 273 and 287 share one port, and 313 has its own.
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "http://203.0.113.46:50500/";
                    break;
                case "313":
                    URLPath = "http://203.0.113.46:51302/";
                    break;
                default:
                    // Any other non-empty service ID is appended after "51" to form the port, so
                    // "305" gives port 51305. An empty ID falls back to port 50500.
                    if (!m_serviceID.equals(""))
                        URLPath = "http://203.0.113.46:51" + m_serviceID + "/";
                    else
                        URLPath = "http://203.0.113.46:50500/";
            }
        } else {
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "https://api.login-service.example:50500/";
                    break;
                case "313":
                    URLPath =  "https://api.login-service.example:51302/";
                    break;
                default:
                    // Same port rule as the test branch, so "305" again gives ":51305/".
                    if (!m_serviceID.equals(""))
                        URLPath = "https://api.login-service.example:51" + m_serviceID + "/";
                    else
                    URLPath = "https://api.login-service.example:50500/";
                    break;
            }

        }

        // DataPack and the task list start empty on every creation.
        DataPack = "";
        tasks = new ArrayList<f_TaskInstantiate_Post>();

        btn_ShowData = (Button) this.findViewById(R.id.btn_ShowData);

        btn_SignUp = (TextView) findViewById(R.id.btn_SignUp);
        btn_ForgotPassword = (TextView) findViewById(R.id.btn_ForgotPassword);
        btn_Back = (Button) findViewById(R.id.btn_Back);

        btn_LoginPlayID = (Button) findViewById(R.id.btn_LoginPlayID);
        btn_LoginPlayID_BG = (ImageView) findViewById(R.id.btn_LoginPlayID_BG);

        frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);
        img_loading_lock = (ImageView) findViewById(R.id.img_loading_lock);

        pg_Loading_Login = (ProgressBar) findViewById(R.id.pg_Loading_Login);

        txt_Email = (EditText) findViewById(R.id.txt_Email);
        txt_Phone = (EditText) findViewById(R.id.txt_Phone);
        txt_Password = (EditText) findViewById(R.id.txt_Password);

        border_email = (ImageView) findViewById(R.id.border_email);
        border_phone = (ImageView) findViewById(R.id.border_phone);
        border_password = (ImageView) findViewById(R.id.border_password);

        lbl_split_panel = (TextView) findViewById(R.id.lbl_split_panel);
        headerimg =  (ImageView) findViewById(R.id.headerimg);
        img_Icon_Email = (ImageView) findViewById(R.id.img_Icon_Email);
        img_Icon_Phone = (ImageView) findViewById(R.id.img_Icon_Phone);
        img_Icon_Password = (ImageView) findViewById(R.id.img_Icon_Password);


        frame_AlertPopup = (RelativeLayout) findViewById(R.id.frame_AlertPopup);
        btn_AlertClose = (Button) findViewById(R.id.btn_AlertClose);
        lbl_AlertDetail = (TextView) findViewById(R.id.lbl_AlertDetail);

        lbl_URLCheck = (TextView) findViewById(R.id.lbl_URLCheck);


        btn_ChangeLanguage = (Button) findViewById(R.id.btn_ChangeLanguage);

        btn_ChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Language switching is delegated to Tools, with this activity as the context.
                Tools.f_ChangeLanguage(PlayIDActivity.this);
            }

        });

        m_GetExecuteText = "App Start";
        // The label only reports whether the chosen URL contains a local-network prefix. It does
        // not change which URL is used.
        if (URLPath.contains("192.168")) {
            lbl_URLCheck.setText("Local");
        } else {
            lbl_URLCheck.setText("Online");

        }

        // Theme text colours are set before f_ChangeTheme, whose f_InitializeUI call reads them
        // from ActivityController.themeData.
        if(ActivityController.unitySDK) {
            ActivityController.themeData.f_SetTextColor(m_ThemeColor);
        }else{

            ActivityController.themeData.f_SetTextColor(m_ThemeColor);
        }

        img_typelogin = (ImageView) findViewById(R.id.img_typelogin);
        fl_email_input = (FrameLayout) findViewById(R.id.fl_email_input);
        fl_phone_input = (FrameLayout) findViewById(R.id.fl_phone_input);
        fl_password_input = (FrameLayout) findViewById(R.id.fl_password_input);

        fl_login_type_email = (FrameLayout) findViewById(R.id.fl_login_type_email);
        btn_login_type_email = (ImageView) findViewById(R.id.btn_login_type_email);
        lbl_login_type_email = (TextView) findViewById(R.id.lbl_login_type_email);
        fl_login_type_phone = (FrameLayout) findViewById(R.id.fl_login_type_phone);
        btn_login_type_phone = (ImageView) findViewById(R.id.btn_login_type_phone);
        lbl_login_type_phone = (TextView) findViewById(R.id.lbl_login_type_phone);
        lbl_login_alert = (TextView) findViewById(R.id.lbl_login_alert);

        lbl_DetailPage = (TextView) findViewById(R.id.lbl_DetailPage);

        // Must run after the views above are bound, because f_InitializeUI touches most of them.
        f_ChangeTheme(m_ThemeColor);

        // Each tab ignores taps while its mode is already active. f_ChangeTypeLogin flips the mode
        // on every call, so it runs only when switching away.
        fl_login_type_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginEmailType) {
                    return;
                }
               f_ChangeTypeLogin();
            }
        });
        fl_login_type_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoginEmailType) {
                    return;
                }
               f_ChangeTypeLogin();
            }
        });

        // An empty click listener makes the lock image clickable. While the loading overlay is
        // shown, it takes taps that would otherwise reach the form beneath.
        img_loading_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The overlay starts hidden. onPreExecute of a request shows it.
        frame_loading.setVisibility(View.GONE);
        btn_LoginGuest = (Button) findViewById(R.id.btn_LoginGuest);
        btn_GuestDelete = (Button) findViewById(R.id.btn_GuestDelete);
        btn_GuestDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the saved file with a first field of "9999". That matches neither
                // branch below, so the next launch neither logs in automatically nor marks a
                // guest.
                Tools.writeToFile("9999:DeleteSave", PlayIDActivity.this);
            }
        });
        // The first colon-separated field of the saved file chooses the startup behaviour. "1000"
        // runs the credential login with the freshly bound, still empty fields and then sets
        // isRalviTecLoggedIn. "2000" only sets the guest flag.
        String Data = Tools.readFromFile(this);
        if (Data.split(":")[0].equals("1000")) {
            f_OnClickRalviTecLogin();
            isRalviTecLoggedIn = true;
        } else if (Data.split(":")[0].equals("2000")) {
            isGuestLoggedIn = true;
        }
        btn_SignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-up and password reset open in an external browser through ACTION_VIEW. This
                // screen stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.login-service.example/register/registSelect.aspx?game=AndroidApp"));
                startActivity(intent);
            }
        });
        btn_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.login-service.example/member/resetSelect.aspx?game=AndroidApp"));
                startActivity(intent);
            }
        });
        btn_LoginPlayID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f_OnClickRalviTecLogin();

            }
        });
        btn_Back.setVisibility(View.VISIBLE);
        // The on-screen back button reports a failure with the message "Back by User" through
        // callbackFail. The system back key in onBackPressed only finishes.
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callbackFail("Back by User");

            }
        });
        btn_AlertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_AlertPopup.setVisibility(View.INVISIBLE);
            }
        });
        btn_ShowData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        // The launch action "Guest" starts a guest login at once, after every view and listener is
        // ready, because the request shows the loading overlay.
        if(m_action.equals("Guest")){
            f_OnClickGuestLogin();
        }

        // Runs last and only writes signing hashes to the log.
        debugHashKey();

    }


    /**
     * Builds a guest LOGIN request with the fixed id and token "guest" and the device ID as
     * appkey, then sends it. Any exception while building is reported through callbackFail, which
     * closes the screen, rather than shown as an alert.
     */
    void f_OnClickGuestLogin() {
        try {

            Calendar cal = Calendar.getInstance();
            // The date is formatted as month-day-year with 24-hour time in an English locale. The
            // same string is used in the signed text and in the date field.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
            String date = sdf.format(cal.getTime());

            String Username = "guest", Password = "guest", appKey = UniqueID.getDeviceId(this), partnerCode = m_partnerCode, serviceID = m_serviceID, time = date, secretKey = m_secretKey;
            // The key is the MD5 of the colon-joined fields with the secret key appended with no
            // separator. The signed text is "guest:guest:A:P:S:T" followed directly by the secret,
            // where A, P, S and T are the appkey, partner code, service ID and time.
            String key = Tools.f_MD5Hash(Username + ":" + Password + ":" + appKey + ":" + partnerCode + ":" + serviceID + ":" + time + secretKey);
            HashMap<String, String> hashRequest = new HashMap<String, String>();
            hashRequest.put("action", "LOGIN");
            hashRequest.put("id", Username);
            hashRequest.put("token", Password);
            hashRequest.put("appkey", appKey);
            hashRequest.put("partnercode", partnerCode);
            hashRequest.put("date", date);
            hashRequest.put("serviceid", serviceID);
            hashRequest.put("key", key);
            ms_appKey = appKey;
            // Set before sending, so f_LoginResult writes "true" into the reply's isGuest field.
            isGuestLoggedIn = true;
            f_SendLogin("", hashRequest);
        } catch (Exception e) {
           callbackFail("Guest Login Failed with Exception : " + e.getMessage());

        }
    }

    /**
     * Switches between email and phone input. The target tab's label gets the highlight colour and
     * the other the backlight colour, the target input and the password are cleared, and the
     * borders return to normal. The flag flips last, so the branch tests the mode being left.
     */
    void f_ChangeTypeLogin() {
        if (!isLoginEmailType) {

            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));

            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));

            txt_Email.setText("");
            txt_Password.setText("");

            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_typelogin_left", "drawable",getPackageName()));


            fl_email_input.setVisibility(View.VISIBLE);
            fl_phone_input.setVisibility(View.GONE);
            border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
            // Leaving phone mode also closes the country panel, which belongs only to phone input.
            frame_flag.setVisibility(View.GONE);
            img_flag_close.setVisibility(View.GONE);

        } else {

            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));

            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));

            txt_Phone.setText("");
            txt_Password.setText("");


            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_typelogin_right", "drawable",getPackageName()));
            fl_email_input.setVisibility(View.GONE);
            fl_phone_input.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
        }
        lbl_login_alert.setVisibility(View.GONE);
        isLoginEmailType = !isLoginEmailType;
    }

    /**
     * Resets the alert and borders, validates the input, builds the login id, hashes the password
     * and posts a signed LOGIN request. On any validation failure it returns with the alert
     * already showing.
     */
    void f_OnClickRalviTecLogin() {
        lbl_login_alert.setVisibility(View.GONE);

        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal", "drawable",getPackageName()));


        // The id is read from whichever input is active. In phone mode it is rebuilt below with
        // the dial code.
        EditText idInput = (isLoginEmailType) ? txt_Email: txt_Phone;
        String Username = idInput.getText().toString();

        // Validation runs before the id is built, so empty or malformed input never reaches the
        // phone parsing or the request.
        if(f_InputWrong()){
            return;
        }

        if (!isLoginEmailType) {

            try {

            String mUsername = txt_Phone.getText().toString();
                // Drop the leading trunk zero before prefixing the country dial code
                if (mUsername.charAt(0) == '0') {
                    mUsername = mUsername.substring(1);
                }
                // With dial code "12", the input "0345" becomes "12345" because the leading zero
                // is dropped. The input "345" also gives "12345".
                Username = m_flag_buffer + mUsername;


            }
            catch (Exception e) {

                // If reading the phone number throws, the phone and password borders turn red and
                // nothing is sent.
                border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
                border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
                return;
            }
        }
        if (Username != "") {
            if (txt_Password.getText().toString() != "") {

                // Same date pattern as the guest request. The parsed timestamp is only computed
                // and is not sent.
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
                String date = sdf.format(cal.getTime());
                Long timestamp = null;
                try {
                    timestamp = sdf.parse(date).getTime();
                    Log.d("PlaypassSDK", "date :" + date);


                } catch (Exception ex) {
                   // If the formatted date cannot be parsed back, the activity is finished.
                   finish();

                }

                timestamp.toString();
                // Unlike the guest request, the token is the MD5 of the typed password. That hash,
                // not the plain text, is the password part of the signed key string.
                String appKey = UniqueID.getDeviceId(this), Password = Tools.f_MD5Hash(txt_Password.getText().toString()), partnerCode = m_partnerCode, serviceID = m_serviceID, time = date, secretKey = m_secretKey;
                String key = Tools.f_MD5Hash(Username + ":" + Password + ":" + appKey + ":" + partnerCode + ":" + serviceID + ":" + time + secretKey);
                HashMap<String, String> hashRequest = new HashMap<String, String>();

                hashRequest.put("action", "LOGIN");
                hashRequest.put("id", Username);
                hashRequest.put("token", Password);
                hashRequest.put("appkey", appKey);
                hashRequest.put("partnercode", partnerCode);
                hashRequest.put("date", date);
                hashRequest.put("serviceid", serviceID);
                hashRequest.put("key", key);
                ms_appKey = appKey;
                // Marks the attempt as non-guest for the isGuest field added to the reply.
                isGuestLoggedIn = false;


                f_SendLogin("", hashRequest);
            } else {

                f_AlertMessage("Password Empty");
            }
        } else {

            f_AlertMessage("Username Empty");
        }
    }

    /**
     * Returns true on the first failed check, after showing an alert and red borders. The checks
     * run in this order: empty id or password for the active mode, a phone number that is not 1 to
     * 15 digits, then a password that is not 1 to 20 letters, digits, underscores or hyphens.
     * Email text is only checked for being empty.
     */
    boolean f_InputWrong() {

        if (!isLoginEmailType && (txt_Phone.getText().toString().equals("") || txt_Password.getText().toString().equals(""))) {
            lbl_login_alert.setText(getString(R.string.login_phone_boxempty));
            lbl_login_alert.setVisibility(View.VISIBLE);

            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            return true;
        } else if (isLoginEmailType && (txt_Email.getText().toString().equals("") || txt_Password.getText().toString().equals(""))) {
            lbl_login_alert.setText(getString(R.string.login_email_boxempty));
            lbl_login_alert.setVisibility(View.VISIBLE);

            border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            return true;
        }
        if (!isLoginEmailType && !validatePhone(txt_Phone.getText().toString())) {
            lbl_login_alert.setText(getString(R.string.login_phone_failcharacter));
            lbl_login_alert.setVisibility(View.VISIBLE);

            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            return true;

        }
        if (!validatePassword(txt_Password.getText().toString())) {
            lbl_login_alert.setText(getString(R.string.login_password_failcharacter));
            lbl_login_alert.setVisibility(View.VISIBLE);

            (isLoginEmailType ? border_email : border_phone).setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
            return true;
        }
        return false;
    }

    public boolean validateEmail(String email) {
        Pattern p = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+"
                + "(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Accepts 1 to 20 characters from letters, digits, underscore and hyphen. "abc_1" passes,
     * while "abc 1", an empty string or a 21-character string fails.
     */
    public boolean validatePassword(String pass) {
        Pattern p = Pattern.compile("^([_A-Za-z0-9-]{1,20})$");
        Matcher m = p.matcher(pass);
        return m.matches();
    }
    /**
     * matches() needs the whole string to be 1 to 15 digits, so "+12345" or a number with spaces
     * fails.
     */
    public boolean validatePhone(String phone) {
        Pattern p = Pattern.compile("\\d{1,15}");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    /**
     * Only "Light" and "Dark" change anything, and any other value leaves the prefix and the views
     * as they are. Each branch sets the prefix and the theme text colours, then rebuilds the
     * themed views through f_InitializeUI.
     */
    void f_ChangeTheme(String pTheme) {
        if (pTheme.equals("Light")) {
            m_ThemePrefix = "l";
            if(ActivityController.unitySDK) {
                ActivityController.themeData.f_SetTextColor(pTheme);
            }else{
                RalvitecLoginActivity.sthemeData.f_SetTextColor(pTheme);
            }
            f_InitializeUI();
        } else if (pTheme.equals("Dark")) {
            m_ThemePrefix = "d";

            if(ActivityController.unitySDK) {
                ActivityController.themeData.f_SetTextColor(pTheme);
            }else{
                ActivityController.themeData.f_SetTextColor(pTheme);
            }
            f_InitializeUI();
        }
    }

    /**
     * Applies theme colours and drawables to the form. The tab highlight follows isLoginEmailType,
     * so a later call keeps the tabs matched to the mode. Most drawable names join the theme
     * prefix, the orientation prefix and a suffix, such as "lp_email". The main and alert
     * backgrounds use the theme prefix alone, such as "l_bgmaincolor".
     */
    void f_InitializeUI() {
        mainBackground.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + "_bgmaincolor", "drawable",getPackageName()));

        if (isLoginEmailType) {
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_typelogin_left", "drawable",getPackageName()));
        } else {
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_typelogin_right", "drawable",getPackageName()));
        }
        btn_LoginPlayID.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
        btn_LoginPlayID.setBackgroundResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_login","drawable",getPackageName()));

        txt_Email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        txt_Email.setHintTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNonSelect));

        txt_Phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        txt_Phone.setHintTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNonSelect));

        txt_Password.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        txt_Password.setHintTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNonSelect));


        lbl_DetailPage.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        btn_ForgotPassword.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        btn_SignUp.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));

        lbl_split_panel.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));

        headerimg.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_ralvitec","drawable",getPackageName()));
        img_Icon_Email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_email","drawable",getPackageName()));
        img_Icon_Phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_mobile", "drawable",getPackageName()));
        img_Icon_Password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_pass", "drawable",getPackageName()));
        lbl_login_alert.setBackgroundResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + "_bgalertcolor", "drawable",getPackageName()));
        lbl_login_alert.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextAlert));
        // Borders go back to normal here, which also clears any red alert borders.
        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal","drawable",getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal","drawable",getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_normal","drawable",getPackageName()));


    }

    /**
     * Posts the request map to the URLPath built in onCreate.
     */
    void f_SendLogin(String pAction, HashMap pHash) {

        requestData_Post(URLPath, pHash);
        Log.d("PlaypassSDK", "Send Login Data to :" + URLPath);
    }

    /**
     * Each call starts a new background task. Its result comes back through onPostExecute to
     * f_LoginResult.
     */
    void requestData_Post(String url, HashMap pHash) {

        f_TaskInstantiate_Post RequestPost = new f_TaskInstantiate_Post(url, pHash);
        RequestPost.execute();
        Log.d("PlaypassSDK", "Send Login Data : Task 1 ");
    }

    /**
     * Parses the server reply, adds the appKey, isGuest and isLogin fields, and acts on
     * error_code. "0" delivers the login or continues it, while "100", "200" and "201" save the
     * reply and close. Every other code only picks a message. An alert is shown for every code
     * except "0".
     */
    void f_LoginResult(String pData) {
        String message = "", _errorcode = "",masterID ="";


        // If parsing fails, callbackFail reports it and the switch below still runs with the
        // values read so far. When error_code itself was missing, _errorcode stays "" and pData
        // keeps the raw reply.
        try {
            JSONObject reply = new JSONObject(pData);
            _errorcode = reply.getString("error_code");
            masterID = reply.getString("master_id");
            reply.put("appKey", ms_appKey);
            reply.put("isGuest", String.valueOf(isGuestLoggedIn));
            reply.put("isLogin", "true");
            pData = reply.toString();

        } catch (Exception e) {
            callbackFail("Extract Data Exception with : " + e.getMessage());

        }


        // An empty code, for example from an empty or non-JSON response, is read as a connection
        // or maintenance problem.
        switch (_errorcode) {
            case "":
                message = "No internet connection or Server under maintenance,try again later";
                break;
            case "0":
                message = "Login Success";
                // Service "313" skips the saved file and the agreement screen and hands the
                // enriched reply straight back. With Unity it goes to the "PlaypassSDK" object as
                // loginCallBack. Otherwise the host's activity is finished and its root intent is
                // restarted with action "CheckLogin" and the reply as an extra.
                if (m_serviceID.equals("313")) {
                    try {

                        if(ActivityController.unitySDK) {
                            UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", pData);
                            finish();
                        }else{
                            RalvitecLoginActivity.playpasssdk.finish();
                            Intent detailIntent = new Intent(ActivityController.root.getIntent());
                            detailIntent.putExtra("loginCallBack",pData);
                            detailIntent.putExtra("LOGIN_INT_KEY",1);
                            detailIntent.setAction("CheckLogin");
                            startActivity(detailIntent);
                        }


                        Log.d("PlaypassSDK", "Login Success");
                    } catch (Error e) {
                        Log.d("PlaypassSDK", "FBID Exception with : " + e.getMessage());
                        finish();
                    }


                } else {

                    // Other services save the enriched reply and continue to the agreement screen
                    // with the master ID. AgreementCall finishes this screen.
                    Tools.writeToFile(pData,PlayIDActivity.this);
                    AgreementCall(masterID);
                }
                break;
            // Codes 100, 200 and 201 save the reply and close the screen. 200 sets isGuestLoggedIn
            // to true and 201 sets it to false, after the reply's isGuest field was already
            // written.
            case "100":
                Tools.writeToFile(pData,PlayIDActivity.this);
                isRalviTecLoggedIn = true;
                finish();
                break;
            case "200":
                Tools.writeToFile(pData,PlayIDActivity.this);
                isGuestLoggedIn = true;
                finish();
                break;
            case "201":
                Tools.writeToFile(pData,PlayIDActivity.this);
                isGuestLoggedIn = false;
                finish();
                break;
            // From here on, codes only choose a message text. Nothing is saved and the screen
            // stays open.
            case "10001":
                message = "Invalid request parameters. : \u0e43\u0e2a\u0e48\u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e44\u0e21\u0e48\u0e04\u0e23\u0e1a\u0e16\u0e49\u0e27\u0e19";
                break;
            case "10002":
                message = "Invalid Key. : \u0e04\u0e48\u0e32\u0e17\u0e35\u0e48\u0e2a\u0e48\u0e07\u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                break;
            case "10003":
                message = "IInvalid Key/ServiceID : Invalid Key/ServiceID";
                break;
            case "10004":
                message = "Invalid Time Format :  Invalid Time Format.";
                break;
            case "10005":
                message = "Invalid Game Service ID Format :  Invalid Game Service ID Format.";
                break;
            case "20001":
                message = "Login input invalid : \u0e44\u0e21\u0e48\u0e1e\u0e1a ID \u0e19\u0e35\u0e49 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
                break;
            case "20002":
                message = "Email is in duplicate : ID \u0e19\u0e35\u0e49 login \u0e2d\u0e22\u0e39\u0e48\u0e41\u0e25\u0e49\u0e27";
                break;
            case "20003":
                message = "Username does not exist: \u0e44\u0e21\u0e48\u0e1e\u0e1a E-mail \u0e19\u0e35\u0e49";
                break;
            case "20004":
                message = "Username/Password Wrong : Username \u0e2b\u0e23\u0e37\u0e2d Password \u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14";
                break;
            case "20005":
                message = "User has baned : User \u0e16\u0e39\u0e01\u0e23\u0e30\u0e07\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19";
                break;
            case "20008":
                message = "Email not verify : E-mail \u0e22\u0e31\u0e07\u0e44\u0e21\u0e48 Verify";
                break;
            case "20009":
                message = "Mobile not verify : \u0e40\u0e1a\u0e2d\u0e23\u0e4c\u0e42\u0e17\u0e23\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48 Verifly";
                break;
            case "20099":
                message = "Else Error : \u0e1e\u0e1a\u0e1b\u0e31\u0e0d\u0e2b\u0e32 error \u0e2d\u0e37\u0e48\u0e19\u0e46";
                break;
            case "30001":
                message = "MobileID not found : \u0e44\u0e21\u0e48\u0e1e\u0e1a Mobile ID.";
                break;
            case "30002":
                message = "update appkey failed : update appkey failed.";
                break;
            case "30003":
                message = "create inmd failed : \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e2a\u0e23\u0e49\u0e32\u0e07 inmd \u0e44\u0e14\u0e49.";
                break;
            case "30004":
                message = "Game Service ID not found : Game Service ID not found.";
                break;
            case "30005":
                message = "UUID not found : UUID not found.";
                break;
            case "40000":
                message = "Unexpected error.";
                break;
            case "2xxxx":
                message = "Another Error on Login Database : \u0e1e\u0e1a Error \u0e40\u0e01\u0e35\u0e48\u0e22\u0e27\u0e01\u0e31\u0e1a Database";
                break;
            case "3xxxx":
                message = "Another Error on MobileID DB : Another Error on MobileID DB.";
                break;
            default:
                message = "Unexpected data.";
                break;
        }


        // The code is appended to the message, as in "Unexpected data.- code : 99999", so unmapped
        // codes stay visible to the user.
        if (!Objects.equals(_errorcode,"0")) {
            f_AlertMessage(message + "- code : " + _errorcode);
        }
    }

    /**
     * Opens the agreement screen with the launch settings and the master ID. It forces the Light
     * theme, passes this class's name, and finishes so this screen leaves the back stack.
     */
    void AgreementCall(String masterID) {
        Intent detailIntent = new Intent(this, com.ralvitec.android.playparkid.AgreementActivity.class);
        detailIntent.putExtra("md_partnerCode", m_partnerCode);
        detailIntent.putExtra("md_serviceID", m_serviceID);
        detailIntent.putExtra("md_masterid", masterID);
        detailIntent.putExtra("md_secretKey", m_secretKey);
        detailIntent.putExtra("md_theme", "Light");
        detailIntent.putExtra("md_serverType", m_serverType);
        detailIntent.putExtra("md_action", "Agreement");
        detailIntent.putExtra("md_class_name",getLocalClassName());
        startActivity(detailIntent);
        finish();

    }
    /**
     * Saves the result, then delivers it to Unity as a loginCallBack message or, without Unity,
     * returns it as an OK result with a toast. The screen finishes in both cases.
     */
    void SendLoginResult(String returnValue, String pID) {


        try {
            Tools.writeToFile(returnValue,PlayIDActivity.this);
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", returnValue);
                finish();
            } else {

                Tools.writeToFile(returnValue, PlayIDActivity.this);
                Toast.makeText(PlayIDActivity.this, "Ralvitec ID Login Success", Toast.LENGTH_SHORT).show();
                Intent detailIntent = new Intent(getBaseContext(),
                        RalvitecLoginActivity.class);
                detailIntent.putExtra("loginCallBack", returnValue);
                setResult(RESULT_OK,detailIntent);
                finish();
            }

        } catch (Error e) {
            // If delivery throws an Error, the caller gets RESULT_CANCELED with the error's text
            // as loginCallBack.
            Log.d("PlaypassSDK", "RalvitecID catch error:" + e.getMessage());
            Intent detailIntent = getIntent();
            detailIntent.putExtra("loginCallBack", String.valueOf(e));
            setResult(Activity.RESULT_CANCELED, detailIntent);
            finish();
        }
    }


    /**
     * Shows the message under the form and paints the email and password borders red. The phone
     * border is not changed. The message is logged only for the test server.
     */
    void f_AlertMessage(String pMessage) {
        if (m_serverType.equals("Test"))
            Log.d("PlaypassSDK", "Alert Message :" + pMessage);
        lbl_login_alert.setText(pMessage);
        lbl_login_alert.setVisibility(View.VISIBLE);
        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix + m_OrientationPrefix + "_border_alert", "drawable",getPackageName()));
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Returns the first non-loopback address of the first interface that has one, which may be an
     * IPv6 address. It returns null when there is none or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        Log.i("ContentValues", "***** IP=" + ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }


    /**
     * Builds a failure JSON with error_code "ext", the device ID, the current date and the message
     * after a fixed prefix, then saves it. It sends the JSON to Unity as loginCallBackFailure, or
     * restarts the host login activity with the same launch settings, the Light theme and action
     * "PlayID". The screen finishes on every path.
     */
    void callbackFail(String message){
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = sdf.format(cal.getTime());


        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("error_code", "ext");
            jsObj.put("inmd", "");
            jsObj.put("master_id", "");
            jsObj.put("user_id", "");
            jsObj.put("uuid", UniqueID.getDeviceId(this));
            jsObj.put("date", date);
            jsObj.put("key", "");
            jsObj.put("isGuest", "false");
            jsObj.put("errorMessage", "Ralvitec ID : " + message);
        }catch (JSONException e) {
            Log.d("PlaypassSDK", "Ralvitec ID JSON Exception" + e.getMessage());
            e.printStackTrace();
            finish();
        }
        try {
            Tools.writeToFile(String.valueOf(jsObj), PlayIDActivity.this);
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(jsObj));
            }else{
                Log.d("PlaypassSDK", "Ralvitec ID Back" + jsObj);
                Intent detailIntent = new Intent(getBaseContext(),
                        RalvitecLoginActivity.class);
                detailIntent.putExtra("loginCallBack", String.valueOf(jsObj));
                detailIntent.putExtra("md_partnerCode", m_partnerCode);
                detailIntent.putExtra("md_serviceID", m_serviceID);
                detailIntent.putExtra("md_secretKey", m_secretKey);
                detailIntent.putExtra("md_theme", "Light");
                detailIntent.putExtra("md_serverType", m_serverType);
                detailIntent.putExtra("md_action", "PlayID");
                startActivity(detailIntent);



            }
            Log.d("PlaypassSDK", "Ralvitec ID : "+message);
            finish();
        } catch (Error e) {
            Log.d("PlaypassSDK", "Ralvitec ID" + " Missing or Null Pointer Function On Unity3d");
            finish();
        }


    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package. Lookup failures are
     * ignored silently.
     */
    private void debugHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }


    /**
     * Background POST of one login request. The URL and the parameter map are fixed at
     * construction, and execute() is called with no arguments, so urls in doInBackground is empty.
     */
    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {

        private String m_Url;
        private HashMap m_HashMap;

        public f_TaskInstantiate_Post(String pUrl, HashMap<String, String> pHash) {
            this.m_Url = pUrl;
            this.m_HashMap = pHash;
        }

        /**
         * Runs on the UI thread before the request. The overlay stays up until onPostExecute hides
         * it, and the lock image blocks taps meanwhile.
         */
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread, so it must not touch views. Only "Test" uses getDataPost, and
         * any other server type uses getDataPostLive. The static m_GetExecuteText is written from
         * this thread.
         */
        protected String doInBackground(String... urls) {
            String value;
            if (m_serverType.equals("Test"))
                value = HttpManager.getDataPost(this.m_Url, this.m_HashMap);
            else
                value = HttpManager.getDataPostLive(this.m_Url, this.m_HashMap);

            m_GetExecuteText = value;
            return value;
        }

        /**
         * Back on the UI thread, the task removes itself from tasks. When none remain, it hides
         * the overlay and passes the raw response to f_LoginResult, and otherwise it only logs
         * that work is pending.
         */
        protected void onPostExecute(String result) {
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
                Log.d("PlaypassSDK", "Send Login Data : Task Finish ");
            } else
                Log.d("PlaypassSDK", "Send Login Data : Task not finnish ");
        }
    }

    /**
     * Shows the overlay, does no background work and passes an empty string to f_LoginResult,
     * where that empty reply fails to parse and goes to callbackFail.
     */
    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... urls) {
            return "";
        }

        protected void onPostExecute(String result) {
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }


}
