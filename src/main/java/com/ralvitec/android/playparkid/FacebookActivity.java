/*
 * Signs a user in to the game back end using Facebook profile data received as intent extras, then
 * reports the outcome to whichever host started the flow. onCreate copies the extras into static
 * fields, picks the themed layout and the server base URL from the server type and service ID, and
 * then calls f_facebookLogin. f_facebookLogin builds a signed FBLOGIN form and posts it on a
 * background thread through f_TaskInstantiate_Post. The reply returns on the UI thread to
 * f_LoginResult, which forwards success to Unity or the root activity, opens AgreementActivity, or
 * sends the error through callbackFail. The fields are static, so each onCreate overwrites the
 * values other classes see.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {


    /**
     * Request settings copied from the launching intent in onCreate; they are static, so they hold
     * the values of the most recently created instance.
     */
    public static String m_partnerCode;
    public static String m_serviceID;
    public static String m_secretKey;
    public static String m_theme;
    public static String m_sceneName;
    public static String m_serverType;
    public static String m_action;

    /**
     * Text colour theme handed to ActivityController.themeData; onCreate falls back to "Light"
     * when nothing has set it.
     */
    public static String m_ThemeColor;

    /**
     * Single-letter prefixes: the theme gives "l" or "d", which selects activity_face_l or
     * activity_face_d, and the orientation gives "p" or "l".
     */
    public static String m_ThemePrefix;
    public static String m_OrientationPrefix;

    /**
     * Facebook profile values from the extras. The name fields pass through
     * ActivityController.toUnicode; the others are stored as received and may be null.
     */
    public static String fd_FBID;
    public static String fd_FBToken;
    public static String fd_name;
    public static String fd_firstName;
    public static String fd_lastName;
    public static String fd_link;
    public static String fd_birthday;
    public static String fd_gender;
    public static String fd_email;
    public static String fd_timezone;
    public static String fd_locale;
    public static String fd_verify;
    /**
     * fd_ipAddress is filled from the extras, but the login request takes its IP from
     * getLocalIpAddress instead.
     */
    public static String fd_ipAddress;
    public static String g_ipAddress;
    boolean isIsStart;
    public static boolean isStart = false;
    boolean isRalviTecLoggedIn;
    boolean isGuestLoggedIn;


    private Button btn_Back;


    /**
     * Raw text of the most recent HTTP reply, written on the background thread by the request
     * tasks.
     */
    public static String m_GetExecuteText;
    /**
     * Base server URL chosen in onCreate; each request path is appended to it.
     */
    String URLPath;

    ImageView mainBackground;
    RelativeLayout frame_loading;
    private RelativeLayout process_done, process_fail;

    private boolean isGGLoggedIn = true;
    public static FacebookActivity facebookActivity;
    RelativeLayout activity_facebook;

    private Button btn_Close;
    /**
     * Device ID sent as appkey; f_LoginResult copies it into the stored reply under appKey.
     */
    private String ms_appKey;

    /**
     * Outstanding requests; a task's onPostExecute removes itself and passes its result on only
     * when the list is empty.
     */
    List<f_TaskInstantiate_Post> tasks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();

        // Without extras nothing can be read, so the failure is reported and setup stops before
        // any layout is set.
        if (bundle == null) {
            callbackFail("Error extras null");
            return;
        } else {
            m_partnerCode = bundle.getString("md_partnerCode");
            m_serviceID = bundle.getString("md_serviceID");
            m_secretKey = bundle.getString("md_secretKey");
            m_theme = bundle.getString("md_theme");
            m_sceneName = bundle.getString("md_scenename");
            m_serverType = bundle.getString("md_serverType");
            m_action = bundle.getString("md_action");
            fd_FBID = bundle.getString("f_FBID");
            fd_FBToken = bundle.getString("f_FBToken");
            // requireNonNull makes a missing name, first-name or last-name extra throw
            // NullPointerException here instead of passing null to toUnicode.
            fd_name = ActivityController.toUnicode(Objects.requireNonNull(bundle.getString("f_name")));
            fd_firstName = ActivityController.toUnicode(Objects.requireNonNull(bundle.getString("f_firstName")));
            fd_lastName = ActivityController.toUnicode(Objects.requireNonNull(bundle.getString("f_lastName")));
            fd_link = bundle.getString("f_link");
            fd_birthday = bundle.getString("f_birthday");
            fd_gender = bundle.getString("f_gender");
            fd_email = bundle.getString("f_email");
            fd_timezone = bundle.getString("f_timezone");
            fd_locale = bundle.getString("f_locale");
            fd_verify = bundle.getString("f_verify");
            fd_ipAddress = bundle.getString("f_ipAddress");
        }


        isGGLoggedIn = false;
        // The theme extra must be present; any value other than "Light" selects the dark prefix.
        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l";
        } else {
            m_ThemePrefix = "d";
        }

        // The layout is looked up by name at runtime, so renaming activity_face_l or
        // activity_face_d is not caught at compile time.
        setContentView(getResources().getIdentifier("layout/activity_face_" + m_ThemePrefix, "layout", getPackageName()));

        facebookActivity = this;
        activity_facebook = findViewById(getResources().getIdentifier("layout/activity_face_" + m_ThemePrefix, "layout", getPackageName()));

        Tools.loadLocale(this);
        mainBackground = findViewById(R.id.mainBackground);
        frame_loading = findViewById(R.id.frame_loading);
        process_done = findViewById(R.id.process_done);
        process_fail = findViewById(R.id.process_fail);
        btn_Back = findViewById(R.id.btn_Back);
        // The back button reports a user cancel to the caller, whereas the system back key in
        // onBackPressed only finishes.
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackFail("Cancel by user");
            }
        });

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Other services use a port derived from their service ID
        if (m_serverType.equals("Test")) {
            // The test type selects the test host and any other type selects the live host. IDs
            // 259, 273 and 287 share port 50500 and 313 uses 51302; for other IDs the ID text is
            // appended to "51", so ID "234" gives port 51234, and an empty ID falls back to 50500.
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "http://203.0.113.10:50500/";
                    break;

                case "313":
                    URLPath = "http://203.0.113.10:51302/";
                    break;
                default:
                    if (m_serviceID.equals("")) {
                        URLPath = "http://203.0.113.10:50500/";
                    } else {
                        URLPath = "http://203.0.113.10:51" + m_serviceID + "/";
                    }
                    break;
            }

        } else {

            // Same port rules as the test branch, but against the live HTTPS host.
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "https://api.gameservice.example:50500/";
                    break;
                case "313":
                    URLPath = "https://api.gameservice.example:51302/";
                    break;
                default:
                    if (m_serviceID.equals("")) {
                        URLPath = "https://api.gameservice.example:50500/";
                    } else {
                        URLPath = "https://api.gameservice.example:51" + m_serviceID + "/";
                    }
                    break;
            }
        }
        tasks = new ArrayList<>();
        m_GetExecuteText = "App Start";
        // The orientation prefix is set once here and kept current by onConfigurationChanged.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";

        } else {
            m_OrientationPrefix = "l";
        }

        if (FacebookActivity.m_ThemeColor == null) {
            FacebookActivity.m_ThemeColor = "Light";
        }

        // The text colour is applied before login, and the request is sent straight from onCreate
        // with no user input.
        ActivityController.themeData.f_SetTextColor(FacebookActivity.m_ThemeColor);
        f_facebookLogin();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration nConf) {
        super.onConfigurationChanged(nConf);
        // Orientations other than landscape and portrait leave the prefix unchanged.
        if (nConf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FacebookActivity.m_OrientationPrefix = "l";
        } else if (nConf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            FacebookActivity.m_OrientationPrefix = "p";
        }

    }

    /**
     * Reports a failure and closes this screen. Under Unity the JSON goes to the
     * loginCallBackFailure method of the PlaypassSDK object; otherwise
     * RalvitecLoginActivity.playpasssdk is finished and the root activity's intent is restarted
     * with action CheckLogin, the JSON and LOGIN_INT_KEY 0.
     */
    public void callbackFail(String message) {
        Calendar calendar = Calendar.getInstance();
        // A fixed English locale keeps the month-day-year, 24-hour timestamp independent of the
        // device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String strDate = dateFormat.format(calendar.getTime());

        JSONObject jsonResult = new JSONObject();

        try {
            // Error code "ext", empty identity fields and isGuest "false" mark a local failure;
            // the message is prefixed with "Facebook ID : ".
            jsonResult.put("error_code", "ext");
            jsonResult.put("inmd", "");
            jsonResult.put("master_id", "");
            jsonResult.put("user_id", "");
            jsonResult.put("uuid", UniqueID.getDeviceId(this));
            jsonResult.put("date", strDate);
            jsonResult.put("key", "");
            jsonResult.put("isGuest", "false");
            jsonResult.put("errorMessage", "Facebook ID : " + message);
        } catch (JSONException e) {
            Log.d("PlaypassSDK", "RalvitecID callbackFail Error " + e.getMessage());
            e.printStackTrace();
            finish();
        }

        // Only Error subclasses are caught here; the handler logs and still finishes the activity.
        try {
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(jsonResult));
            } else {
                RalvitecLoginActivity.playpasssdk.finish();
                Intent intent = new Intent(ActivityController.root.getIntent());
                intent.putExtra("loginCallBack", String.valueOf(jsonResult));
                intent.putExtra("LOGIN_INT_KEY", 0);
                intent.setAction("CheckLogin");
                startActivity(intent);
            }

            Log.d("PlaypassSDK", "Facebook ID : " + message);
            finish();

        } catch (Error ex) {
            Log.d("PlaypassSDK", "Facebook ID" + " Missing or Null Pointer Function On Unity3d");
            finish();
        }


    }


    /**
     * Appends tURLPath to the base URL and posts mData asynchronously; the reply arrives later in
     * f_LoginResult.
     */
    void f_SendLogin(String tURLPath, HashMap mData) {
        requestData_Post(URLPath + tURLPath, mData);
    }


    /**
     * Parses the server reply, adds appKey, isGuest "false" and isLogin "true", then dispatches on
     * error_code. A reply that is not JSON, or that lacks error_code or master_id, ends in
     * callbackFail before any dispatch.
     */
    void f_LoginResult(String tData) {
        String tRalvitecID = "";
        String errorCode = "";
        try {

            JSONObject reader = new JSONObject(tData);
            errorCode = reader.getString("error_code");
            tRalvitecID=reader.getString("master_id");
            reader.put("appKey", ms_appKey);
            reader.put("isGuest", "false");
            reader.put("isLogin", "true");

            tData = reader.toString();
        }catch (Exception ex){
            Log.d("PlaypassSDK", "Exception with : "+ ex);
            callbackFail("Error Exception JSONObject");
            return;

        }

        // An empty string here means the server sent an empty error_code, because a missing one
        // has already failed during parsing.
        switch (errorCode) {
            case "":
                callbackFail("Authentication failed with (Null) result.");
                break;

            // On success the enriched reply is saved with Tools.writeToFile before the caller is
            // told, so the stored copy includes appKey and the login flags.
            case "0":

                isGuestLoggedIn = false;
                frame_loading.setVisibility(View.GONE);

                Tools.writeToFile(tData, this);
                // Service 313 returns the result directly, with LOGIN_INT_KEY 1 on the intent
                // path; every other service first goes through AgreementCall with the master_id.
                if(m_serviceID.equals("313")){
                    try {
                        if (ActivityController.unitySDK) {
                            UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", tData);
                            finish();
                        } else {
                            RalvitecLoginActivity.playpasssdk.finish();
                            Intent intent = new Intent(ActivityController.root.getIntent());
                            intent.putExtra("loginCallBack", tData);
                            intent.putExtra("LOGIN_INT_KEY", 1);
                            intent.setAction("CheckLogin");
                            startActivity(intent);
                        }

                        Log.d("PlaypassSDK", "Facebook Login Success.");

                    } catch (Error ex) {
                        Log.d("PlaypassSDK", "FBID Exception with : "+ ex.getMessage());
                        finish();

                    }
                }else{
                    AgreementCall(tRalvitecID);
                }

                break;

            // Codes 100, 200 and 201 only save the reply and set a flag; no callback is sent and
            // the screen stays open.
            case "100": // RalviTec Phone User
                Tools.writeToFile(tData, this);
                isRalviTecLoggedIn = true;
                break;

            case "200": // Free Phone Guest
                Tools.writeToFile(tData, this);
                isGuestLoggedIn = true;
                break;

            case "201": // Guest Phone Register
                Tools.writeToFile(tData, this);
                isGuestLoggedIn = false;
                break;

            // Known failure codes become specific messages, and any unlisted code falls to the
            // default.
            case "20003":
                callbackFail("20003 Authentication failed , please try again later.");
                break;

            case "40000":
                callbackFail("40000 Authentication failed with unexpected result.");
                break;
            case "20901":
                callbackFail("Authentication failed , please try again later. (" + errorCode + ")");
                break;

            default:
                callbackFail("Error : Unexpected data.");
                break;
        }

    }

    /**
     * Hands the login on to AgreementActivity with the same partner, service, secret key and
     * server settings plus the master ID, then closes this screen. The theme is always passed as
     * "Light" whatever m_theme was, and md_class_name carries this activity's local class name.
     */
    void AgreementCall (String mRalvitecID){
        Intent intent = new Intent(FacebookActivity.this, AgreementActivity.class);
        intent.putExtra("md_partnerCode", FacebookActivity.m_partnerCode);
        intent.putExtra("md_serviceID", FacebookActivity.m_serviceID);
        intent.putExtra("md_masterid", mRalvitecID);
        intent.putExtra("md_secretKey", FacebookActivity.m_secretKey);
        intent.putExtra("md_theme", "Light");
        intent.putExtra("md_serverType", FacebookActivity.m_serverType);
        intent.putExtra("md_action", "Agreement");
        intent.putExtra("md_class_name", getLocalClassName());


        startActivity(intent);
        finish();
    }



    class f_TaskInstantiate extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... tURLPath) {

            m_GetExecuteText = HttpManager.getData(tURLPath[0]);
            return m_GetExecuteText;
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


    void requestData(String uri) {

        f_TaskInstantiate tmpTask = new f_TaskInstantiate();
        tmpTask.execute(uri);

    }


    void requestData_Post(String uri, HashMap mData) {

        f_TaskInstantiate_Post tmpTask = new f_TaskInstantiate_Post(uri, mData);
        tmpTask.execute();

    }


    /**
     * Posts the form on a background thread and hands the reply to f_LoginResult on the UI thread;
     * the URL and fields are fixed in the constructor, so execute takes no arguments.
     */
    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {


        private String m_Url;
        private HashMap m_HashMap;

        public f_TaskInstantiate_Post(String tUrl, HashMap<String, String> tHashMap) {
            this.m_Url = tUrl;
            this.m_HashMap = tHashMap;
        }

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... tData) {

            // The "Test" type uses getDataPost and every other type uses getDataPostLive, matching
            // the HTTP or HTTPS base URL chosen in onCreate.
            if (m_serverType.equals("Test")) {
                m_GetExecuteText = HttpManager.getDataPost(m_Url, m_HashMap);
            } else {
                m_GetExecuteText = HttpManager.getDataPostLive(m_Url, m_HashMap);
            }

            return m_GetExecuteText;
        }

        @Override
        protected void onPostExecute(String result) {
            // Removing a task that is not in the list changes nothing; the reply is processed once
            // no tracked task remains.
            tasks.remove(this);

            if (tasks.size() == 0) {

                frame_loading.setVisibility(View.GONE);

                f_LoginResult(result);

            }

        }


    }

    /**
     * Builds the FBLOGIN request from the stored profile fields, signs it and posts it to the base
     * URL.
     */
    void f_facebookLogin() {
        frame_loading.setVisibility(View.VISIBLE);
        process_done.setVisibility(View.GONE);


        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String ssDate = dateFormat.format(calendar.getTime());

        String ssDeviceID = UniqueID.getDeviceId(this);
        String ss_FBID =fd_FBID;
        String ss_FBToken=fd_FBToken;
        String ss_name=fd_name;
        String ss_firstName=fd_firstName;
        String ss_lastName=fd_lastName;
        String ss_link=fd_link;
        String ss_birthday=fd_birthday;
        String ss_gender=fd_gender;
        String ss_email=fd_email;
        String ss_timezone=fd_timezone;
        String ss_locale=fd_locale;
        String ss_verify=fd_verify;
        // The IP comes from the device's own interfaces. When none is found the value is null, and
        // string concatenation then puts the text "null" into the signed string.
        String ss_ipAddress = getLocalIpAddress();
        String ss_gameID = m_serviceID;
        // The master ID sent is the Facebook ID with the prefix "INFB.", so ID 12345 gives
        // INFB.12345.
        String ss_masterID ="INFB." + ss_FBID;

        // Request signature: MD5 of the colon-joined fields followed by the secret key
        String wait_key = ss_FBID + ":" + ss_name + ":" + ss_firstName + ":" + ss_lastName + ":" + ss_link + ":" + ss_birthday + ":" + ss_gender + ":" + ss_email + ":" + ss_timezone + ":" + ss_locale + ":" + ss_verify + ":" + ss_ipAddress + ":" + ss_gameID + ":" + ss_masterID + ":" + ssDeviceID + m_secretKey;
        // The secret key follows the device ID with no colon, and only the digest is sent. The
        // token is sent but not signed, so changing the field order or separators changes the
        // digest.
        String key_hashCode = Tools.f_MD5Hash(wait_key);
        HashMap<String, String> m_HashMap = new HashMap<String, String>();
        m_HashMap.put("action", "FBLOGIN");
        m_HashMap.put("fbid", ss_FBID);
        m_HashMap.put("FBToken", ss_FBToken);
        m_HashMap.put("name", ss_name);
        m_HashMap.put("firstname", ss_firstName);
        m_HashMap.put("lastname", ss_lastName);
        m_HashMap.put("link", ss_link);
        m_HashMap.put("birthday", ss_birthday);
        m_HashMap.put("gender", ss_gender);
        m_HashMap.put("email", ss_email);
        m_HashMap.put("timezone", ss_timezone);
        m_HashMap.put("locale", ss_locale);
        m_HashMap.put("verify", ss_verify);
        m_HashMap.put("ip", ss_ipAddress);
        m_HashMap.put("gameid", ss_gameID);
        m_HashMap.put("masterid", ss_masterID);
        // The device ID doubles as appkey and is kept in ms_appKey for f_LoginResult.
        m_HashMap.put("appkey", ssDeviceID);
        m_HashMap.put("key", key_hashCode);

        ms_appKey = ssDeviceID;

        // An empty path posts to the base URL itself.
        f_SendLogin("", m_HashMap);

        frame_loading.setVisibility(View.GONE);


    }



    void f_AT_CheckLogin(String value) {
        f_CheckLoginStatus tmpTask = new f_CheckLoginStatus();
        tmpTask.execute(value);
    }

    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {

            frame_loading.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {

            return "";
        }

        protected void onPostExecute(String result) {
            tasks.remove(this);
            if (tasks.size() == 0) {
                f_LoginResult(result);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Closes without sending any callback to Unity or the root activity.
        finish();
    }
    /**
     * Walks the interfaces in order and returns the text form of the first non-loopback address,
     * which may be IPv6. It returns null when there is none or when the interfaces cannot be
     * listed.
     */
    public String getLocalIpAddress()
    {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        Log.i("ContentValues", "***** IP="+ ip);
                        return ip;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ContentValues", ex.toString());
        }
        return null;
    }
    private void debugHashKey() {
        String packageName = getPackageName();
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

}
