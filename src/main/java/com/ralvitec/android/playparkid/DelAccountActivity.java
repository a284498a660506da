/*
 * Lets a user check, request or withdraw the deletion of their account through three remote JSON
 * endpoints. On start, onCreate copies the caller's intent extras into static fields, picks the
 * base URL from the server type, hides both panels and posts a status check. CheckResult reads
 * that answer and shows either the status panel or the deletion form. The form's accept button
 * posts a deletion request with a Base64 note, and the status panel's confirm button posts a
 * withdrawal; deleteAPIResult handles both answers. Each request is signed with an MD5 of
 * colon-joined ids, a timestamp and the device IP, and runs on an AsyncTask whose result comes
 * back on the UI thread.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelAccountActivity extends Activity {

    /**
     * Pending-task lists for the status check and the delete calls. onCreate creates them and
     * onPostExecute removes the finishing task; the result is only handled once the list holds
     * nothing.
     */
    List<f_TaskInstantiate> tasks;
    List<d_f_TaskInstantiate> d_tasks;

    private View account_panel, del_account_panel;
    private Button areement_cancel_button, areement_accept_button;
    private TextView header_tv;
    private EditText note_txt_input;
    private Button btn_crd_accept, btn_crd_cancel;
    private boolean bool_delete;
    RelativeLayout activity_agreement;
    private View frame_success;
    private TextView text_detail_view, text_status_del_api, frame_success_text, agreement_textview;
    private WebView agreement_placeholder_web;
    private WebView term_placeholder_web;
    RelativeLayout frame_loading;
    ImageView mainBackground;
    /**
     * Static, and written from the background threads of both task classes, so it holds the raw
     * answer of whichever request finished last.
     */
    public static String m_GetExecuteText;
    public static String d_m_GetExecuteText;
    /**
     * These values are static, so they outlive this instance and keep the last launch's values
     * when a later launch carries no extras.
     */
    public static String m_masterID = "";
    public static String m_partnerCode, m_serviceID, m_sceneName, m_secretKey, m_theme, m_ThemeColor, m_ThemePrefix, m_OrientationPrefix, m_serverType, m_action, m_appKey, m_inmd;
    /**
     * Set in onCreate to the instance being created, which lets static callers reach the running
     * screen.
     */
    public static DelAccountActivity delAccountActivity;
    /** Shown, with the server's answer, when that answer can't be used. */
    static final String UNEXPECTED_DATA = "เกิดข้อผิดผลาด ไม่สามารถเชื่อมต่อกับระบบ กรุณาลองใหม่ (Unexpected data try again later)";
    public static boolean isStart;
    private Boolean checkStat;
    String URLPath, getdata;
    JSONObject mJsonObject;
    boolean isGuestLoggedIn, isRalviTecLoggedIn, isIsStart;
    private String appkeys, ms_appKey;

    /**
     * When true, each signed parameter map, key included, goes to the error log before it is sent.
     */
    private boolean DevLogDebug =  true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request below reads these statics, so they must be filled before f_CheckDeleteStat
        // runs at the end of onCreate.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            m_partnerCode = extras.getString("md_partnerCode");
            m_serviceID = extras.getString("md_serviceID");
            m_secretKey = extras.getString("md_secretKey");
            m_theme = extras.getString("md_theme");
            m_sceneName = extras.getString("md_scenename");
            m_serverType = extras.getString("md_serverType");
            m_action = extras.getString("md_action");
            m_masterID = extras.getString("md_masterid");
            m_appKey = extras.getString("md_appKey");
            m_inmd = extras.getString("md_inmd");
        }
        // The layout is found by name from this prefix, so with "l" it loads activity_account_l
        // whatever the orientation.
        m_ThemePrefix =  "l";

        setContentView((getResources().getIdentifier("layout/activity_account_" + m_ThemePrefix, "layout", this.getPackageName())));
        delAccountActivity = this;
        activity_agreement = findViewById((getResources().getIdentifier("layout/activity_account_" + m_ThemePrefix, "layout", this.getPackageName())));
        del_account_panel = findViewById(R.id.del_account_panel);
        account_panel = findViewById(R.id.account_status_panel);
        Tools.loadLocale(this);
        mainBackground = (ImageView) findViewById(R.id.mainBackground);
        frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);
        text_detail_view =  (TextView) findViewById(R.id.text_Detail_view);
        header_tv = (TextView) findViewById(R.id.subtitle_head);
        text_status_del_api = (TextView) findViewById(R.id.text_status_del_api);
        note_txt_input = (EditText) findViewById(R.id.note_txt_input);
        areement_accept_button = (Button) findViewById(R.id.btn_accept);
        areement_cancel_button = (Button) findViewById(R.id.btn_cancel);
        frame_success = findViewById(R.id.frame_Success);
        frame_success_text = findViewById(R.id.frame_Success_detail_text);
        btn_crd_accept = (Button) findViewById(R.id.btn_crd_ok);
        btn_crd_cancel = (Button) findViewById(R.id.btn_crd_cc);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Any serverType other than exactly "Test" selects the live host. The same test also picks
        // HttpManager.getDataPost or getDataPostLive in both task classes, and a null serverType
        // fails here.
        if (m_serverType.equals("Test")) {
            URLPath ="http://203.0.113.45/ConsentAPI/Partner_SDK/";
        } else {
            URLPath ="https://api.partner-sdk.example/ConsentAPI/Partner_SDK/";
        }

        tasks = new ArrayList<f_TaskInstantiate>();
        d_tasks = new ArrayList<d_f_TaskInstantiate>();
        m_GetExecuteText = "Agreement Start";
        d_m_GetExecuteText = "Delete Account Start";

        // m_OrientationPrefix is only recorded; nothing in this class reads it back to pick a
        // layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p" ;
        } else {
            m_OrientationPrefix = "l" ;
        }

        if (m_ThemeColor == null) {
            m_ThemeColor = "Light";
        } else {
            m_ThemeColor = "Dark";
        }

        // The accept button starts the signed deletion request. The cancel button leaves the
        // screen with result code 808.
        areement_accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                f_ProceedDelete();
            }
        });

        areement_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                f_cancelAgreement();
            }
        });
        Log.d("PlaypassSDK", ActivityController.textVersion);
        // Both panels stay hidden, under the loading frame, until CheckResult decides which one
        // the user may see.
        account_panel.setVisibility(View.GONE);
        del_account_panel.setVisibility(View.GONE);
        f_CheckDeleteStat();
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
            m_OrientationPrefix = "l" ;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p" ;
        }
    }

    /**
     * Base64 of the platform-default bytes of the text. DEFAULT does not set NO_WRAP, so the
     * output carries line breaks. For example, "blank" becomes "Ymxhbms=" followed by a newline,
     * and that newline is also part of the signed string in f_ProceedDelete.
     */
    static String javaEncode(String plainText){
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT);
    }

    /**
     * Shows the result frame over the form. Its text is only replaced by the caller on unexpected
     * data; otherwise it keeps the layout's text.
     */
    void f_finnishDeleted(){
        frame_success.setVisibility(View.VISIBLE);
        Log.e("PlaypassSDK", "Finnish Request Delete ID");
    }

    /**
     * Returns code 808 with the launching intent so the caller can tell a user cancel from a
     * normal finish, whose result is not set here.
     */
    void f_cancelAgreement(){
        Log.e("PlaypassSDK", "User Cancel or back / form Delete ID page");
        setResult(808, getIntent());
        finish();
    }

    /**
     * Dispatches by view id. Only btn_crd_ok sends a request (the withdrawal); the other three ids
     * just close the screen.
     */
    public void onButtonClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_crd_ok) {
            Log.e("PlaypassSDK", "confirm to cancel delete account request"); cancelDeleteAccount();
        } else if (id == R.id.btn_crd_cc) {
            Log.e("PlaypassSDK", "discard from cancel delete account request"); finish();
        } else if (id == R.id.btn_accept) {
            Log.e("PlaypassSDK", "delete request finish");finish();
        } else if (id == R.id.btn_Success_Close) {
            Log.e("PlaypassSDK", "delete request finish"); finish();
        }
    }

    /**
     * Withdraws a pending deletion. It has the same fields and signing as the status check but
     * goes to the cancel endpoint, and its answer is handled by deleteAPIResult.
     */
    void cancelDeleteAccount(){
        frame_loading.setVisibility(View.VISIBLE);
        Log.e("PlaypassSDK", "cancelDeleteAccount Request");
        Calendar calendar = Calendar.getInstance();
        String datePattern = "MM-dd-yyyy HH:mm:ss a";
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        String dateNow = dateFormat.format(calendar.getTime());
        String ipAdd = getLocalIpAddress();
        String secretWord = m_masterID+":"+m_inmd+":"+m_serviceID+":"+dateNow+":"+ipAdd;
        String key = Tools.f_MD5Hash(secretWord);
        HashMap<String,String> d_map = new HashMap<String,String>();
        d_map.put("master_id", m_masterID);
        d_map.put("mobile_id", m_inmd);
        d_map.put("gameService_id", m_serviceID);
        d_map.put("date", dateNow);
        d_map.put("ip", ipAdd);
        d_map.put("key", key);
        if(DevLogDebug) { Log.e("PlaypassSDK", "Delete Request Cancel : " + d_map); }
        requestDeleteAPI("CancelRequestDeleteID.ashx", d_map);
    }

    /**
     * Only logs ticked boxes; the checkbox state does not gate the accept button or any request.
     */
    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Check which checkbox was clicked
        int id = view.getId();
        if (id == R.id.checkbox_term) {
            if(checked) Log.d("PlaypassSDK", "checkbox_term checked ");
        } else if (id == R.id.checkbox_agreement) {
            if(checked) Log.d("PlaypassSDK", "checkbox_agreement checked ");
        }
    }

    /**
     * Runs once from onCreate. It posts the status request whose answer, through f_TaskInstantiate
     * and CheckResult, decides which panel appears.
     */
    void f_CheckDeleteStat(){
        frame_loading.setVisibility(View.VISIBLE);
        Log.e("PlaypassSDK", "CheckDeleteStatus");
        Calendar calendar = Calendar.getInstance();
        String datePattern = "MM-dd-yyyy HH:mm:ss a";
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        String dateNow = dateFormat.format(calendar.getTime());
        String ipAdd = getLocalIpAddress();
        String secretWord = m_masterID+":"+m_inmd+":"+m_serviceID+":"+dateNow+":"+ipAdd;
        String key = Tools.f_MD5Hash(secretWord);
        HashMap<String,String> f_map = new HashMap<String,String>();
        f_map.put("master_id", m_masterID);
        f_map.put("mobile_id", m_inmd);
        f_map.put("gameService_id", m_serviceID);
        f_map.put("date", dateNow);
        f_map.put("ip", ipAdd);
        f_map.put("key", key);
        if(DevLogDebug) { Log.e("PlaypassSDK", "CheckStatusDeleteID : " + f_map); }
        checkDeleteStatAPI("CheckStatusDeleteID.ashx", f_map);
    }

    /**
     * Sends the deletion request. It differs from the status check only in the extra Note field,
     * which is also part of the signed string between the service id and the date.
     */
    void f_ProceedDelete(){
        frame_loading.setVisibility(View.VISIBLE);
        Log.e("PlaypassSDK", "f_ProceedDelete");
        Calendar calendar = Calendar.getInstance();
        String datePattern = "MM-dd-yyyy HH:mm:ss a";
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        String dateNow = dateFormat.format(calendar.getTime());
        String ipAdd = getLocalIpAddress();
        String NoteInput ;
        // contentEquals compares the Editable's characters, so an empty box sends "blank".
        // Whitespace-only input is sent as typed.
        if (!"".contentEquals(note_txt_input.getText())) {
            NoteInput = String.valueOf(note_txt_input.getText());
        }else {
            NoteInput = "blank";
        }
        Log.e("PlaypassSDK", "=>note:"+ NoteInput);
        // The encoded note, not the typed text, goes both into the map and into the hashed string.
        String encodeNote = javaEncode(NoteInput);
        String secretWord = m_masterID+":"+m_inmd+":"+m_serviceID+":"+encodeNote+":"+dateNow+":"+ipAdd;
        String key = Tools.f_MD5Hash(secretWord);
        HashMap<String,String> d_map = new HashMap<String,String>();
        d_map.put("master_id", m_masterID);
        d_map.put("mobile_id", m_inmd);
        d_map.put("gameService_id", m_serviceID);
        d_map.put("Note", encodeNote);
        d_map.put("date", dateNow);
        d_map.put("ip", ipAdd);
        d_map.put("key", key);
        if(DevLogDebug) { Log.e("PlaypassSDK", "Delete ID Request : " + d_map); }
        requestDeleteAPI("UserRequestDeleteID.ashx", d_map);
    }

    /**
     * Status checks go through f_TaskInstantiate, so their answer reaches CheckResult.
     */
    private void checkDeleteStatAPI(String method, HashMap params) {
        requestData(URLPath+method, params);
        Log.e("PlaypassSDK", "Check Request "+URLPath+method);
    }

    /**
     * Both the deletion and withdrawal requests go through d_f_TaskInstantiate, so their answers
     * reach deleteAPIResult.
     */
    private void requestDeleteAPI(String method, HashMap params) {
        d_requestData(URLPath+method, params);
        Log.e("PlaypassSDK", "Delete Request: "+URLPath+method);
    }

    /**
     * Parses the status answer and picks the screen. A ResultCode of 0 or 2 is accepted; anything
     * else shows the raw answer in the result frame. Among accepted answers, PurgeStatusID 0 or 1
     * shows the status panel with PurgeStatusName, 2 or -1 shows the deletion form, and any other
     * id shows an error and closes the screen.
     */
    void CheckResult(String m_Ressult){
        frame_loading.setVisibility(View.GONE);
        // 88 marks "not read". If parsing stops before ResultCode, the code stays 88 and the
        // unexpected-data branch runs. If only a later field is missing, the status stays 88 and
        // the default case runs.
        int m_ResultCode = 88;
        int m_StatusID = 88;
        String m_StatusName;
        try {
            JSONObject jsonObj = new JSONObject(m_Ressult);
            m_ResultCode = jsonObj.getInt("ResultCode");
            int statusID = jsonObj.getInt("PurgeStatusID");
            m_StatusName = jsonObj.getString("PurgeStatusName");
            // The status only counts when the whole answer could be read
            m_StatusID = statusID;
        } catch (Exception e) {
            Log.e("PlaypassSDK", "Check Error Exception:" + e.getMessage());
            m_StatusName = null;
        }

        // For example, {"ResultCode":1,...} lands here, while
        // {"ResultCode":0,"PurgeStatusID":2,"PurgeStatusName":"x"} shows the deletion form.
        if (m_ResultCode != 0 && m_ResultCode != 2) {
            String Msg = UNEXPECTED_DATA + "\r\n" + m_Ressult;
            Log.e("PlaypassSDK", "Unexpected data:" + Msg);
            frame_success_text.setText(Msg);
            frame_success.setVisibility(View.VISIBLE);
        } else {
            switch (m_StatusID) {
                case 0:
                    text_status_del_api.setText(m_StatusName);
                    account_panel.setVisibility(View.VISIBLE);
                    del_account_panel.setVisibility(View.GONE);
                    break;
                case 1:
                    text_status_del_api.setText(m_StatusName);
                    account_panel.setVisibility(View.VISIBLE);
                    del_account_panel.setVisibility(View.GONE);
                    break;
                case 2:
                    account_panel.setVisibility(View.GONE);
                    del_account_panel.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    account_panel.setVisibility(View.GONE);
                    del_account_panel.setVisibility(View.VISIBLE);
                    break;
                // Reached with {"ResultCode":0} alone, because the status stays 88. finish() runs
                // right after the frame is made visible, so the screen closes.
                default:
                    String Msg1 = "เกิดข้อผิดผลาด ไม่สามารถเชื่อมต่อกับระบบ กรุณาลองใหม่ (Other Error with:)"+ "\r\n" + m_Ressult;
                    Log.e("PlaypassSDK", "Other Error with:" + Msg1);
                    frame_success_text.setText(Msg1);
                    frame_success.setVisibility(View.VISIBLE);
                    finish();
                    break;
            }
        }

        Log.e("PlaypassSDK", "Check Result:" + m_Ressult);
    }

    /**
     * Handles answers to both the delete and the withdraw call. It reads ResultCode as a string,
     * so a numeric 2 in the JSON is seen as "2".
     */
    void deleteAPIResult(String b_Result) {
        // Stays "" when the answer is not a JSON object with a ResultCode, which sends control to
        // the default case.
        String m_ResultCode = "";
        frame_loading.setVisibility(View.GONE);
        Log.e("PlaypassSDK", "Request Result: " + b_Result);
        String m_Msg = null;
        try {
            JSONObject jsonObj = new JSONObject(b_Result);
            m_ResultCode = jsonObj.getString("ResultCode");
            // A missing ResultMsg throws here, after ResultCode is already set, so the switch
            // still runs with m_Msg left null.
            if (!jsonObj.getString("ResultMsg").equals("")) {
                m_Msg = jsonObj.getString("ResultMsg");
            }
        } catch (Exception e) {
            Log.e("PlaypassSDK", "API Exception:"+e.getMessage());
        }

        // "0" only shows the result frame. "1" and "99" do the same through f_finnishDeleted. "2"
        // shows the status panel with the server message. Any other code shows the raw answer in
        // the frame.
        switch (m_ResultCode){
            case "0":
                frame_success.setVisibility(View.VISIBLE);
                break;
            case "1":
                f_finnishDeleted();
                break;
            case "2":
                text_status_del_api.setText(m_Msg);
                account_panel.setVisibility(View.VISIBLE);
                del_account_panel.setVisibility(View.GONE);
                break;
            case "99":
                f_finnishDeleted();
                break;
            default:
                frame_success_text.setText(UNEXPECTED_DATA + "\r\n" + b_Result);
                f_finnishDeleted();
                break;
        }
        if(DevLogDebug){
            Log.d("PlaypassSDK", "Delete Result:" + m_ResultCode + ":" + m_Msg);
        }
    }

    /**
     * Only catches Error, not Exception, around a log call, so in practice it just logs both
     * arguments.
     */
    void LoginFailed(String Result, String Message){
        try {
            Log.d("PlaypassSDK", "Load Error:" + Result + "message:" + Message);
        }catch (Error err) {
            finish();
        }
    }

    /**
     * When ActivityController.unitySDK is set, the raw response goes to the Unity "loginCallBack"
     * handler and the screen closes. Otherwise the response is reshaped into
     * {"master_id":…,"Agreement":[{"ConsentKey":k0},{"ConsentKey":k1}]}, kept in getdata.
     */
    void SendLoginResult(String jsonResponse, String message){
        try {
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", jsonResponse);
                finish();
            } else {
                try {
                    JSONObject mJsonObject = new JSONObject();
                    mJsonObject.put("master_id", m_masterID);
                    JSONObject IDConsent_1 = new JSONObject();
                    JSONObject IDConsent_2 = new JSONObject();
                    JSONObject jObject = new JSONObject(jsonResponse);
                    // ResultCode is read as an array of consent entries, each with
                    // ConsentServiceKey and ScriptHTML_Local.
                    JSONArray aJsonArray = jObject.getJSONArray("ResultCode");
                    ArrayList<String> jsonArrayList = new ArrayList<String>();
                    ArrayList<String> jsonArrayList2 = new ArrayList<String>();
                    for (int i=0; i<aJsonArray.length(); i++) {
                        JSONObject arrayObject = aJsonArray.getJSONObject(i);
                        jsonArrayList.add(arrayObject.getString("ConsentServiceKey"));
                        jsonArrayList2.add(arrayObject.getString("ScriptHTML_Local"));
                    }
                    // Only the first two entries are used, so the array must hold at least two.
                    // The first entry's HTML goes to the agreement view and the second's to the
                    // terms view.
                    IDConsent_1.putOpt("ConsentKey", jsonArrayList.get(0));
                    IDConsent_2.putOpt("ConsentKey", jsonArrayList.get(1));
                    JSONArray a_jsonArray = new JSONArray();
                    a_jsonArray.put(IDConsent_1);
                    a_jsonArray.put(IDConsent_2);
                    mJsonObject.put("Agreement", a_jsonArray);
                    getdata = mJsonObject.toString();
                    if(DevLogDebug) { Log.e("PlaypassSDK", "=>DelAcc "+ getdata);}

                    // With a null base URL the HTML is loaded as data, so relative links in it
                    // have no origin to resolve against.
                    agreement_placeholder_web.loadDataWithBaseURL(null, jsonArrayList2.get(0), "text/html", "utf-8", null);
                    term_placeholder_web.loadDataWithBaseURL(null, jsonArrayList2.get(1), "text/html", "utf-8", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("PlaypassSDK", "Error :" + e.getMessage());
                }
            }

        }catch (Error err) {
            Log.d("PlaypassSDK", "Error :"+ err.getMessage());
            finish();
        }
    }

    /**
     * Builds a failure record with empty ids and forwards it to the Unity "loginCallBackFailure"
     * handler when unitySDK is set. The screen closes on every path.
     */
    void callbackFail(String message){
        Calendar calendar = Calendar.getInstance();
        // This timestamp has no AM/PM marker, unlike the one used for request signing.
        String datePattern = "MM-dd-yyyy HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        String dateNow = dateFormat.format(calendar.getTime());
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("error_code", "ext");
            mJsonObject.put("inmd", "");
            mJsonObject.put("master_id", "");
            mJsonObject.put("user_id", "");
            mJsonObject.put("uuid", UniqueID.getDeviceId(this));
            mJsonObject.put("date", dateNow);
            mJsonObject.put("key", "");
            mJsonObject.put("isGuest", "false");
            mJsonObject.put("errorMessage","Guest Login : " + message);
            // The base URL is included only when ActivityController.showURI is set.
            if (ActivityController.showURI) mJsonObject.put("URL", URLPath);
        } catch (JSONException e) {
            Log.d("PlaypassSDK", "Ralvitec Guest JSONException" + e);
            e.printStackTrace();
            finish();
        }

        // If a JSONException above already called finish(), this block still runs and sends
        // whatever fields were filled before the failure.
        try {
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(mJsonObject));
                finish();
            } else {
                finish();
            }

        }catch (Error err) {
            Log.d("PlaypassSDK", "Guest Login : "+ err.getMessage());
            finish();
        }
    }

    /**
     * Each call builds a new task, since an AsyncTask instance can be executed only once.
     */
    void requestData(String uri, HashMap params) {
        f_TaskInstantiate f_mTask = new f_TaskInstantiate(uri, params);
        f_mTask.execute();
    }

    void d_requestData(String uri, HashMap params) {
        d_f_TaskInstantiate mTask = new d_f_TaskInstantiate(uri, params);
        mTask.execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the result methods may touch views directly.
     */
    class f_TaskInstantiate extends AsyncTask<String, Integer, String> {
        private String m_Url;
        private HashMap m_HashMap;

        public f_TaskInstantiate (String url, HashMap<String,String> hashMap) {
            m_Url = url;
            m_HashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String...params) {

            // Test servers use getDataPost and live servers use getDataPostLive, chosen by the
            // same serverType as the base URL.
            if (m_serverType.equals("Test")) {
                m_GetExecuteText = HttpManager.getDataPost(m_Url, m_HashMap);
            } else {
                m_GetExecuteText = HttpManager.getDataPostLive(m_Url, m_HashMap);
            }
            return m_GetExecuteText;
        }

        @Override
        protected void onPostExecute(String result) {
            // Removing a task that is not in the list is a no-op, so the result is handed on
            // whenever no other task is recorded as pending.
            tasks.remove(this);
            if(tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                CheckResult(result);
            }
        }

    }

    /**
     * Same flow as f_TaskInstantiate, but it checks its own list and hands the answer to
     * deleteAPIResult instead of CheckResult.
     */
    class d_f_TaskInstantiate extends AsyncTask<String, Integer, String> {
        private String m_Url;
        private HashMap m_HashMap;

        public d_f_TaskInstantiate (String url, HashMap<String,String> hashMap) {
            m_Url = url;
            m_HashMap = hashMap;
        }

        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }


        @Override
        protected String doInBackground(String...params) {
            if (m_serverType.equals("Test")) {
                m_GetExecuteText = HttpManager.getDataPost(m_Url, m_HashMap);
            } else {
                m_GetExecuteText = HttpManager.getDataPostLive(m_Url, m_HashMap);
            }
            return m_GetExecuteText;
        }

        @Override
        protected void onPostExecute(String result) {
            // The two task types track separate lists, so a pending status check does not hold
            // back a delete result, nor the reverse.
            d_tasks.remove(this);
            if(d_tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                deleteAPIResult(result);
            }
        }

    }

    /**
     * Swaps the visible texts between English and Thai resources by the id of the button pressed.
     * en_btn_st sets the same texts as btn_en.
     */
    public void changeTextLang(View view) {
        int id = view.getId();
        if (id == R.id.btn_en) {
            // EN language pressed
            text_detail_view.setText(getText(R.string.delete_en));
            note_txt_input.setHint(getText(R.string.txt_del_hint_en));
            header_tv.setText(getText(R.string.delete_title_en));
            areement_accept_button.setText(getText(R.string.deleteAccount_accept_en));
            areement_cancel_button.setText(getText(R.string.back_label_en));
            btn_crd_accept.setText(getText(R.string.crd_accept_en));
            btn_crd_cancel.setText(getText(R.string.back_label_en));

        } else if (id == R.id.btn_th) {
            // TH language pressed
            text_detail_view.setText(getText(R.string.delete_th));
            note_txt_input.setHint(getText(R.string.txt_del_hint_th));
            header_tv.setText(getText(R.string.delete_title_th));
            areement_accept_button.setText(getText(R.string.deleteAccount_accept));
            areement_cancel_button.setText(getText(R.string.back_label_th));
            btn_crd_accept.setText(getText(R.string.crd_accept_th));
            btn_crd_cancel.setText(getText(R.string.back_label_th));

// Check Status
        } else if (id == R.id.en_btn_st) {
            // EN language pressed
            text_detail_view.setText(getText(R.string.delete_en));
            note_txt_input.setHint(getText(R.string.txt_del_hint_en));
            header_tv.setText(getText(R.string.delete_title_en));
            areement_accept_button.setText(getText(R.string.deleteAccount_accept_en));
            areement_cancel_button.setText(getText(R.string.back_label_en));
            btn_crd_accept.setText(getText(R.string.crd_accept_en));
            btn_crd_cancel.setText(getText(R.string.back_label_en));

        } else if (id == R.id.th_btn_st) {
            // TH language pressed
            btn_crd_accept.setText(getText(R.string.crd_accept_th));
            btn_crd_cancel.setText(getText(R.string.back_label_th));
        }
    }

    /**
     * Closes without setting a result, unlike the cancel button, which returns 808.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public static String getLocalIpAddress() {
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
        return "127.0.0.1";
    }

}
