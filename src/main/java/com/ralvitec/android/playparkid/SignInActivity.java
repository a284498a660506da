/*
 * Runs a Google sign-in for a game login SDK and hands the outcome either to Unity or back through
 * an Intent result. onCreate copies the launch extras into static fields, picks a themed layout
 * and a server base URL, and then configureGoogleSignIn signs out any cached Google account before
 * opening the Google account chooser. onActivityResult passes the chosen account to updateUI,
 * which builds a signed POST form and sends it on an AsyncTask; that task's onPostExecute gives
 * the server's JSON to gg_f_LoginResult, which branches on error_code. Failures end in
 * callbackFail, which builds an error JSON, delivers it and finishes the activity.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows only a loading overlay and a failure panel; the login form views are looked up but not
 * wired to actions in this class.
 */
public class SignInActivity extends Activity {

    /* Login UI*/
    RelativeLayout frame_loading;
    RelativeLayout process_done;
    ImageView img_loading_lock;
    ProgressBar pg_Loading_Login;
    EditText txt_Email;
    EditText txt_Phone;
    EditText txt_Password;
    ImageView border_email;
    ImageView border_phone;
    ImageView border_password;

    TextView lbl_split_panel;
    ImageView headerimg;

    ImageView img_Icon_Email;
    ImageView img_Icon_Phone;
    ImageView img_Icon_Password;
    Button btn_ShowData;
    TextView btn_SignUp;
    TextView btn_ForgotPassword;
    Button btn_Back;

    Button btn_LoginPlayID;
    ImageView btn_LoginPlayID_BG;


    RelativeLayout frame_AlertPopup;
    Button btn_AlertClose;
    TextView lbl_AlertDetail;

    /* Parameter */
    public String m_image64;
    /**
     * Base URL picked in onCreate from m_serverType and m_serviceID; it is the only target of the
     * login POST.
     */
    String URLPath;

    String DataPack;

    /**
     * Static, so it outlives this instance; besides picking the URL it selects the "313" branch in
     * gg_f_LoginResult.
     */
    public static String m_serviceID;
    public static String m_ThemeColor;     //Flag to setting  theme Light or Dark
    public static String m_ThemePrefix;

    public static String m_theme;
    public static String m_serverType;

    public static String m_OrientationPrefix; //Flag to setting  Landscape or Potrait
    public static String m_GetExecuteText;
    public static String m_sceneName;
    public static String m_action;
    public static boolean isStart;
    public static String g_ipAddress;


    private Button close_btn;
    private RelativeLayout process_cancel, process_fail;


    boolean isGuestLoggedIn;
    boolean isRalviTecLoggedIn;

    String m_flag_buffer;
    private RalvitecLoginActivity ralvitecLoginActivity;


    public static String m_partnerCode;
    public static String m_secretKey;

    /**
     * Set to the device id in updateUI and later added as "appKey" to the server's JSON in
     * gg_f_LoginResult.
     */
    private String ms_appKey;

    boolean isLoginEmailType;
    RelativeLayout frame_flag;
    ImageView img_flag_close;
    TextView lbl_login_alert;

    /**
     * Static handle to the latest instance, assigned in onCreate right after the layout is set.
     */
    public static SignInActivity signinActivity;

    TextView lbl_login_type_email;
    TextView lbl_login_type_phone;

    FrameLayout fl_email_input;
    FrameLayout fl_phone_input;

    Button btn_ChangeLanguage;
    Button btn_ChangeTheme;

    TextView lbl_URLCheck;

    Button btn_GuestDelete;
    TextView btn_LoginGuest;

    Button custom_fb;
    Button custom_gg;

    ImageView img_typelogin;
    ImageView mainBackground;

    //Google SDK
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult matches to recognise the Google chooser's result.
     */
    private int RC_SIGN_IN = 777;
    /**
     * Cleared only when updateUI receives a null account.
     */
    private boolean isGGLoggedIn = true;

    RelativeLayout activity_log_in;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When there are no extras, the static fields keep whatever values an earlier launch in
        // the same process left in them.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            m_partnerCode = extras.getString("md_partnerCode");
            m_serviceID = extras.getString("md_serviceID");
            m_secretKey = extras.getString("md_secretKey");
            m_theme = extras.getString("md_theme");
            m_image64 = extras.getString("md_image64");
            m_sceneName = extras.getString("md_scenename");
            m_serverType = extras.getString("md_serverType");
            m_action = extras.getString("md_action");
        }


        Log.d("PlaypassSDK", "Google Signin with m_partnerCode : " + m_partnerCode + " | m_serviceID : " + m_serviceID + " | m_theme : " + m_theme + " | m_server : " + m_serverType);


        //Setting Theme UI & Layout
        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l";
        } else {
            m_ThemePrefix = "d";
        }
        // The layout is resolved by name at runtime, giving activity_log_in_l for Light and
        // activity_log_in_d for anything else, case-sensitive; getIdentifier returns 0 if that
        // resource name is missing.
        setContentView(this.getResources().getIdentifier("layout/activity_log_in_" + m_ThemePrefix, "layout", this.getPackageName()));
        signinActivity = this;

        activity_log_in = findViewById(this.getResources().getIdentifier("layout/activity_log_in_" + m_ThemePrefix, "layout", this.getPackageName()));
        Tools.loadLocale(this);

        mainBackground = findViewById(R.id.mainBackground);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Example: service id "305" gives port 51305, because the id is appended after "51".
        // "259", "273", "287" and an empty id share port 50500, and "313" uses 51302. A server
        // type of exactly "Test" selects the plain HTTP host; any other value selects the HTTPS
        // host.
        if (m_serverType.equals("Test")) {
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
                    if (m_serviceID.equals(""))
                        URLPath = "http://203.0.113.46:50500/";
                    else
                        URLPath = "http://203.0.113.46:51" + m_serviceID + "/";
                    break;
            }
        } else {
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "https://api-mobile.example:50500/";
                    break;
                case "313":
                    URLPath = "https://api-mobile.example:51302/";
                    break;
                default:
                    if (m_serviceID.equals(""))
                        URLPath = "https://api-mobile.example:50500/";
                    else
                        URLPath = "https://api-mobile.example:51" + m_serviceID + "/";
                    break;
            }
        }

        DataPack = "";

        // Each AsyncTask below removes itself from this list in onPostExecute and handles its
        // result only when the list is then empty.
        tasks = new ArrayList<f_TaskInstantiate_Post>();

        btn_ShowData = (Button) findViewById(R.id.btn_ShowData);
        btn_SignUp = (TextView) findViewById(R.id.btn_SignUp);
        btn_ForgotPassword = (TextView) findViewById(R.id.btn_ForgotPassword);
        btn_Back = (Button) findViewById(R.id.btn_Back);
        btn_LoginPlayID = (Button) findViewById(R.id.btn_LoginPlayID);
        btn_LoginPlayID_BG = (ImageView) findViewById(R.id.btn_LoginPlayID_BG);

        frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);
        process_done = (RelativeLayout) findViewById(R.id.process_done);
        process_fail = (RelativeLayout) findViewById(R.id.process_fail);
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

        // The failure panel starts hidden; tapping it reopens the Google chooser instead of
        // closing.
        process_fail.setVisibility(View.GONE);

        process_fail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                f_GoogleLogin();
            }
        });


        frame_AlertPopup = (RelativeLayout) findViewById(R.id.frame_AlertPopup);
        btn_AlertClose = (Button) findViewById(R.id.btn_AlertClose);
        lbl_AlertDetail = (TextView) findViewById(R.id.lbl_AlertDetail);


        // Stored in a static field; onConfigurationChanged keeps it current, but no layout is
        // reloaded with it.
        int mode = getResources().getConfiguration().orientation;
        if (mode == Configuration.ORIENTATION_PORTRAIT)
            m_OrientationPrefix = "p";
        else
            m_OrientationPrefix = "l";

        m_ThemeColor = m_theme;

        close_btn = (Button) this.findViewById(R.id.btn_Back);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // btn_Back is reassigned here to the failure panel's close button, so after onCreate it no
        // longer refers to R.id.btn_Back; close_btn holds that one.
        btn_Back = (Button) this.findViewById(R.id.fail_btn_Close);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Swallow clicks on the loading overlay
        img_loading_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The overlay stays hidden only until configureGoogleSignIn shows it a moment later.
        frame_loading.setVisibility(View.GONE);
        Log.d("PlaypassSDK", "Google Sign in Activity!");
        configureGoogleSignIn();
    }


    //Process check first time ? login : prepare login

    private void configureGoogleSignIn() {
        // DEFAULT_SIGN_IN plus requestEmail gives the account id, basic profile and email that
        // updateUI reads; no server auth code or ID token is requested.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Log.d("PlaypassSDK", "configureGoogleSignIn finnish!");

        //Sign Out First time
        frame_loading.setVisibility(View.VISIBLE);
        process_done.setVisibility(View.GONE);
        // Signing out first makes the chooser ask for an account instead of reusing the last one.
        // The chooser opens only from the listener's success branch, or from the catch block if
        // signOut throws synchronously.
        try {
            mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.e("PlaypassSDK", "Prepare Google - Logout Success");
                        f_GoogleLogin();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("PlaypassSDK", "Prepare Google - Not Login" + e);
            f_GoogleLogin();
        }

    }
    //              SDK Process Sign in! For first time && change account
    private void f_GoogleLogin() {
        // Also called from the failure panel's click handler, so a user can retry with another
        // account.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
         // GoogleSignIn.getSignedInAccountFromIntent returns an already completed task, so
         // handleSignInResult can read it at once. The overlay is hidden before the result is
         // inspected.
         if (requestCode == RC_SIGN_IN) {
             frame_loading.setVisibility(View.GONE);
             Task<GoogleSignInAccount> task= GoogleSignIn.getSignedInAccountFromIntent(data);
             try {
                 handleSignInResult(task);
             } catch (Exception e) {
                 callbackFail(" Google handleSignInResult Null" + e.getMessage());
             }
         } else {
             // Any other request code is reported as a failure, which finishes this activity.
             callbackFail(" Google Callback onActivityResult Null RC_SIGN_IN");

         }
    }
    //              Google sign in result, pass the account to updateUI
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows the sign-in failure, such as a cancelled chooser, as
            // ApiException; other runtime exceptions reach the catch in onActivityResult instead.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(account);
            Log.d("PlaypassSDK","GoogleSignInAccount handleSignInResult Success");
        } catch (ApiException e) {
            callbackFail("ApiException with : " + e.getMessage());
        }

    }

    //              SDK Process Sign out! When sign out
    private void f_GoogleLogOut() {
        // When sign-out succeeds, updateUI(null) runs, and that finishes the activity.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()){
                            Log.d("PlaypassSDK","Prepare Google Signin");
                            updateUI(null);
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When Landscape

            m_OrientationPrefix = "l";

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // When Portrait

            m_OrientationPrefix = "p";

        }
    }

    /**
     * A non-null account is turned into a signed login POST; a null account only hides the overlay
     * and finishes.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            if (m_serverType.equals("Test")) {
                Log.d("PlaypassSDK", " Google Sign In : " + account);
            }

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
            String formattedDate = df.format(c.getTime());

            String PlaypassDeivceUniqueID = UniqueID.getDeviceId(this);


            String ggID = account.getId();
            String ggEmail = account.getEmail();
            String ggName;
            // Objects.equals with "" is false for null, so a null display name is kept as null and
            // only an empty string gets the placeholder; the same holds for the given and family
            // names below.
            if (!Objects.equals(account.getDisplayName(),""))
                ggName = account.getDisplayName();
             else
                ggName = "Not-SetName";

            String ggGivenName;
            if (!Objects.equals(account.getGivenName(),""))
                ggGivenName = account.getGivenName();
            else
                ggGivenName = "NotSet-GivenName";

            String ggFamilyName;
            if (!Objects.equals(account.getFamilyName(),""))
                ggFamilyName = account.getFamilyName();
            else
                ggFamilyName = "NotSet-FamilyName";

            // String.valueOf turns a missing photo Uri into the text "null" rather than a null
            // value.
            String ggProfileImage = String.valueOf(account.getPhotoUrl());
            // Combines the Account's text form, "@", the device id and the timestamp, so the token
            // changes every second.
            String ggAccessToken = account.getAccount() + "@" + PlaypassDeivceUniqueID + formattedDate;

            Log.d("PlaypassSDK", " Google Login getServerAuthCode : " + account.getIdToken() + "data : " + ggName);

            //get Ip address
            String g_ipAddress = getLocalIpAddress();
            if (m_serverType.equals("Test")) {
                Log.d("PlaypassSDK", " Google Login Ip : " + g_ipAddress + "data : " + ggName);
            }
            String g_service_id = m_serviceID;
            // Master id is "INGG." followed by the Google account id, e.g. "INGG.123".
            String g_masterid = "INGG." + account.getId();
            String ggLanguage = "TH";
            HashMap<String, String> postData = new HashMap<>();
            postData.put("action", "GGLOGIN");
            postData.put("ggID", ggID);
            postData.put("email", ggEmail);
            postData.put("verified_email", "0");
            postData.put("name", ggName);
            postData.put("given_name", ggGivenName);
            postData.put("family_name", ggFamilyName);
            postData.put("link", "No Link grant Permission");
            postData.put("picture", ggProfileImage);
            postData.put("gender", "0");
            postData.put("locale", ggLanguage);
            postData.put("mobile", "0");
            postData.put("mobile_country", ggLanguage);
            postData.put("mobile_status", "0");
            postData.put("access_token", ggAccessToken);
            postData.put("ip_address", g_ipAddress);
            postData.put("login_date", formattedDate);
            postData.put("gameid", g_service_id);
            postData.put("masterid", g_masterid);
            postData.put("appkey", PlaypassDeivceUniqueID);

            // The hash input mirrors the posted values in field order, joined by ":" with the
            // fixed values written inline: ggID:email:0:name:given:family:No Link grant
            // Permission:picture:0:TH:0:TH:0:token:ip:date:gameid:masterid:deviceid, then the
            // secret key appended with no separator. Changing any posted value without changing
            // this string makes "key" disagree with the fields.
            String final_hash = Tools.f_MD5Hash(ggID + ":" + ggEmail + ":0:" + ggName + ":" + ggGivenName + ":" + ggFamilyName + ":No Link grant Permission:" + ggProfileImage + ":0:" + ggLanguage + ":0:" + ggLanguage + ":0:" + ggAccessToken + ":" + g_ipAddress + ":" + formattedDate + ":" + g_service_id + ":" + g_masterid + ":" + PlaypassDeivceUniqueID + m_secretKey);


            postData.put("key", final_hash);
            ms_appKey = PlaypassDeivceUniqueID;
            gg_f_SendLogin(postData);

            // AsyncTask.execute runs onPreExecute on this thread before returning, so this hides
            // the overlay that the task just showed.
            frame_loading.setVisibility(View.GONE);

        } else {
            isGGLoggedIn = false;
            frame_loading.setVisibility(View.GONE);
            if (m_serverType.equals("Test"))
                Log.d("PlaypassSDK", "Cannot Sign In Google");
            finish();
        }
    }

    void f_InitializeUI() {
        // Picks l_bgmaincolor or d_bgmaincolor by the theme prefix.
        mainBackground.setImageResource(this.getResources().getIdentifier("drawable/" + m_ThemePrefix + "_" + "bgmaincolor", "drawable", this.getPackageName()));
    }

    void gg_f_SendLogin(HashMap<String,String> post){
        requestData_Post(URLPath, post);
    }

   /**
    * Shows the alert popup with the given text.
    */
   void f_AlertMessage(String data) {
       lbl_AlertDetail.setText(data);
       frame_AlertPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Adds appKey, isGuest=false and isLogin=true to the server JSON, so every consumer of data
     * receives those fields. Missing error_code or master_id throws during parsing, which goes to
     * callbackFail and returns; the empty-string case below is reached only when the JSON itself
     * carries an empty error_code.
     */
    void gg_f_LoginResult(String data) {

        String error_code = "";
        String master_id = "";

        try {
            JSONObject json_data = new JSONObject(data);
            error_code = json_data.getString("error_code");
            master_id = json_data.getString("master_id");
            json_data.put("appKey", ms_appKey);
            json_data.put("isGuest", "false");
            json_data.put("isLogin", "true");
            data = json_data.toString();

        } catch (Exception e) {
            Log.d("PlaypassSDK", "Exception with : " + e);
            callbackFail("Exception with : " + e);
            return;
        }
        switch (error_code) {
            case "0":  //Master Login

                isGuestLoggedIn = false;
                isRalviTecLoggedIn = true;

                // Service "313" skips the agreement step: under Unity the JSON goes straight to
                // loginCallBack, and the break inside the try leaves the switch.
                if (m_serviceID.equals("313")) {
                    try {
                        if (ActivityController.unitySDK) {
                            UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", data);
                            finish();
                            break;
                        }

                        // Otherwise the login activity's static instance is finished and the root
                        // activity's intent is started again with action CheckLogin and the JSON.
                        // The catch below handles only java.lang.Error, not exceptions.
                        RalvitecLoginActivity.playpasssdk.finish();

                        Intent in = new Intent(ActivityController.root.getIntent());
                        in.putExtra("loginCallBack", data);
                        in.putExtra("LOGIN_INT_KEY", 1);
                        in.setAction("CheckLogin");
                        startActivity(in);
                    } catch (Error e) {
                        Log.d("PlaypassSDK", "Google Exception with : " + e.getMessage());
                        finish();
                    }
                }
                else{                   //Agreement
                    // Every other service saves the JSON to a file and opens the agreement screen
                    // for this master id before finishing.
                    Tools.writeToFile(data, this);
                    AgreementCall(master_id);
                    finish();
                }
                
                break;

            case "":  //Error no internet
                Toast.makeText(this, "Unable connect to server or no internet connection", Toast.LENGTH_LONG).show();
                LoginFailed(data, "Unable connect to server or no internet connection");
                break;
            // Codes "100", "200" and "201" save the JSON and are reported as failures; the flags
            // are set after LoginFailed has requested finish, which takes effect only after this
            // method returns.
            case "100":

                Tools.writeToFile(data, this);
                LoginFailed(data, "Guest Login");
                isRalviTecLoggedIn = true;
                break;
            case "200":
                Tools.writeToFile(data, this);
                LoginFailed(data, "Guest Login");
                isGuestLoggedIn = true;
                break;
            case "201": //Guest Delete Data
                Tools.writeToFile(data, this);
                LoginFailed(data, "Guest Delete Data");
                isGuestLoggedIn = false;
                break;
            case "10001":  //invalid request data
                LoginFailed(data, "Invalid request parameters. (" + error_code + ")");
                break;
            case "10002":   //key miss mach
                LoginFailed(data, "Key Miss Match  (" + error_code + ")");
                break;
            case "10003":
                LoginFailed(data, "Invalid Key/ServiceID. (" + error_code + ")");
                break;
            case "10004":     //time format miss mach
                LoginFailed(data, "Invalid Time Format. (" + error_code + ")");
                break;
            case "10005":      //game service ID format miss mach
                LoginFailed(data, "Invalid Game Service ID Format. (" + error_code + ")");
                break;
            case "20001":      // mobile account not active
                LoginFailed(data, "Mobile Account not use. (" + error_code + ")");
                break;
            case "20002":      // mobile acount not found
                LoginFailed(data, "Mobile Account  not found. (" + error_code + ")");
                break;
            case "20003":      // Game ServiceID not found
                LoginFailed(data, "Game ServiceID not found. (" + error_code + ")");
                break;
            case "20004":      //Key not Found
                LoginFailed(data, "Appkey not found. (" + error_code + ")");
                break;
            case "40000":
                // Goes to callbackFail directly; LoginFailed differs only by wrapping that call in
                // a catch for Error.
                callbackFail("Error Exception with : Unexpected error. (" + error_code + ")");
                break;
            default:
                LoginFailed(data, "Unexpected data.");
        }
    }

    //Agreement Activity
    void AgreementCall(String masterid)
    {

        // The agreement screen always gets the Light theme, whatever m_theme is, and receives this
        // activity's class name.
        Intent agreementIntent = new Intent(this, AgreementActivity.class);
        agreementIntent.putExtra("md_partnerCode",m_partnerCode);
        agreementIntent.putExtra("md_serviceID",m_serviceID);
        agreementIntent.putExtra("md_masterid",masterid);
        agreementIntent.putExtra("md_secretKey",m_secretKey);
        agreementIntent.putExtra("md_theme","Light");//md_theme
        agreementIntent.putExtra("md_serverType", m_serverType);
        agreementIntent.putExtra("md_action","Agreement");
        agreementIntent.putExtra("md_class_name",this.getLocalClassName());
        startActivity(agreementIntent);
    }
    /**
     * Signs out of Google first; that sign-out's completion calls updateUI(null), which finishes
     * this activity.
     */
    void gg_SendLoginResult(String data, String message) {
        try {
            f_GoogleLogOut();
            Toast.makeText(this, "Google Sign in Success", Toast.LENGTH_LONG).show();

            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", data);
                finish();
            } else {
                // Outside Unity the login activity's own intent carries the JSON and is set as
                // this activity's RESULT_OK data.
                Intent in = RalvitecLoginActivity.playpasssdk.getIntent();
                in.putExtra("loginCallBack", data);
                setResult(Activity.RESULT_OK, in);
                RalvitecLoginActivity.playpasssdk.finish();
                finish();
            }


        } catch (Error e) {
            String log = "Google on error" + e.getMessage();
            Log.d("PlaypassSDK", log);
            LoginFailed("", log);
        }
    }

    /**
     * Only the message is passed on; data does not reach callbackFail.
     */
    void LoginFailed(String data, String message) {
        try {
            callbackFail(message);
        } catch (Error e) {
            Log.d("PlaypassSDK", "Google Signin :" + message + " With Error:" + e.getMessage().toUpperCase());
            finish();
        }
    }

    /**
     * Builds an error JSON with error_code "ext", empty id and key fields, the device uuid, a
     * timestamp in MM-dd-yyyy HH:mm:ss form, and the reason prefixed with "Google Sign In : ".
     */
    void callbackFail(String reason) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = df.format(c.getTime());

        String uuid = UniqueID.getDeviceId(this);
        JSONObject callback;

        callback = new JSONObject();
        try {

            callback.put("error_code", "ext");
            callback.put("inmd", "");

            callback.put("master_id", "");
            callback.put("user_id", "");

            callback.put("uuid", uuid);
            callback.put("date", date);
            callback.put("key", "");
            callback.put("isGuest", "false");
            callback.put("errorMessage", "Google Sign In : " + reason);
        } catch (JSONException e) {
            Log.d("PlaypassSDK", "RalvitecID JSONException" + e);
            e.printStackTrace();
            finish();
        }

        try {
            // Unity receives the JSON through loginCallBackFailure; otherwise it travels in this
            // activity's launch intent under RESULT_CANCELED. Both branches finish the activity.
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(callback));
                finish();
                Log.d("PlaypassSDK", "Google Sign In : " + reason);

            } else {
                Intent in = getIntent();
                in.putExtra("loginCallBack", String.valueOf(callback));
                setResult(Activity.RESULT_CANCELED, in);
                finish();
            }

        } catch (Error e) {
            Log.d("PlaypassSDK", "Google Sign In : " + e.getMessage());
            finish();
        }

    }

    /**
     * Runs a GET through f_TaskInstantiate, whose result also goes to gg_f_LoginResult.
     */
    void requestData(String uri) {

        f_TaskInstantiate mt = new f_TaskInstantiate();
        mt.execute(uri);
    }

    List<f_TaskInstantiate_Post> tasks;

    /**
     * A new task is made per call; the URL and form are passed through the constructor because
     * execute() is called with no arguments.
     */
    void requestData_Post(String uri, HashMap<String, String> postData) {

        f_TaskInstantiate_Post mt = new f_TaskInstantiate_Post(uri, postData);
        mt.execute();
    }

    void f_AT_CheckLogin(String uri) {
        f_CheckLoginStatus mt = new f_CheckLoginStatus();
        mt.execute(uri);
    }

    /**
     * doInBackground returns "", so gg_f_LoginResult fails to parse it and reports the failure
     * through callbackFail.
     */
    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return "";
        }


        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                gg_f_LoginResult(result);
            }
        }
    }
    /**
     * Same as f_CheckLoginStatus: it shows the overlay and passes an empty result to
     * gg_f_LoginResult.
     */
    class g_CheckLoginStatus extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return "";
        }


        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                gg_f_LoginResult(result);
            }
        }
    }
    class f_TaskInstantiate extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String getData = "";
            // Server type "Test" uses HttpManager.getData, and any other value uses getDataLive.
            if (m_serverType.equals("Test"))
                getData = HttpManager.getData(params[0]);
            else
                getData = HttpManager.getDataLive(params[0]);
            // The raw response is also kept in the static m_GetExecuteText for other code to read.
            m_GetExecuteText = getData;
            return getData;
        }

        @Override
        protected void onPostExecute(String result) {
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                gg_f_LoginResult(result);
            }
        }

    }

    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {

        /**
         * Form fields captured at construction and read on the background thread.
         */
        private HashMap<String, String> m_HashMap;
        private String m_Url;

        public f_TaskInstantiate_Post(String url, HashMap<String, String> hashMap) {
            m_Url = url;
            m_HashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... strings) {

            // Runs off the main thread, so it must not touch views; the response is handed back
            // through onPostExecute.
            String Data = HttpManager.getDataPost(m_Url, m_HashMap);
            m_GetExecuteText = Data;
            return Data;
        }

        @Override
        protected void onPostExecute(String result) {
            //process message
            tasks.remove(this);
            // onPostExecute runs on the main thread, so the overlay and the result handling can
            // touch views here.
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                gg_f_LoginResult(result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so a caller waiting for a result gets RESULT_CANCELED with
        // no data and no JSON.
        finish();
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv6 or
     * link-local; returns null when none is found or listing the interfaces throws
     * SocketException.
     */
    public String getLocalIpAddress() {
        try{
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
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

}
