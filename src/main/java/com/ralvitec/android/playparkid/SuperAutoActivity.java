/*
 * Runs an automatic login when launched. Settings come from the launching Intent's extras; when no
 * master ID is passed, the saved SharedPreferences supply the master ID, app key and guest flag.
 * It then picks a themed layout and a base URL from server type and service ID, and posts a signed
 * form there on a background AsyncTask through HttpManager. The response's error_code decides the
 * outcome: only code 0 reports success, while the listed non-zero codes report failure. Outcomes
 * go to Unity through UnityPlayer.UnitySendMessage or, when ActivityController.unitySDK is false,
 * back to the native game by relaunching ActivityController.root's Intent with action CheckLogin.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperAutoActivity extends Activity {
    /**
     * Each task removes itself from this list when done. Only when the list is then empty is the
     * loading frame hidden and the result passed to f_LoginResult.
     */
    List<f_TaskInstantiate_Post> tasks;
    ImageView mainBackground;
    /**
     * Static handle to the latest instance, set in onCreate after setContentView.
     */
    public static SuperAutoActivity superAutoActivity;
    RelativeLayout activity_autologin, frame_loading;

    //-------LOGIN VALUE PREFIX--------
    public static String m_partnerCode, m_serviceID, m_secretKey, m_theme, m_sceneName, m_serverType;
    /**
     * These static values are filled in onCreate and read later by f_Autologin and the background
     * tasks, so a later launch overwrites them for everyone.
     */
    public static String m_ThemeColor, m_action, m_masterID, m_appKey, m_inmd, m_ThemePrefix, m_OrientationPrefix, m_GetExecuteText;
    public static boolean isStart = false;
    boolean isIsStart, isRalviTecLoggedIn;
    /**
     * Sent as the isGuest field of a successful result. onCreate replaces it from md_action or
     * from the saved preferences.
     */
    boolean isGuestLoggedIn = true;
    /**
     * ms_appKey keeps the app key that was actually sent, so f_LoginResult can add it to the
     * response JSON.
     */
    private String appkeys, ms_appKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value comes from an md_ extra; an absent key leaves its field null, but an absent
        // master ID reads as empty.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            LoginFailed("Null Bundle extras data!");
            return;
        } else {
            m_partnerCode = extras.getString("md_partnerCode");
            m_serviceID = extras.getString("md_serviceID");
            m_secretKey = extras.getString("md_secretKey");
            m_theme = extras.getString("md_theme");
            m_sceneName = extras.getString("md_scenename");
            m_serverType = extras.getString("md_serverType");
            m_action = extras.getString("md_action");
            m_masterID = extras.getString("md_masterID", "");
            m_appKey = extras.getString("md_appKey");
            m_inmd = extras.getString("md_inmd");
            // parseBoolean gives true only for "true" in any letter case; null or any other text
            // gives false.
            isGuestLoggedIn = Boolean.parseBoolean(m_action);
            // When the passed master ID is empty, the stored master ID, app key and guest flag are
            // used instead, if a login was stored; the guest flag defaults to "true".
            if (m_masterID.equals("")) {
                SharedPreferences pref = getSharedPreferences("RalvitecSDK_SharedPref", MODE_PRIVATE);

                if (pref.contains("ppid_master_id")) {
                    m_appKey = pref.getString("ppid_appKey", "");
                    m_masterID = pref.getString("ppid_master_id", "");
                    isGuestLoggedIn = Boolean.parseBoolean(pref.getString("ppid_isGuest", "true"));
                }
            }
        }

        // Only "Light" gives prefix "l"; every other value gives "d". The prefix selects layout
        // activity_autologin_l or activity_autologin_d.
        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l";
        } else {
            m_ThemePrefix = "d";
        }

        setContentView(getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName()));
        superAutoActivity = this;
        activity_autologin = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName()));
        Tools.loadLocale(this);
        mainBackground = findViewById(R.id.mainBackground);
        frame_loading = findViewById(R.id.frame_loading);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Test servers use plain http and the others https, matching the connection class each
        // task later casts to. Services 259, 273 and 287 share port 50500 and 313 uses 51302. An
        // empty ID falls back to 50500, and any other ID is appended to "51", so ID "300" gives
        // port 51300.
        if (m_serverType.equals("Test")) {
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
                    if (!m_serviceID.equals("")) {
                        URLPath = "http://203.0.113.10:51" + m_serviceID + "/";
                    } else {
                        URLPath = "http://203.0.113.10:50500/";
                    }
                    break;
            }
        } else {
            switch (m_serviceID) {
                case "259":
                case "273":
                case "287":
                    URLPath = "https://mobile-api.example:50500/";
                    break;
                case "313":
                    URLPath = "https://mobile-api.example:51302/";
                    break;
                default:
                    if (!m_serviceID.equals("")) {
                        URLPath = "https://mobile-api.example:51" + m_serviceID + "/";
                    } else {
                        URLPath = "https://mobile-api.example:50500/";
                    }
                    break;
            }
        }

        tasks = new ArrayList<>();

        m_GetExecuteText = "App Start";

        // The prefix is "p" for portrait and "l" for every other orientation, undefined included.
        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        } else {
            m_OrientationPrefix = "l";
        }

        // m_ThemeColor is static and only defaulted here, so a value set earlier in the process is
        // kept.
        if (m_ThemeColor == null) {
            m_ThemeColor = "Light";
        }
        ActivityController.themeData.f_SetTextColor(m_ThemeColor);
        // f_Autologin runs last because it reads URLPath and the fields filled above.
        f_Autologin();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //분辨横屏与竖屏, 放入m_OrientationPrefix
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Unlike onCreate, this keeps the old prefix when the new orientation is neither landscape
        // nor portrait.
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_OrientationPrefix = "l";
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        }
    }

    /**
     * Base URL chosen in onCreate; f_SendLogin appends the gateway path to it.
     */
    String URLPath;

    /**
     * Builds and sends the signed AUTOLOGIN request. The response arrives later in f_LoginResult
     * on the main thread.
     */
    public void f_Autologin() {
        Calendar cal = Calendar.getInstance();
        // Same format as in LoginFailed. The formatted date is both sent as a field and mixed into
        // the signed string, so the two always match.
        SimpleDateFormat date_format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = date_format.format(cal.getTime());
        UniqueID.getDeviceId(this);

        String _serviceID = m_serviceID;
        String _MasterID = m_masterID;
        String _inmd = m_inmd;
        String _appKey = m_appKey;
        if (Objects.equals(_appKey, "")) {
            LoginFailed("Null App Key On Game Config");
            return;
        }
        String _partnerCode = m_partnerCode;
        // Fields are joined with ':' and the secret key follows the date with no separator. For
        // example, master "M", inmd "I", app key "A", partner "P" and service "300" give
        // "M:I:A:P:300:", then the date, then the secret; the hash of this string is sent as Key.
        String raw_str = _MasterID + ":" + _inmd + ":" + _appKey + ":" + _partnerCode + ":" + _serviceID + ":" + date + m_secretKey;
        String encode_str = Tools.f_MD5Hash(raw_str);
        //Login Event
        String LoginAction = "AUTOLOGIN";
        String RalviTecGateway;

        // An empty gateway makes the request go to URLPath itself.
        RalviTecGateway = "";

        // The secret key is not a field itself; only its hash, under Key, is sent.
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("action", LoginAction);
        hashMap.put("MasterID", _MasterID);
        hashMap.put("inmd", _inmd);
        hashMap.put("appkey", _appKey);
        hashMap.put("partnercode", _partnerCode);
        hashMap.put("serviceid", _serviceID);
        hashMap.put("date", date);
        hashMap.put("Key", encode_str);
        ms_appKey = _appKey;

        f_SendLogin(RalviTecGateway, hashMap);
    }

    /**
     * Joins the base URL and gateway and starts the background POST; it returns at once.
     */
    void f_SendLogin(String RalviTecGateway, HashMap hashMap) {
        String URLString = URLPath + RalviTecGateway;
        requestData_Post(URLString, hashMap);
    }

    /**
     * Reads error_code from the response, adds appKey, isGuest and isLogin to the JSON, then
     * dispatches on the code.
     */
    void f_LoginResult(String loginData) {
        String returnLoginCode = "";
        try {

            JSONObject jsonObject = new JSONObject(loginData);
            returnLoginCode = jsonObject.getString("error_code");
            jsonObject.put("appKey",  ms_appKey);
            jsonObject.put("isGuest", String.valueOf(isGuestLoggedIn));
            jsonObject.put("isLogin", "true");
            // From here on, loginData is the augmented JSON, which is what codes 0, 100, 200 and
            // 201 save.
            loginData = jsonObject.toString();
            Log.e("PlaypassSDK", "Auto Login json : " + jsonObject.toString());
        } catch (Exception connectErr) {
            // A null response from a failed request, or text that is not JSON, is reported here
            // once.
            LoginFailed("AutoLogin Failed with Exception : " + connectErr.getMessage());
            return;
        }

        // Unknown non-empty codes are ignored
        switch (returnLoginCode) {
            case "":
                LoginFailed("Unexpected data");
                break;
            // Code 0 is the only branch that reports success.
            case "0":
                isRalviTecLoggedIn = true;
                Tools.writeToFile(loginData, this);
                SendLoginResult(loginData, "Auto Login Success");
                break;
            // Code 100 sets the logged-in flag yet still reports through LoginFailed; 200 does the
            // same without setting the flag.
            case "100":
                Tools.writeToFile(loginData, this);
                isRalviTecLoggedIn = true;
                LoginFailed("Guest Login");
                break;
            case "200":
                Tools.writeToFile(loginData, this);
                LoginFailed("Guest Login");
                break;
            case "201":
                Tools.writeToFile(loginData, this);
                LoginFailed("Guest Deleted Data");
                break;
            case "10001":
                LoginFailed("Invalid request parameters. (" + returnLoginCode + ")");
                break;
            case "10002":
                LoginFailed("Key Miss Match  (" + returnLoginCode + ")");
                break;
            case "10003":
                LoginFailed("Invalid Key/ServiceID. (" + returnLoginCode + ")");
                break;
            case "10004":
                LoginFailed("Invalid Time Format. (" + returnLoginCode + ")");
                break;
            case "10005":
                LoginFailed("Invalid Game Service ID Format. (" + returnLoginCode + ")");
                break;
            case "20001":
                LoginFailed("Mobile Account not use. (" + returnLoginCode + ")");
                break;
            case "20002":
                LoginFailed("Mobile Account  not found. (" + returnLoginCode + ")");
                break;
            case "20003":
                LoginFailed("Game ServiceID not found. (" + returnLoginCode + ")");
                break;
            case "20004":
                LoginFailed("Appkey not found. (" + returnLoginCode + ")");
                break;
            case "40000":
                LoginFailed("Unexpected error. (" + returnLoginCode + ")");
                break;
            default:
                break;
        }
    }

    /**
     * Delivers the success JSON either to Unity, or to a native game by finishing the login
     * activity and relaunching the game's root Intent. That Intent carries LOGIN_INT_KEY 1 and
     * action CheckLogin.
     */
    void SendLoginResult(String json, String msg) {
        try {
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", json);
                finish();
            } else {
                RalvitecLoginActivity.playpasssdk.finish();
                Toast.makeText(this, "Auto Login Success", Toast.LENGTH_SHORT).show();

                // Copying root's Intent keeps its target and extras, and the login result is then
                // added on top.
                Intent goNativeGame = new Intent(ActivityController.root.getIntent());
                goNativeGame.putExtra("loginCallBack", json);
                goNativeGame.putExtra("LOGIN_INT_KEY", 1);
                goNativeGame.setAction("CheckLogin");
                startActivity(goNativeGame);
            }
        } catch (Error e) {
            // Only java.lang.Error subclasses are caught here; exceptions go on to the caller.
            Log.d("PlaypassSDK", "Auto Login Crash :" + e.getMessage());
            finish();
        }
    }

    /**
     * Reports failure through the same two routes as SendLoginResult. The JSON has error_code
     * "ext", empty identity fields, and the reason in errorMessage prefixed with "Auto Login : ".
     */
    void LoginFailed(String msg) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat date_format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = date_format.format(cal.getTime());

        JSONObject tempObject = new JSONObject();
        try {
            tempObject.put("error_code", "ext");
            tempObject.put("inmd", "");
            tempObject.put("master_id", "");
            tempObject.put("user_id", "");
            tempObject.put("uuid", UniqueID.getDeviceId(this));
            tempObject.put("date", date);
            tempObject.put("key", "");
            tempObject.put("isGuest", "true");
            tempObject.put("errorMessage", "Auto Login : " + msg);
        } catch (JSONException e) {
            Log.d("PlaypassSDK", "RalvitecID JSONException" + e.getMessage());
            e.printStackTrace();
        }

        try {
            // Unity receives the JSON on loginCallBackFailure and also gets a Toast with the
            // reason. The native path sends LOGIN_INT_KEY 0 and shows no Toast.
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(tempObject));
                Log.d("PlaypassSDK", "Auto Login : " + msg);
                Toast.makeText(this, "Auto Login : " + msg, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                RalvitecLoginActivity.playpasssdk.finish();
                Intent goNativeGame = new Intent(ActivityController.root.getIntent());
                goNativeGame.putExtra("loginCallBack", String.valueOf(tempObject));
                goNativeGame.putExtra("LOGIN_INT_KEY", 0);
                goNativeGame.setAction("CheckLogin");
                startActivity(goNativeGame);
            }
        } catch (Error e) {
            Log.d("PlaypassSDK", "Auto Login"
                    + " Missing or Null Pointer Function On Unity3d");
            finish();
        }

    }


    /**
     * GET variant: the URI reaches the task as its execute parameter.
     */
    void requestData(String uri) {
        new f_TaskInstantiate().execute(uri);
    }

    /**
     * The POST task takes the URL and map through its constructor and is executed with no
     * parameters.
     */
    void requestData_Post(String uri, HashMap hashMap) {
        new f_TaskInstantiate_Post(uri, hashMap).execute();
    }

    //자동 로그인
    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Does no work and returns an empty string, which f_LoginResult cannot parse as JSON.
            return "";
        }

        @Override
        protected void onPreExecute() {
            //Institutiate Task
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            //When Done
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    /**
     * Runs the login POST off the main thread and passes the response text, or null, back to
     * f_LoginResult.
     */
    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {
        private String m_Url;
        private HashMap m_HashMap;

        public f_TaskInstantiate_Post(String url, HashMap<String, String> parameter) {
            m_Url = url;
            m_HashMap = parameter;
        }

        @Override
        protected void onPreExecute() {
            //Institutiate Task
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String response;
            // Test URLs are http, so they need the helper that does not cast to
            // HttpsURLConnection.
            if (m_serverType.equals("Test")) {
                response = HttpManager.getDataPost(m_Url, m_HashMap);
            } else {
                response = HttpManager.getDataPostLive(m_Url, m_HashMap);
            }
            // The static m_GetExecuteText is overwritten with the raw response, replacing "App
            // Start".
            m_GetExecuteText = response;
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            //When Done
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    /**
     * Like the POST task, but issues a GET for params[0] through HttpManager.getData.
     */
    class f_TaskInstantiate extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String response = HttpManager.getData(params[0]);
            m_GetExecuteText = response;
            return response;
        }

        @Override
        protected void onPreExecute() {
            //Institutiate Task
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            //When Done
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    /**
     * Back closes the screen without sending any login callback.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
