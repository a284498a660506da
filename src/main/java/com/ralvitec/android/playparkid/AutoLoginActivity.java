/*
 * Runs a guest sign-in when the activity starts and delivers the result either to Unity or to a
 * separate login activity. onCreate copies the launch extras into static fields and picks a themed
 * layout. It also derives a server base URL from the server type and service ID, then calls
 * CheckGuestLogin. That method either replays a guest session saved in SharedPreferences or posts
 * a new guest LOGIN request through an AsyncTask. The task's onPostExecute hands the server reply
 * to f_LoginResult, which saves a successful session and routes on error_code to SendLoginResult,
 * or through LoginFailed to callbackFail.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginActivity extends Activity {

    // Global Variable
    public static String m_GetExecuteText;
    /**
     * "l" when m_theme is "Light", "d" otherwise; it becomes the suffix of the layout resource
     * name.
     */
    public static String m_ThemePrefix;
    /**
     * "p" or "l" from the orientation at launch, kept current by onConfigurationChanged.
     */
    public static String m_OrientationPrefix;

    // Global Object
    public static AutoLoginActivity autologinActivity;

    // Object
    RelativeLayout activity_autologin;
    ImageView mainBackground;
    RelativeLayout frame_loading;
    JSONObject mJsonObject;

    // Value
    String URLPath;
    private String appkeys;
    /**
     * The device ID sent as "appkey" in the guest request; f_LoginResult copies it into the result
     * JSON and into the saved preferences as appKey.
     */
    private String ms_appKey;
    /**
     * Both flags are set by f_LoginResult according to the returned error_code.
     */
    boolean isGuestLoggedIn;
    boolean isRalviTecLoggedIn;

    // Data Type
    List<f_TaskInstantiate_Post> tasks;

    /**
     * Static, so these launch values outlive this instance and keep their last values if a later
     * launch brings no extras.
     */
    public static String m_partnerCode, m_serviceID, m_secretKey, m_appKey;
    public static String m_theme, m_sceneName, m_serverType, m_action, m_masterID, m_inmd;
    public static boolean isStart;
    boolean isIsStart;
    /**
     * Defaults to "Light" only while still null; because it is static, a value set earlier in the
     * process is kept.
     */
    public static String m_ThemeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras, every launch field keeps its previous static value, which is null if
        // none was ever set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            m_partnerCode = bundle.getString("md_partnerCode");
            m_serviceID = bundle.getString("md_serviceID");
            m_secretKey = bundle.getString("md_secretKey");
            m_theme = bundle.getString("md_theme");
            m_sceneName = bundle.getString("md_scenename");

            m_serverType = bundle.getString("md_serverType");
            m_action = bundle.getString("md_action");
            m_masterID = bundle.getString("md_masterid");
            m_appKey = bundle.getString("md_appKey");
            m_inmd = bundle.getString("md_inmd");

        }

        // Any value other than exactly "Light" selects the dark prefix.
        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l"; // light
        } else {
            m_ThemePrefix = "d"; // dark
        }

        // The layout is resolved by name at runtime, so "Light" loads activity_autologin_l and any
        // other theme loads activity_autologin_d.
        setContentView(getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName()));
        autologinActivity = this;

        activity_autologin = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName()));
        Tools.loadLocale(autologinActivity);

        mainBackground = (ImageView) findViewById(R.id.mainBackground);
        frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);

        // Hide the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Only the scheme and host differ between "Test" and every other server type; the port
        // rules match in both branches.
        if (m_serverType.equals("Test")) {
            switch (m_serviceID) {
                // Services 259, 273 and 287 share port 50500, and 313 maps to 51302 rather than
                // the 51313 that the default rule would give.
                case "259":
                case "273":
                case "287":
                    URLPath = "http://203.0.113.46:50500/";
                    break;
                case "313":
                    URLPath = "http://203.0.113.46:51302/";
                    break;
                default:
                    // The port is "51" followed by the service ID, so "300" gives port 51300; an
                    // empty ID falls back to 50500.
                    if (!m_serviceID.equals("")) {
                        URLPath = "http://203.0.113.46:51" + m_serviceID + "/";
                    } else {
                        URLPath = "http://203.0.113.46:50500/";
                    }
                    break;
            }
        } else { // Live and other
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
                    if (!m_serviceID.equals("")) {
                        URLPath = "https://api.gameservice.example:51" + m_serviceID + "/";
                    } else {
                        URLPath = "https://api.gameservice.example:50500/";
                    }
                    break;
            }
        }

        // init object
        tasks = new ArrayList<>();

        // init variable
        m_GetExecuteText = "App Start";

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        } else {
            m_OrientationPrefix = "l";
        }

        if(m_ThemeColor == null){
            m_ThemeColor = "Light";
        }
        // Pushes the text colour choice into ActivityController.themeData before any login UI is
        // shown.
        ActivityController.themeData.f_SetTextColor(m_ThemeColor);

        // debugHashKey only writes to the log; CheckGuestLogin then starts the login flow.
        debugHashKey();
        CheckGuestLogin();

        Log.d("PlaypassSDK",ActivityController.textVersion);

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
        // Only landscape and portrait change the prefix; any other orientation value leaves it as
        // it was.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_OrientationPrefix = "l";
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        }
    }

    /**
     * Chooses between replaying a stored session, with no network call, and sending a fresh guest
     * request.
     */
    void CheckGuestLogin(){
        Log.d("PlaypassSDK","CheckGuestLogin");
        SharedPreferences sharedPref = this.getSharedPreferences("RalvitecSDK_SharedPref",
                                                                 Context.MODE_PRIVATE);
        // f_LoginResult writes this flag only after an error_code of "0", so a missing or false
        // flag always triggers a new request.
        if (!sharedPref.getBoolean("ppid_isGuestLoggedIn", false)) {
            f_OnClickGuestLogin();
            Log.d("PlaypassSDK","=>New Guest Player");
        }else{
            Log.d("PlaypassSDK","=>Old Guest Player");
            // Missing keys read as empty strings, except isGuest, which defaults to "true".
            String masterID = sharedPref.getString("ppid_master_id","");
            String inmd = sharedPref.getString("ppid_inmd", "");
            String guestID = sharedPref.getString("ppid_user_id", "");
            String running = sharedPref.getString("ppid_running_number", "");
            String date = sharedPref.getString("ppid_date", "");
            String appkey_old = sharedPref.getString("ppid_appKey", "");
            String key = sharedPref.getString("ppid_key", "");
            String isGuest = sharedPref.getString("ppid_isGuest", "true");
            JSONObject jsonObject = new JSONObject();
            try {
                // The replayed session is labelled error_code "0", so the receiver handles it
                // exactly like a fresh successful login.
                jsonObject.put("error_code","0");
                jsonObject.put("master_id",masterID);
                jsonObject.put("inmd", inmd);
                jsonObject.put("user_id", guestID);
                jsonObject.put("running_number", running);
                jsonObject.put("date", date);
                jsonObject.put("key", key);
                jsonObject.put("isGuest", isGuest);
                jsonObject.put("appKey", appkey_old);
                if(ActivityController.showURI){
                    jsonObject.put("URL", URLPath);
                }
                // Writes the same JSON to file that a fresh login writes, so the file matches
                // whatever is delivered.
                Tools.writeToFile(String.valueOf(jsonObject),AutoLoginActivity.this);
                Toast.makeText(this,"Welcome back!",Toast.LENGTH_LONG).show();
                // In Unity mode, the JSON goes to the "PlaypassSDK" object's loginCallBack and
                // this activity closes; otherwise the login activity is started with LOGIN_INT_KEY
                // 1 and this activity is not finished.
                if(ActivityController.unitySDK){
                    UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", String.valueOf(jsonObject));
                    finish();
                }else{
                    Intent intent = new Intent(AutoLoginActivity.this,RalvitecLoginActivity.class);
                    intent.putExtra("loginCallBack",String.valueOf(jsonObject));
                    intent.putExtra("LOGIN_INT_KEY",1);
                    intent.setAction("CheckLogin");
                    startActivity(intent);

                }
            } catch (JSONException e) {
                Log.d("PlaypassSDK","guestID JSONException : "+e);

                // If the stored values cannot be built into JSON, the code falls back to a fresh
                // guest login.
                f_OnClickGuestLogin();
            }
        }
    }


    void f_OnClickGuestLogin() {
        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the month-day-year 24-hour string independent of the device locale;
        // the same string is both hashed and sent as "date", so both sides can compute the key
        // from identical text.
        SimpleDateFormat simpledateformat =
                new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = simpledateformat.format(calendar.getTime());
        String uuid = UniqueID.getDeviceId(AutoLoginActivity.this);
        String userId = "guest";
        String password = "guest";
        String partnerCode = m_partnerCode;
        String serviceId = m_serviceID;
        // The key hashes the colon-joined fields with the secret appended directly after the date
        // and no separator; only the hash is sent, never the secret.
        String key1 = Tools.f_MD5Hash(userId + ":"
                                      + password + ":"
                                      + uuid + ":"
                                      + partnerCode + ":"
                                      + serviceId + ":"
                                      + date + m_secretKey);

        // Create a hash map
        HashMap hashMap = new HashMap();
        hashMap.put("action", "LOGIN");
        hashMap.put("id", userId);
        hashMap.put("token", password);
        // The device ID goes out as "appkey" and is remembered in ms_appKey so f_LoginResult can
        // add it to the response.
        hashMap.put("appkey", uuid);
        hashMap.put("partnercode", partnerCode);
        hashMap.put("date", date);
        hashMap.put("serviceid", serviceId);
        hashMap.put("key", key1);
        ms_appKey = uuid;

        // The empty path sends the request to the base URLPath itself.
        f_SendLogin("", hashMap);
    }


    // Send Data
    void f_SendLogin(String path, HashMap postData) {
        // The path is appended directly, which works because every URLPath value ends with "/".
        requestData_Post(URLPath + path, postData);
    }

    // Handle the login response from the server
    void f_LoginResult(String LoginData) {
        Log.d("PlaypassSDK","Connected String data : " + LoginData);
        String errorCode = "";
        try {
            // appKey, isGuest, isLogin and optionally URL are added before re-serialising, so both
            // the file and the callback carry them.
            mJsonObject = new JSONObject(LoginData);

            // getString throws when error_code is absent or the reply is not JSON; errorCode then
            // stays "" and the switch reports "No data from server.".
            errorCode = mJsonObject.getString("error_code");

            mJsonObject.put("appKey", ms_appKey);   // add appkey
            mJsonObject.put("isGuest", "true");   // add isGuest
            mJsonObject.put("isLogin", "true");   // add isLogin true
            if(ActivityController.showURI){
                mJsonObject.put("URL", URLPath);
            }
            LoginData = mJsonObject.toString();
            // Only error_code "0" saves the session that CheckGuestLogin later replays.
            if(errorCode.equals("0")){
                Context appContext = getApplicationContext();
                SharedPreferences sharedPref =
                        appContext.getSharedPreferences("RalvitecSDK_SharedPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // clear() removes every earlier key in this preference file, so no field from a
                // previous session survives next to the new ones.
                editor.clear();
                editor.putBoolean("ppid_isGuestLoggedIn", true);
                editor.putString("ppid_master_id", mJsonObject.getString("master_id"));
                editor.putString("ppid_inmd", mJsonObject.getString("inmd"));
                editor.putString("ppid_user_id", mJsonObject.getString("user_id"));
                editor.putString("ppid_running_number", mJsonObject.getString("running_number"));
                editor.putString("ppid_date", mJsonObject.getString("date"));
                editor.putString("ppid_appKey", ms_appKey);
                editor.putString("ppid_key", mJsonObject.getString("key"));
                editor.putString("ppid_isGuest", "true");
                editor.putString("ppid_isLogin", "true");
                // apply() commits in memory at once and writes to disk in the background.
                editor.apply();
            }
        } catch (Exception ex){
            Log.d("PlaypassSDK","Connected Error Exception data with: "+ex);
            // finish() only schedules closing, so execution continues into the switch below with
            // whatever errorCode was read.
            finish();
        }
        // Codes 200, 100 and 201 only write the file and set flags, with no callback; "0" alone
        // reaches SendLoginResult, while the listed error codes, "" and any other value go to
        // LoginFailed.
        switch (errorCode) {
            case "200":
                Tools.writeToFile(LoginData, this);
                isGuestLoggedIn = true;
                break;
            case "0":
                // ====== Guest is login success and go to Sent Data to Unity. ======
                isGuestLoggedIn = true;
                isRalviTecLoggedIn = true;
                Tools.writeToFile(LoginData,AutoLoginActivity.this);
                SendLoginResult(LoginData,"Guest Login Success");
                break;
            case "100":
                Tools.writeToFile(LoginData, this);
                isRalviTecLoggedIn = true;
                break;
            case "201":
                Tools.writeToFile(LoginData, this);
                isGuestLoggedIn = false;
                break;
            // ====== Error codes from the server are reported as a login failure. ======
            case "10001":
                LoginFailed(LoginData,"Invalid request parameters. (" + errorCode + ")");
                break;
            case "10002":
                LoginFailed(LoginData,"Key Miss Match  (" + errorCode + ")");
                break;
            case "10003":
                LoginFailed(LoginData,"Invalid Key/ServiceID. (" + errorCode + ")");
                break;
            case "10004":
                LoginFailed(LoginData,"Invalid Time Format. (" + errorCode + ")");
                break;
            case "10005":
                LoginFailed(LoginData,"Invalid Game Service ID Format. (" + errorCode + ")");
                break;
            case "20001":
                LoginFailed(LoginData,"Mobile Account not use. (" + errorCode + ")");
                break;
            case "20002":
                LoginFailed(LoginData,"Mobile Account  not found. (" + errorCode + ")");
                break;
            case "20003":
                LoginFailed(LoginData,"Game ServiceID not found. (" + errorCode + ")");
                break;
            case "20004":
                LoginFailed(LoginData,"Appkey not found. (" + errorCode + ")");
                break;
            case "40000":
                LoginFailed(LoginData,"Unexpected error. (" + errorCode + ")");
                break;
            case "":
                LoginFailed(LoginData,"No data from server.");
                break;
            default:
                LoginFailed(LoginData,"Unexpected data.");
                break;
        }


    }

    /**
     * Forwards the message to callbackFail and closes this activity if that call throws an Error.
     */
    void LoginFailed(String LoginData, String error){
        try{

            callbackFail(error);
        }catch (Error ex){
            Log.d("PlaypassSDK","Login Error :"+error);
            finish();
        }
    }

    /**
     * Delivers a successful result the same way as the stored-session path in CheckGuestLogin.
     */
    void SendLoginResult(String LoginData,String successLog){
        try{
            if(ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", LoginData);
                finish();
            }else{
                //do when unity false
                Intent intent = new Intent(AutoLoginActivity.this,RalvitecLoginActivity.class);
                intent.putExtra("loginCallBack",LoginData);
                intent.putExtra("LOGIN_INT_KEY",1);
                intent.setAction("CheckLogin");
                startActivity(intent);
            }
        }catch (Error ex){
            Log.d("PlaypassSDK","Guest Login Error :"+ex.getMessage());
            finish();
        }

    }

    /**
     * Builds a failure payload with error_code "ext", empty identity fields, the device ID and the
     * current time. errorMessage gets a prefix, for example "Guest Login : Key Miss Match
     * (10002)".
     */
    void callbackFail(String error){
        // get time now
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat
                simpledateformat =
                new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = simpledateformat.format(calendar.getTime());
        JSONObject callbackJson = new JSONObject();
        try{
            callbackJson.put("error_code", "ext");
            callbackJson.put("inmd", "");
            callbackJson.put("master_id", "");
            callbackJson.put("user_id", "");
            callbackJson.put("uuid", UniqueID.getDeviceId(AutoLoginActivity.this));
            callbackJson.put("date", date);
            callbackJson.put("key", "");
            callbackJson.put("isGuest", "false");
            callbackJson.put("errorMessage", "Guest Login : "+error);
            if(ActivityController.showURI){
                callbackJson.put("URL", URLPath);
            }
        } catch (JSONException jEx) {
            Log.d("PlaypassSDK","Ralvitec Guest JSONException"+jEx);
            jEx.printStackTrace();
            finish();
        }
        try {
            if(ActivityController.unitySDK) {
                // Failures go to loginCallBackFailure, while successes go to loginCallBack.
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure",
                                             String.valueOf(callbackJson));
                finish();
            }else{

                // Outside Unity, this closes the activity held in
                // RalvitecLoginActivity.playpasssdk and relaunches from a copy of
                // ActivityController.root's intent. LOGIN_INT_KEY 0 marks failure, against 1 on
                // success.
                RalvitecLoginActivity.playpasssdk.finish();
                //do when unity false
                Log.d("PlaypassSDK","Guest Login : "+error);
                Intent intent = new Intent(ActivityController.root.getIntent());
                intent.putExtra("loginCallBack",String.valueOf(callbackJson));
                intent.putExtra("LOGIN_INT_KEY",0);
                intent.setAction("CheckLogin");
                startActivity(intent);
            }
        } catch (Error ex) {
            Log.d("PlaypassSDK","Guest Login : "+ex.getMessage());
            finish();
        }
    }

    // HTTP GET
    void requestData(String uri) {
        // This GET task feeds its result into f_LoginResult, just as the POST task does.
        f_TaskInstantiate mAsyncTask = new f_TaskInstantiate();
        mAsyncTask.execute(uri);
    }

    // ========== HTTP POST ==========
    void requestData_Post(String uri, HashMap postData) {
        f_TaskInstantiate_Post mAsyncTask = new f_TaskInstantiate_Post(uri, postData);
        mAsyncTask.execute();
    }

    // AsyncTask
    class f_TaskInstantiate extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading frame stays visible until the final pending task finishes.
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... uri) {
            // Runs off the UI thread; the views are touched only in onPreExecute and
            // onPostExecute.
            String result = HttpManager.getData(uri[0]);
            m_GetExecuteText = result;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Remove task after finished.
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {
        private String m_Url;
        private HashMap m_HashMap;

        /**
         * The URL and form map are stored here because execute() is called with no arguments.
         */
        public f_TaskInstantiate_Post(String url, HashMap<String, String> hashMap) {
            this.m_Url = url;
            this.m_HashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result;
            // if Mode is Test use test mode
            if (m_serverType.equals("Test")) {
                result = HttpManager.getDataPost(m_Url, m_HashMap);
            } else {
                result = HttpManager.getDataPostLive(m_Url, m_HashMap);
            }
            m_GetExecuteText = result;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Remove task after finished.
            tasks.remove(this);
            // The loading frame is hidden and the reply is processed only once the pending list is
            // empty.
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    // ========== Check Status Login ==========
    void f_AT_CheckLogin(String key1) {

        // The background step returns "", so f_LoginResult always receives an empty string from
        // this task and reports "No data from server.".
        f_CheckLoginStatus mAsyncTask = new f_CheckLoginStatus();
        mAsyncTask.execute(key1);
    }

    // ========== Check Status Login ==========
    class f_CheckLoginStatus extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Remove task after finished.
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_LoginResult(result);
            }
        }
    }

    @Override
    public void onBackPressed(){
        // Back simply closes the activity, so no login callback is sent.
        finish();
    }
    /**
     * Logs a Base64-encoded SHA-1 digest of each signing certificate under the tag "KeyHash:";
     * lookup and algorithm errors are ignored.
     */
    private void debugHashKey() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                                                                  PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                // The algorithm name "SHA" resolves to SHA-1 in the Java security providers.
                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

}
