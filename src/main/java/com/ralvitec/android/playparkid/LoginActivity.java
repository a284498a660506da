/*
 * Runs a login screen that signs a user in with an email or phone number and password, or as a
 * guest, against a remote login endpoint, and reports the outcome to a Unity object. onCreate
 * reads launch extras into static fields and picks a test or live base URL. It then builds theme-
 * and orientation-specific drawable names from two prefixes, wires all the listeners, and may
 * start a login at once from saved data or the launch action. Each login path builds a form map
 * with an MD5 checksum and posts it through an AsyncTask. f_LoginResult parses the JSON reply,
 * saves it when needed, and calls back into Unity with loginCallBack or loginCallBackFailure.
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
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * Set to the current instance in onCreate, so code outside this class can reach the live
     * activity through a static reference.
     */
    public static LoginActivity loginActivity;
    RelativeLayout activity_login;
    ImageView mainBackground;

    ImageView headerimg;

    ProgressBar pg_Loading_Login;
    RelativeLayout frame_loading;
    ImageView img_loading_lock;

    FrameLayout fl_login_type_email;
    FrameLayout fl_login_type_phone;
    ImageView btn_login_type_email;
    ImageView btn_login_type_phone;
    TextView lbl_login_type_email;
    TextView lbl_login_type_phone;
    ImageView img_typelogin;

    FrameLayout fl_email_input;
    FrameLayout fl_phone_input;
    FrameLayout fl_password_input;
    ImageView border_email;
    ImageView border_phone;
    ImageView border_password;
    TextView lbl_split_panel;

    TextView lbl_DetailPage;

    EditText txt_Email;
    EditText txt_Phone;
    EditText txt_Password;
    TextView btn_ForgotPassword;

    ImageView img_Icon_Email;
    ImageView img_Icon_Phone;
    ImageView img_Icon_Password;

    TextView btn_LoginGuest;

    TextView btn_SignUp;
    Button btn_Back;
    Button btn_LoginPlayID;
    ImageView btn_LoginPlayID_BG;
    Button btn_ChangeLanguage;
    Button btn_ShowData;
    Button btn_GuestDelete;

    Button custom_fb, custom_gg;

    RelativeLayout frame_AlertPopup;
    Button btn_AlertClose;
    TextView lbl_AlertDetail;
    TextView lbl_URLCheck;

    TextView lbl_login_alert;

    //Flag Variable
    RelativeLayout frame_flag;
    ImageView img_Icon_Flag;
    ImageView img_flag_close;
    ImageView img_Icon_FlagSelect;
    private ImageView img_Icon_List;
    /**
     * Dial prefix put in front of a phone number at login; it is set by a tap on the country list
     * and reset to its default in onCreate.
     */
    String m_flag_buffer;

    /**
     * Base URL that every request path is appended to; it is chosen in onCreate from m_serverType.
     */
    String URLPath;
    String DataPack;
    /**
     * Shared by all three task classes: each removes itself on completion, and the response
     * reaches f_LoginResult only when the list is then empty.
     */
    List<f_TaskInstantiate_Post> tasks;
    //ParameterList
    public static String m_partnerCode;
    public static String m_serviceID;
    public static String m_secretKey;
    public static String m_theme;
    public String m_image64;
    public static String m_sceneName;
    /**
     * Holds "l" or "d". It is the first part of every theme-dependent drawable name, such as
     * "l_bgmaincolor".
     */
    public static String m_ThemePrefix;
    public static String m_ThemeColor;
    /**
     * Holds "p" for portrait or "l" for landscape. It follows the theme prefix in drawable names,
     * so dark portrait gives "dp_border_normal".
     */
    public static String m_OrientationPrefix;
    public static String m_serverType;
    public static String m_action;
    public static String g_ipAddress;

    /**
     * Device id taken from UniqueID when a login is sent; f_LoginResult adds it to the reply JSON
     * as "appKey".
     */
    private String ms_appKey;

    public static boolean isStart;

    private int RC_SIGN_IN = 777;
    private boolean isGGLoggedIn = true;

    /**
     * Written by onCreate and by each background task with the raw server response. It is static,
     * so other classes can read the last response text.
     */
    public static String m_GetExecuteText;

    /**
     * False by default, so the screen starts in phone mode; f_ChangeTypeLogin flips it and every
     * field and branch reads it to decide which input is live.
     */
    boolean isLoginEmailType;
    boolean isRalviTecLoggedIn;
    boolean isGuestLoggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before anything else, because the theme, server type and action
        // read below all come from them.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            m_partnerCode = b.getString("md_partnerCode");
            m_serviceID = b.getString("md_serviceID");
            m_secretKey = b.getString("md_secretKey");
            m_theme = b.getString("md_theme");
            m_image64 = b.getString("md_image64");
            m_sceneName = b.getString("md_scenename");
            m_serverType = b.getString("md_serverType");
            m_action = b.getString("md_action");
            isStart = true;

        }

        // Any theme other than "Light" counts as "Dark", so m_ThemeColor is always one of the two
        // values f_ChangeTheme accepts.
        m_ThemeColor = m_theme.equals("Light") ? "Light" : "Dark";

        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l";
        } else {
            m_ThemePrefix = "d";
        }
        m_GetExecuteText = "App Start";

        // Fixed once per onCreate; a rotation that recreates the activity picks the other prefix
        // and so a different set of drawables.
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        } else {
            m_OrientationPrefix = "l";
        }
        // The layout is found by name at run time; with prefix "l" this loads the resource named
        // activity_login_l.
        setContentView(getResources().getIdentifier("layout/activity_login_" + m_ThemePrefix, "layout", getPackageName()));

        loginActivity = this;
        activity_login = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_login_" + m_ThemePrefix, "layout", getPackageName()));

        Tools.loadLocale(this);

        mainBackground = (ImageView) findViewById(R.id.mainBackground);

        frame_flag = (RelativeLayout) findViewById(R.id.frame_flag);
        img_Icon_Flag = (ImageView) findViewById(R.id.img_Icon_Flag);
        img_flag_close = (ImageView) findViewById(R.id.img_flag_close);
        img_Icon_FlagSelect = (ImageView) findViewById(R.id.img_Icon_FlagSelect);
        // Default prefix, paired with the flag_th image set on the next line, until the user picks
        // from the country list.
        m_flag_buffer = "66";
        img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable",
                getPackageName()));

        // Each entry is a comma-separated string; the item listener reads field 0 as the dial
        // prefix and field 1 as the flag name.
        String[] CountryList = getResources().getStringArray(R.array.countrycodes);

        final ListView flagList = (ListView) findViewById(R.id.list_flag);

        // The adapter is built on ActivityController.root, not on this activity.
        CountriesListAdapter mAdapter = new CountriesListAdapter(ActivityController.root, CountryList);
        flagList.setAdapter(mAdapter);

        flagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);

                // Field 1 is lowercased and joined to "flag_", so an entry "A,B" loads the
                // drawable named flag_b.
                img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_"+adapter.getItemAtPosition
                        (position).toString().split(",")[1].toLowerCase(), "drawable", getPackageName()));

                // Field 0 of the same entry becomes the prefix, so an entry "A,B" sets
                // m_flag_buffer to "A".
                m_flag_buffer = adapter.getItemAtPosition(position).toString().split(",")[0];
            }
        });

        // Opening the country picker shows the list frame and its close button together; the close
        // button and a list pick hide both.
        img_Icon_FlagSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_flag.setVisibility(View.VISIBLE);
                img_flag_close.setVisibility(View.VISIBLE);
            }
        });

        img_flag_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);
            }
        });

        // Only the exact string "Test" selects the test base URL; any other server type, including
        // null-free values like "Live", uses the live base.
        if (m_serverType.equals("Test")) {
            URLPath = "http://203.0.113.10/";
        } else {
            URLPath = "https://api.service.example/";
        }

        DataPack = "";
        tasks = new ArrayList<>();

        DataPack = "";
        tasks = new ArrayList<>();

        btn_ShowData = (Button) findViewById(R.id.btn_ShowData);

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

        headerimg = (ImageView) findViewById(R.id.headerimg);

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
            public void onClick(View view) {
                Tools.f_ChangeLanguage(LoginActivity.this);
            }
        });

        m_GetExecuteText = "App Start";
        // The label reads "Local" only when the base URL holds "192.168", so neither base chosen
        // above gives "Local".
        if (URLPath.contains("192.168")) {
            lbl_URLCheck.setText("Local");
        } else {
            lbl_URLCheck.setText("Online");
        }

        // The views are looked up again and the same listeners are attached again; a view keeps
        // only one listener of each kind, so these replace the ones set above with identical
        // behaviour.
        frame_flag = (RelativeLayout) findViewById(R.id.frame_flag);
        img_Icon_Flag = (ImageView) findViewById(R.id.img_Icon_Flag);
        img_flag_close = (ImageView) findViewById(R.id.img_flag_close);
        img_Icon_FlagSelect = (ImageView) findViewById(R.id.img_Icon_FlagSelect);
        img_Icon_List = (ImageView) findViewById(R.id.img_Icon_List);
        m_flag_buffer = "66";

        flagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);

                img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_"+adapter.getItemAtPosition
                        (position).toString().split(",")[1].toLowerCase(), "drawable", getPackageName()));

                m_flag_buffer = adapter.getItemAtPosition(position).toString().split(",")[0];
            }
        });

        img_Icon_FlagSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_flag.setVisibility(View.VISIBLE);
                img_flag_close.setVisibility(View.VISIBLE);
            }
        });

        img_flag_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);
            }
        });

        // The prefix and flag are reset to their defaults on every onCreate, whether or not a
        // value was set before.
        if (m_flag_buffer == null) {
            m_flag_buffer = "66";
            img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable",
                    getPackageName()));
        }
        m_flag_buffer = "66";
        img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable",
                getPackageName()));

        // Loads the theme's text colours into ActivityController.themeData; f_InitializeUI and
        // f_ChangeTypeLogin read the m_ColorText fields from there.
        ActivityController.themeData.f_SetTextColor(m_ThemeColor);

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

        // Must run after all the views above are bound, because f_InitializeUI writes to most of
        // them.
        f_ChangeTheme(m_ThemeColor);


        // Returns early when email mode is already active, because f_ChangeTypeLogin toggles the
        // mode and clears the inputs; a tap on the active tab would otherwise switch away from it.
        fl_login_type_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoginEmailType == true) {
                    return;
                }
                f_ChangeTypeLogin();
            }
        });

        // Mirror of the email tab: it only toggles when the screen is in email mode.
        fl_login_type_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoginEmailType == false) {
                    return;
                }
                f_ChangeTypeLogin();
            }
        });

        // Swallows taps while the loading overlay is shown
        img_loading_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // The loading overlay starts hidden; onPreExecute of each task shows it and onPostExecute
        // hides it.
        frame_loading.setVisibility(View.GONE);

        btn_LoginGuest = (Button) findViewById(R.id.btn_LoginGuest);
        btn_GuestDelete = (Button) findViewById(R.id.btn_GuestDelete);
        btn_LoginGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_OnClickGuestLogin();
            }
        });

        // Overwrites the save file with a record whose first field is "9999". The startup check
        // below treats only "1000" and "2000" as saved logins, so no automatic login runs on the
        // next start.
        btn_GuestDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.writeToFile("9999:DeleteSave", LoginActivity.this);
            }
        });

        //Load stored user data
        String saveData = Tools.readFromFile(LoginActivity.this);
        // The first colon-separated field of the saved text picks the automatic login: "1000"
        // starts a password login with whatever the inputs hold, and "2000" starts a guest login.
        if (saveData.split(":")[0].equals("1000")) {
            f_OnClickRalviTecLogin();
            isRalviTecLoggedIn = true;
        } else if (saveData.split(":")[0].equals("2000")) {
            f_OnClickGuestLogin();
            isGuestLoggedIn = true;
        }

        // Opens the registration page in the device browser through an ACTION_VIEW intent; the
        // forgot-password button below does the same with a reset page.
        btn_SignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //웹으로 이동
                Intent SignUp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.service.example/register/registSelect.aspx?game=SampleIDAndroid"));
                startActivity(SignUp);
            }
        });

        btn_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ForgotPass = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.service.example/Member/resetSelect.aspx?game=SampleIDAndroid"));
                startActivity(ForgotPass);
            }
        });

        // The main login button goes through f_OnClickRalviTecLogin, which validates input before
        // anything is sent.
        btn_LoginPlayID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_OnClickRalviTecLogin();
            }
        });

        btn_Back.setVisibility(View.VISIBLE);

        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The popup is made INVISIBLE, not GONE, so it keeps its place in the layout.
        btn_AlertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frame_AlertPopup.setVisibility(View.INVISIBLE);
            }
        });

        btn_ShowData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A launch action of "Guest" starts a guest login straight away, after any automatic login
        // from the save file.
        if (m_action.equals("Guest")) {
            f_OnClickGuestLogin();
        }

        // Writes the app's signing-certificate hashes to the log each time the screen is created.
        debugHashKey();

        Log.d("PlaypassSDK","On Create Bind ID");
    }

    /**
     * Switches between the two login modes and flips isLoginEmailType at the end. The false branch
     * switches from phone to email. It highlights the email tab, clears email and password, shows
     * the email box and hides the country picker. The other branch does the reverse for phone.
     * Both reset the borders to normal and hide the alert.
     */
    void f_ChangeTypeLogin() {
        if (isLoginEmailType == false) {
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextHighlight));
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextBacklight));

            txt_Email.setText("");
            txt_Password.setText("");

            // The header image for the left tab is chosen by name, so dark portrait loads
            // "dp_typelogin_left".
            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix + "_typelogin_left","drawable",getPackageName()));
            fl_email_input.setVisibility(View.VISIBLE);
            fl_phone_input.setVisibility(View.GONE);
            border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_normal","drawable",getPackageName()));

            //Set FrameFlag
            frame_flag.setVisibility(View.GONE);
            img_flag_close.setVisibility(View.GONE);
        } else {
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextHighlight));
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextBacklight));

            txt_Phone.setText("");
            txt_Password.setText("");

            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix + "_typelogin_right","drawable",getPackageName()));
            fl_email_input.setVisibility(View.GONE);
            fl_phone_input.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix + "_border_normal","drawable",getPackageName()));
        }
        // Runs after the branch so the check above sees the old mode. If this toggle came first,
        // each branch would style the mode being left.
        lbl_login_alert.setVisibility(View.GONE);
        isLoginEmailType = !isLoginEmailType;
    }

    /**
     * Returns true, after showing a message and alert borders, on the first failed check. The
     * checks run in a fixed order: empty inputs for the current mode, phone digits in phone mode
     * only, then the password pattern. In email mode the address is only checked for being
     * non-empty. For example, phone "12a" with password "abc" fails the digit check and never
     * reaches the password check.
     */
    boolean f_InputWrong() {

        //when input empty
        if (isLoginEmailType == false && (txt_Phone.getText().toString().equals("") || txt_Password.getText().toString().equals(""))) {
            lbl_login_alert.setText(getString(R.string.login_phone_boxempty));
            lbl_login_alert.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            return true;
        } else if (isLoginEmailType == true && (txt_Email.getText().toString().equals("") ||
                txt_Password.getText().toString().equals(""))) {
            lbl_login_alert.setText(getString(R.string.login_email_boxempty));
            lbl_login_alert.setVisibility(View.VISIBLE);
            border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            return true;
        }

        //When input is wrong
        if (isLoginEmailType == false && !validatePhone(txt_Phone.getText().toString())) {
            lbl_login_alert.setText(getString(R.string.login_phone_failcharacter));
            lbl_login_alert.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            return true;
        }

        //When input is wrong
        if (!validatePassword(txt_Password.getText().toString())) {
            lbl_login_alert.setText(getString(R.string.login_password_failcharacter));
            lbl_login_alert.setVisibility(View.VISIBLE);
            (isLoginEmailType ? border_email : border_phone).setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
            return true;

        }
        return false;
    }

    public boolean validateEmail(String email) {
        // Regex string for the email
        Pattern VALID_EMAIL_ADDRESS_REGEX =
                // Initialize the pattern for the regex string
                Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

        //Finding the email
        return VALID_EMAIL_ADDRESS_REGEX.matcher(email).matches();
    }

    /**
     * Accepts 1 to 20 characters, each a letter, digit, underscore or hyphen; an empty string or a
     * space fails.
     */
    public boolean validatePassword(String password) {

        //Define the pattern with regex string
        Pattern PASSWORD_ADDRESS_REGEX =
                //Initialize the pattern for the regex string
                Pattern.compile("^([_A-Za-z0-9-]{1,20})$");

        //Finding the password
        return PASSWORD_ADDRESS_REGEX.matcher(password).matches();
    }

    /**
     * matches() must cover the whole string, so this accepts 1 to 15 digits only. "0812" passes,
     * while "+66812" and "" fail.
     */
    public boolean validatePhone(String phone) {

        Pattern PHONE_PATTERN = Pattern.compile("\\d{1,15}");
        return PHONE_PATTERN.matcher(phone).matches();
    }


    /**
     * Sets the drawable prefix from the colour name, loads that theme's text colours, then
     * restyles every view. Any value other than "Light" or "Dark" changes nothing but the log
     * line.
     */
    void f_ChangeTheme(String color) {
        if (color.equals("Light")) {

            m_ThemePrefix = "l";

            ActivityController.themeData.f_SetTextColor(color);
            f_InitializeUI();

        } else if (color.equals("Dark")) {

            m_ThemePrefix = "d";

            ActivityController.themeData.f_SetTextColor(color);
            f_InitializeUI();
        }

        Log.d("PlaypassSDK", "f_ChangeTheme Login : "+m_ThemePrefix+" "+ color);

    }
    /**
     * Restyles every themed view from m_ThemePrefix, m_OrientationPrefix and the colours in
     * ActivityController.themeData. The tab colours and header follow isLoginEmailType, so this
     * can run in either mode. All three borders go back to normal.
     */
    void f_InitializeUI() {
        mainBackground.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                "_bgmaincolor", "drawable", getPackageName()));
        if (isLoginEmailType == true) {
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextHighlight));
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextBacklight));
            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_typelogin_left","drawable",getPackageName()));
        } else {
            lbl_login_type_phone.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextHighlight));
            lbl_login_type_email.setTextColor(Color.parseColor(ActivityController
                    .themeData.m_ColorTextBacklight));
            img_typelogin.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                    m_OrientationPrefix +"_typelogin_right","drawable",getPackageName()));
        }

        btn_LoginPlayID.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextHighlight));
        btn_LoginPlayID.setBackgroundResource(getResources().getIdentifier("drawable/" +
                m_ThemePrefix + m_OrientationPrefix +"_login","drawable",getPackageName()));
        txt_Email.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        txt_Email.setHintTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNonSelect));
        txt_Phone.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        txt_Phone.setHintTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNonSelect));
        txt_Password.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        txt_Password.setHintTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNonSelect));
        lbl_DetailPage.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        btn_ForgotPassword.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        btn_SignUp.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));
        lbl_split_panel.setTextColor(Color.parseColor(ActivityController
                .themeData.m_ColorTextNormal));

        //Headerimg
        headerimg.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_ralvitec","drawable",getPackageName()));


        img_Icon_Email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_email","drawable",getPackageName()));
        img_Icon_Phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_mobile","drawable",getPackageName()));
        img_Icon_Password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_pass","drawable",getPackageName()));

        lbl_login_alert.setBackgroundResource(getResources().getIdentifier("drawable/" + m_ThemePrefix
                + "_bgalertcolor", "drawable", getPackageName()));
        lbl_login_alert.setTextColor(Color.parseColor(ActivityController.themeData
                .m_ColorTextAlert));
        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
    }

    /**
     * Joins the base URL and path directly, so the path is written without a leading slash because
     * URLPath ends in "/".
     */
    void f_SendLogin(String pPath, HashMap<String, String> pData) {
        requestData_Post(URLPath + pPath, pData);
    }

    /**
     * Sends a guest login with the fixed id and token "guest". The checksum is the MD5 of
     * "guest:guest:" + device id + ":" + partner + ":" + service + ":" + the current time, with
     * the secret key appended right after the time and no separator. The server recomputes this
     * from the same fields.
     */
    void f_OnClickGuestLogin() {
        lbl_login_alert.setVisibility(View.GONE);

        Calendar c = Calendar.getInstance();
        // The time is formatted "MM-dd-yyyy HH:mm:ss" with Locale.ENGLISH so the digits and layout
        // do not change with the device language; the same string is both hashed and sent as
        // "date".
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String timeFormat = sdf.format(c.getTime());

        String playerId = UniqueID.getDeviceId(LoginActivity.this);
        String serviceId = m_serviceID, partnerId = m_partnerCode;
        String hash = "guest:guest" + ":" + playerId + ":" + partnerId + ":" + serviceId + ":" + timeFormat + m_secretKey;
        String hashKeyMD5 = Tools.f_MD5Hash(hash);

        HashMap<String, String> keys = new HashMap<>();
        keys.put("id", "guest");
        keys.put("token", "guest");
        keys.put("appkey", playerId);
        keys.put("partnercode", partnerId);
        keys.put("date", timeFormat);
        keys.put("serviceid", serviceId);
        keys.put("key", hashKeyMD5);
        // Stored so f_LoginResult can add the device id to the reply as "appKey". isGuestLoggedIn
        // is likewise read there as "isGuest".
        ms_appKey = playerId;
        isGuestLoggedIn = true;

        //send data with HTTP POST
        f_SendLogin("PlayMobileLogin/CheckSumLogin.ashx", keys);
    }

    /**
     * Builds a delete request from the current mode's id and the MD5 of the password. It uses a
     * fixed service id and a checksum over fixed text plus the time, and posts to the
     * "DeleteGuest" path. The reply goes through the same f_LoginResult handling as a login.
     */
    void f_OnClickGuestDeleteData() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String timeFormat = sdf.format(c.getTime());

        String p_masterID = (isLoginEmailType == true) ? txt_Email.getText().toString() : txt_Phone.getText().toString();
        String serviceId = "206", p_inmd = Tools.f_MD5Hash(txt_Password.getText().toString());
        String hash = "ID:Token:YOUR_APP_KEY:PLAYPASS:" + serviceId + ":" + timeFormat + "YOUR_SECRET_KEY";
        String hashKeyMD5 = Tools.f_MD5Hash(hash);

        HashMap keys = new HashMap();
        keys.put("masterID", p_masterID);
        keys.put("inmd", p_inmd);
        keys.put("serviceID", serviceId);
        keys.put("key", hashKeyMD5);


        f_SendLogin("DeleteGuest", keys);
    }

    /**
     * Password login. It resets the borders, validates through f_InputWrong and builds the id from
     * email or prefix plus phone. It hashes the password with MD5 and signs id, password hash,
     * device id, partner, service and time with the secret key. The result is posted to the
     * checksum login path.
     */
    void f_OnClickRalviTecLogin() {
        lbl_login_alert.setVisibility(View.GONE);

        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix +"_border_normal","drawable",getPackageName()));

        String Idcode = (isLoginEmailType == true) ? txt_Email.getText().toString() : txt_Phone.getText().toString();

        if (f_InputWrong()) {
            return;
        }


        String phoneNumber;

        if (isLoginEmailType == false) {
            // f_InputWrong has already rejected an empty phone box, so charAt(0) finds a character
            // here; the catch marks the phone and password borders and stops the login.
            try {

                phoneNumber = txt_Phone.getText().toString();

                // Drop the leading zero before prefixing the country code
                if (phoneNumber.charAt(0) == '0') {
                    phoneNumber = phoneNumber.substring(1);
                }

                // The id is prefix plus national number, so with the default prefix "66" an input
                // of "0812345678" becomes "66812345678".
                Idcode = m_flag_buffer + phoneNumber;

            } catch (Exception ex) {

                border_phone.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                        m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
                border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                        m_OrientationPrefix +"_border_alert","drawable",getPackageName()));
                return;
            }

        }


        if (Idcode == "") {
            f_AlertMessage("Username Empty");
            return;
        }
        if (txt_Password.getText().toString() == "") {
            f_AlertMessage("Password Empty");
            return;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String timeFormat = sdf.format(c.getTime());

        // Parsing the formatted string back gives epoch milliseconds rounded down to the whole
        // second.
        Long time = null;
        try {
            Date dateNew = sdf.parse(timeFormat);
            time = dateNew.getTime();
        } catch (Exception ex) {

        }

        String timestamp = time.toString();


        String playerId = UniqueID.getDeviceId(LoginActivity.this);

        // Only this MD5 hex of the password is sent as "token" and used in the checksum; the plain
        // password never goes into the form.
        String txt_passwordHash = Tools.f_MD5Hash(txt_Password.getText().toString());

        String partnerId = m_partnerCode, serviceId = m_serviceID;
        // Fields are joined with ":" but the secret key follows the time directly. For id "X", the
        // string is "X:" + password hash + ":" + device id + ":" + partner + ":" + service + ":" +
        // time + secret.
        String hash = Idcode + ":" + txt_passwordHash + ":" + playerId + ":" + partnerId + ":" + serviceId + ":" + timeFormat + m_secretKey;
        String hashKeyMD5 = Tools.f_MD5Hash(hash);


        HashMap<String, String> keys = new HashMap<>();
        keys.put("id", Idcode);
        keys.put("token", txt_passwordHash);
        keys.put("appkey", playerId);
        keys.put("partnercode", partnerId);
        keys.put("date", timeFormat);
        keys.put("serviceid", serviceId);
        keys.put("key", hashKeyMD5);


        //save appKey
        ms_appKey = playerId;
        // Marks this as a non-guest login, so the reply carries "isGuest" as "false".
        isGuestLoggedIn = false;

        //send data with HTTP POST
        f_SendLogin("PlayMobileLogin/CheckSumLogin.ashx", keys);
    }

    /**
     * Reads "error_code" from the JSON reply and adds "appKey", "isGuest" and "isLogin" before
     * passing the text on. If parsing fails, code stays "" and the no-connection message is
     * chosen. For example, a reply of "" from f_CheckLoginStatus ends in that message.
     */
    void f_LoginResult(String result) {

        String message_result = "";
        String code = "";


        try {

            JSONObject jo = new JSONObject(result);
            code = jo.getString("error_code");

            jo.put("appKey", ms_appKey);
            jo.put("isGuest", String.valueOf(isGuestLoggedIn));
            jo.put("isLogin", "true");
            result = jo.toString();
        } catch (Exception e) {
            Log.d("PlaypassSDK", "Exception with : " + e);
        }


        // Codes "100", "200" and "201" write the enriched reply to the save file and set the login
        // flags, but leave the message empty. Since they are not "0", they still take the failure
        // path below.
        switch (code) {
            case "20001":
                message_result = "Login input invalid : ไม่พบ ID นี้ กรุณาลองใหม่อีกครั้ง";
                break;
            case "20002":
                message_result = "Email is in duplicate : ID นี้ login อยู่แล้ว";
                break;
            case "20003":
                message_result = "Username does not exist: ไม่พบ E-mail นี้";
                break;
            case "20004":
                message_result = "Username/Password Wrong : Username หรือ Password ผิดพลาด";
                break;
            case "20005":
                message_result = "User has baned : User ถูกระงับการใช้งาน";
                break;
            case "20008":
                message_result = "Email not verify : E-mail ยังไม่ Verify";
                break;
            case "20009":
                message_result = "Mobile not verify : เบอร์โทรยังไม่ Verifly";
                break;
            case "20099":
                message_result = "Else Error : พบปัญหา error อื่นๆ";
                break;
            case "30001":
                message_result = "MobileID not found : ไม่พบ Mobile ID.";
                break;
            case "30002":
                message_result = "update appkey failed : update appkey failed.";
                break;
            case "30003":
                message_result = "create inmd failed : ไม่สามารถสร้าง inmd ได้.";
                break;
            case "30004":
                message_result = "Game Service ID not found : Game Service ID not found.";
                break;
            case "30005":
                message_result = "UUID not found : UUID not found.";
                break;
            case "2xxxx":
                message_result = "Another Error on Login Database : พบ Error เกี่ยวกับ Database";
                break;
            case "3xxxx":
                message_result = "Another Error on MobileID DB : Another Error on MobileID DB.";
                break;
            case "40000":
                message_result = "Unexpected error.";
                break;
            case "10001":
                message_result = "Invalid request parameters. : ใส่ค่าที่ต้องการไม่ครบถ้วน";
                break;
            case "10002":
                message_result = "Invalid Key. : ค่าที่ส่งไม่ถูกต้อง กรุณาลองอีกครั้ง";
                break;
            case "10003":
                message_result = "IInvalid Key/ServiceID : Invalid Key/ServiceID";
                break;
            case "10004":
                message_result = "Invalid Time Format :  Invalid Time Format.";
                break;
            case "10005":
                message_result = "Invalid Game Service ID Format :  Invalid Game Service ID Format.";
                break;
            case "":
                message_result = "No internet connection or Server under maintenance,try again later";
                break;
            // Only code "0" counts as success: the activity is finished and Unity gets
            // loginCallBack. Every other code, including saved-data codes, goes to
            // loginCallBackFailure and the alert label.
            case "0":
                finish();
                message_result = "Login Success";
                break;
            case "100":
                Tools.writeToFile(result, LoginActivity.this);
                isRalviTecLoggedIn = true;
                break;
            case "200":
                Tools.writeToFile(result, LoginActivity.this);
                isGuestLoggedIn = true;
                break;
            case "201":
                Tools.writeToFile(result, LoginActivity.this);
                isGuestLoggedIn = false;
                break;
            default:
                message_result = "Unexpected data.";
                break;
        }
        Toast.makeText(this, message_result, Toast.LENGTH_LONG).show();

        if (Objects.equals(code, "0")) {
            // Live and test servers send the same message to the same Unity object; they differ
            // only in the log text.
            if(m_serverType.equals("Live")) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", result);
                Log.d("PlaypassSDK", "Play ID Login data Live:" + result);
            }
            else
            {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", result);
                Log.d("PlaypassSDK", "Play ID Login data Test:" + result);
            }
        }
        else
        {
            if(m_serverType.equals("Live")) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", result);
                Log.d("PlaypassSDK", "Play ID Login Failure data Live:" + result);
            }
            else
            {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", result);
                Log.d("PlaypassSDK", "Play ID Login Failuredata Test:" + result);
            }
            // The code is shown next to the text; an unknown code such as "99" reads "Unexpected
            // data.- code : 99".
            f_AlertMessage(message_result + "- code : " + code);
        }
    }

    /**
     * Writes the message to the alert label. It turns the email and password borders red, even in
     * phone mode. The message is logged only when the server type is "Test".
     */
    void f_AlertMessage(String pMessage) {

        if (m_serverType.equals("Test")) {
            Log.d("PlaypassSDK", "f_AlertMessage :" +pMessage);
        }

        lbl_login_alert.setText(pMessage);
        lbl_login_alert.setVisibility(View.VISIBLE);

        border_email.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/" + m_ThemePrefix +
                m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
    }

    /**
     * GET variant: starts a task that fetches the URI through HttpManager.getData; its reply is
     * handled by f_LoginResult in the same way as a POST reply.
     */
    void requestData(String uri) {
        f_TaskInstantiate f_TaskInstantiate = new f_TaskInstantiate();
        f_TaskInstantiate.execute(uri);
    }

    /**
     * Each call builds a new task, because an AsyncTask instance can only be executed once.
     */
    void requestData_Post(String uri, HashMap<String, String> hashMap) {
        f_TaskInstantiate_Post f_TaskInstantiate_post = new f_TaskInstantiate_Post(uri, hashMap);

        f_TaskInstantiate_post.execute();
    }

    /**
     * Closes the activity directly without calling the superclass; the back button in the layout
     * calls this too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns the host address of the first non-loopback address found over all interfaces, which
     * may be IPv4 or IPv6. It returns null when none exists or when listing the interfaces throws
     * SocketException.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();

                        Log.i("ContentValues", "***** IP=" + ipAddress);
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }


    /**
     * Logs, for each signing certificate, a Base64 SHA digest of its bytes under the tag
     * "KeyHash:". A missing package or digest algorithm is caught and ignored, so nothing is
     * logged in that case.
     */
    private void debugHashKey() {

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
        }

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so they can touch the loading overlay;
     * only doInBackground runs off that thread.
     */
    class f_TaskInstantiate extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String data = HttpManager.getData(params[0]);
            // Written from the background thread into a static field, so another thread reading it
            // may see the previous response.
            m_GetExecuteText = data;

            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    /**
     * POST task that carries its own URL and form map, so several requests can be built without
     * sharing fields.
     */
    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {
        private String m_Url;
        private HashMap m_HashMap;

        public f_TaskInstantiate_Post(String uri, HashMap<String, String> hashMap) {
            this.m_Url = uri;
            this.m_HashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs off the UI thread, so the blocking HTTP call does not freeze the screen while
            // the overlay shows.
            String data = HttpManager.getDataPost(m_Url, m_HashMap);
            m_GetExecuteText = data;

            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            // Same completion rule as the GET task: remove itself from tasks, and only when the
            // list is empty hide the overlay and hand the reply to f_LoginResult.
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }

    }

    /**
     * Returns an empty string without a request. f_LoginResult cannot parse "" as JSON, so code
     * stays "". The user then sees the no-connection message, and Unity gets loginCallBackFailure
     * with an empty result.
     */
    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            return "";
        }

        @Override
        protected void onPostExecute(String result) {

            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }
}
