/*
 * Links the current game account to a portal ID: the user enters an email or a phone number plus a
 * password, the code posts a signed request, and then it reports the outcome. onCreate copies
 * configuration from the launching intent into static fields, falling back to the inmd saved
 * through Tools when the extra is empty. It then builds the themed layout and wires the tab,
 * flag-picker and button listeners. A bind tap runs f_OnClickRalviTecBindID, which validates input
 * through f_InputWrong, builds an MD5 checksum and hands the form to an AsyncTask whose
 * onPostExecute passes the reply to f_BindIDResult. On code "0" that method saves the account to
 * shared preferences and returns it through UnityPlayer.UnitySendMessage or an activity result;
 * any other code shows an alert and goes through callbackFail, which finishes the activity.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the md_* extras in its starting intent. When not running under Unity, it reports through
 * setResult with code 888 on a successful bind and 808 on failure.
 */
public class BindIDActivity extends Activity
{

    /**
     * Self-reference assigned in onCreate right after setContentView.
     */
    BindIDActivity bindIDActivity;
    RelativeLayout activity_bind_id, frame_SuccessPopUp;
    ImageView mainBackground,btn_CancleBindPlayID_BG,btn_BindPlayID_BG;
    FrameLayout fl_email_input, fl_phone_input,fl_password_input;
    TextView lbl_bindid_alert,lbl_split_panel;
    ImageView img_typebindid, border_email, headerimg, border_phone;
    ImageView img_Icon_Email, img_Icon_Password,img_Icon_Phone,img_Icon_Flag;
    ImageView border_password;
    EditText txt_Email, txt_Password, txt_Phone;
    Button btn_Back, btn_BindPlayID, btn_CancleBindPlayID;
    TextView btn_ForgotPassword, btn_SignUp;
    public String m_image64;

    FrameLayout fl_bindid_type_email, fl_bindid_type_phone;
    ImageView btn_bindid_type_email, btn_bindid_type_phone;
    TextView lbl_bindid_type_email, lbl_bindid_type_phone,lbl_DetailPage;
    /**
     * Defaults to false, so the screen opens in phone mode; f_InitializeUI highlights the phone
     * tab for this state, and f_ChangeTypeLogin flips it.
     */
    boolean isBindIDEmailType;

    Button btn_AlertClose,btn_ContinueToGame;
    ImageView img_AlertBackground,img_AlertHeader,img_flag_close,img_Icon_FlagSelect;
    TextView lbl_AlertDetail,lbl_URLCheck;

    RelativeLayout frame_AlertPopup,frame_loading,frame_flag;

    /**
     * Static configuration filled from the intent in onCreate. Because these fields are static, a
     * later launch without extras keeps the values from the previous launch, and other classes in
     * the package can read them.
     */
    public static boolean isStart;
    public static String m_partnerCode;
    public static String m_serviceID;
    public static String m_secretKey;
    public static String m_serverType;
    public static String m_inmd;
    public static String m_GetExecuteText;
    public static String m_sceneName;
    public static String m_ThemeColor;
    /**
     * onCreate replaces this default with the md_theme extra whenever the intent carries extras.
     */
    public static String m_theme = "Light"; // "Light" or "Dark"
    /**
     * m_ThemePrefix is "l" or "d" and m_OrientationPrefix is "p" or "l". Together they start most
     * drawable names, so a dark theme in landscape resolves "dl_border_alert".
     */
    public static String m_ThemePrefix;
    public static String m_OrientationPrefix;
    public static String m_action;

    /**
     * Base address chosen in onCreate from m_serverType; f_SendBindID appends the endpoint path to
     * it.
     */
    String URLPath;
    String DataPack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            m_partnerCode = extras.getString("md_partnerCode");
            m_serviceID = extras.getString("md_serviceID");
            m_secretKey = extras.getString("md_secretKey");
            m_theme = extras.getString("md_theme");
            m_sceneName = extras.getString("md_scenename");
            m_serverType = extras.getString("md_serverType");
            m_inmd = extras.getString("md_inmd");
            // The whole JSON read and parse sits in one try, so a missing file, bad JSON or a
            // missing inmd key all leave m_inmd empty. finish() only schedules the close, so the
            // rest of onCreate still runs.
            if (m_inmd.equals("")) {// Guest account inmd is read from the saved account file
                try {
                    m_inmd = new JSONObject(Tools.readFromFile(this)).getString("inmd");
                }catch (Exception e){
                    Log.d("PlaypassSDK","No INMD Value / Exception with : "+e);
                        finish();
                }
            }

        }
        Log.d("PlaypassSDK","Bind Account with : "+m_partnerCode+" | server :"+m_serverType+" | inmd : "+m_inmd);

        // The comparison is exact, so any theme string other than "Light", such as "light", is
        // treated as Dark here and in the prefix choice below.
        m_ThemeColor = m_theme.equals("Light") ? "Light" : "Dark";
        if (m_theme.equals("Light")) {
            m_ThemePrefix = "l";
        } else {
            m_ThemePrefix = "d";
        }

        m_GetExecuteText = "App Start";

        // Orientation is read once at creation, and every drawable lookup below reuses the prefix
        // chosen here.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_OrientationPrefix = "p";
        } else {
            m_OrientationPrefix = "l";
        }

        // The layout resource is resolved by name at runtime, so the package must contain
        // activity_bind_id_l and activity_bind_id_d.
        setContentView(getResources().getIdentifier("layout/activity_bind_id_" + m_ThemePrefix, "layout", getPackageName()));
        bindIDActivity = this;
        activity_bind_id = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_bind_id_" + m_ThemePrefix, "layout", getPackageName()));
        Tools.loadLocale(this);
        mainBackground = (ImageView) findViewById(R.id.mainBackground);
        frame_SuccessPopUp = (RelativeLayout) findViewById(R.id.frame_Success);
        btn_ContinueToGame = (Button) findViewById(R.id.btn_Success_Close);

        btn_AlertClose = (Button) findViewById(R.id.btn_AlertClose);
        btn_AlertClose.setText(R.string.continue_to_game);

        img_AlertBackground = (ImageView) findViewById(R.id.img_AlertBackground);

        frame_flag = findViewById(R.id.frame_flag);
        img_Icon_Flag = findViewById(R.id.img_Icon_Flag);
        img_flag_close = findViewById(R.id.img_flag_close);
        img_Icon_FlagSelect = findViewById(R.id.img_Icon_FlagSelect);
        // Default dial-code prefix, paired with the flag drawable set on the next line. This keeps
        // the picker's initial image and the prefix that f_OnClickRalviTecBindID prepends in
        // agreement until the user picks another entry.
        m_flag_buffer = "66";
        img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_th", "drawable", getPackageName()));
        String[] ctrcodes = getResources().getStringArray(R.array.countrycodes);
        ListView c_list = (ListView) findViewById(R.id.list_flag);
        // The adapter gets its context from ActivityController.root when the Unity flag is set and
        // from RalvitecLoginActivity.root otherwise, so the matching one must already be assigned
        // before this screen opens.
        if(ActivityController.unitySDK) {
            CountriesListAdapter adapter = new CountriesListAdapter(ActivityController.root, ctrcodes);
            c_list.setAdapter(adapter);
        }
        else {
            CountriesListAdapter adapter = new CountriesListAdapter(RalvitecLoginActivity.root, ctrcodes);
            c_list.setAdapter(adapter);
        }
        c_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View rootview,int position, long id) {
                frame_flag.setVisibility(View.GONE);
                img_flag_close.setVisibility(View.GONE);
                // Each countrycodes entry is "prefix,code": field 1, lowercased, names the flag
                // drawable and field 0 becomes the prefix. For example, "12,AB" shows flag_ab and
                // stores "12". An entry without a comma would throw here.
                img_Icon_Flag.setImageResource(getResources().getIdentifier("drawable/flag_"+parent.getItemAtPosition(position).toString().split(",")[1].toLowerCase(), "drawable", getPackageName()));
                m_flag_buffer = parent.getItemAtPosition(position).toString().split(",")[0];

            }
        });

        // The picker frame and its close icon are always shown and hidden together, here, in the
        // close handler, after a pick and when switching to email mode.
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


        // Only the exact string "Test" selects the test host; every other value uses the live
        // host, and doInBackground makes the same test-or-live split.
        if (m_serverType.equals("Test")){URLPath = "http://203.0.113.46/";}
        else{URLPath = "https://api.portal.example/";}

        DataPack = "";
        // Must exist before any request completes, because onPostExecute removes the finishing
        // task from this list.
        tasks = new ArrayList<f_TaskInstantiate_Post>();

        btn_SignUp = (TextView) findViewById(R.id.btn_SignUp);
        btn_ForgotPassword = (TextView) findViewById(R.id.btn_ForgotPassword);
        frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);

        lbl_bindid_alert = (TextView) findViewById(R.id.lbl_bindid_alert);
        img_typebindid = (ImageView) findViewById(R.id.img_typebindid);
        fl_email_input = (FrameLayout) findViewById(R.id.fl_email_input);
        fl_phone_input = (FrameLayout) findViewById(R.id.fl_phone_input);
        fl_password_input = (FrameLayout) findViewById(R.id.fl_password_input);

        fl_bindid_type_email = (FrameLayout) findViewById(R.id.fl_bindid_type_email);
        btn_bindid_type_email = (ImageView) findViewById(R.id.btn_bindid_type_email);
        lbl_bindid_type_email = (TextView) findViewById(R.id.lbl_bindid_type_email);
        fl_bindid_type_phone = (FrameLayout) findViewById(R.id.fl_bindid_type_phone);
        btn_bindid_type_phone = (ImageView) findViewById(R.id.btn_bindid_type_phone);
        lbl_bindid_type_phone = (TextView) findViewById(R.id.lbl_bindid_type_phone);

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

        frame_AlertPopup = findViewById(R.id.frame_AlertPopup);
        // A clickable overlay consumes touches, so taps on the form beneath the alert popup do not
        // reach those views.
        frame_AlertPopup.setClickable(true);
        btn_AlertClose = findViewById(R.id.btn_AlertClose);
        img_AlertHeader = findViewById(R.id.img_AlertHeader);
        img_AlertHeader.setVisibility(View.INVISIBLE);
        lbl_AlertDetail = findViewById(R.id.lbl_AlertDetail);
        lbl_URLCheck = findViewById(R.id.lbl_URLCheck);

        btn_BindPlayID = (Button) findViewById(R.id.btn_BindPlayID);
        btn_CancleBindPlayID = (Button) findViewById(R.id.btn_CancleBindPlayID);
        btn_CancleBindPlayID_BG = (ImageView) findViewById(R.id.btn_CancleBindPlayID_BG);
        btn_Back = (Button) findViewById(R.id.btn_Back);
        lbl_DetailPage = (TextView) findViewById(R.id.lbl_DetailPage);

        // Runs after all views are looked up, because f_InitializeUI writes to them. It also sets
        // the themeData colours before f_InitializeUI reads them.
        f_ChangeTheme(m_ThemeColor);

        btn_BindPlayID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                f_OnClickRalviTecBindID();
            }
        });

        btn_SignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration and password reset open in an external browser through ACTION_VIEW;
                // this activity stays on the back stack.
                Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.portal.example/register/registSelect.aspx?game=PortalIDAndroid"));
                startActivity(newIntent);
            }
        });

        btn_ForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://secure.portal.example/MemberPortal/resetSelect.aspx?game=PortalIDAndroid"));
                startActivity(newIntent);
            }
        });

        // Closing without setResult gives a non-Unity caller the default cancelled result.
        btn_CancleBindPlayID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The alert popup offers only one way out, which hides it and closes the whole activity.
        btn_AlertClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame_AlertPopup.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        // Tapping the tab that is already active returns early; without this guard
        // f_ChangeTypeLogin would toggle to the other mode.
        fl_bindid_type_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBindIDEmailType) { return; }
                f_ChangeTypeLogin();
            }
        });

        fl_bindid_type_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isBindIDEmailType) { return; }
                f_ChangeTypeLogin();
            }
        });

        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The success result was already set in f_BindIDResult before this popup appeared, so this
        // only closes the screen.
        btn_ContinueToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.d("PlaypassSDK","Bind ID");

    }
    /**
     * Dial-code prefix for phone binding. onCreate sets the default, a flag-list pick replaces it,
     * and f_OnClickRalviTecBindID prepends it to the typed number.
     */
    String m_flag_buffer;
    /**
     * Builds and sends one bind request. It clears any earlier alert state, forms the account id
     * from the active tab, stops if f_InputWrong reports a problem, then signs the form with an
     * MD5 key and posts it through f_SendBindID.
     */
    void f_OnClickRalviTecBindID() {
        // Resets the label and all three borders left in alert state by an earlier failed attempt,
        // before validation may mark them again.
        lbl_bindid_alert.setVisibility(View.GONE);
        border_email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps digits and separators independent of the device locale. This
        // matters because the same date text is both sent and hashed into the key, and
        // callbackFail uses the same pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = simpleDateFormat.format(calendar.getTime());
        String phoneNumber,email;
        // Both variables end up holding the same id; only email is sent. In email mode it is the
        // raw address; in phone mode a typed "0812345678" with prefix "66" becomes "66812345678",
        // and only one leading zero is dropped.
        if (isBindIDEmailType) {
            email = txt_Email.getText().toString();
            phoneNumber = email;
        }
        else {
            // The picked country's dial code replaces the leading trunk zero, as at login
            phoneNumber = m_flag_buffer + txt_Phone.getText().toString().replaceFirst("^0", "");
            email = phoneNumber;
        }
        // Validation runs after the id is built but before anything is hashed or sent. On failure
        // f_InputWrong has already shown the message, so nothing more is needed.
        if (f_InputWrong()) { return; }

        // This single hash is sent as token and is also folded into the checksum below, so both
        // must come from the same password text.
        String md5pw = Tools.f_MD5Hash(txt_Password.getText().toString());
        String serviceID = m_serviceID ;
        String inmd = m_inmd;
        String partnerCode = m_partnerCode;
        String deviceID = UniqueID.getDeviceId(this);
        String key = email + ":" + md5pw + ":" + deviceID + ":" + partnerCode +
                ":" + serviceID + ":" + date + ":" + inmd + m_secretKey;
        String keyMD5 = Tools.f_MD5Hash(key);
        // The map keys are the form field names the endpoint reads; key carries the MD5 of the
        // string built above.
        HashMap hashMap = new HashMap();
        hashMap.put("id", email);
        hashMap.put("token", md5pw);
        hashMap.put("appkey", deviceID);
        hashMap.put("partnercode", partnerCode);
        hashMap.put("serviceid",serviceID);
        hashMap.put("date",date);
        hashMap.put("inmd",inmd);
        hashMap.put("key",keyMD5);
        // Kept so f_BindIDResult can copy the device id into the saved account and the success
        // callback.
        ms_appKey = deviceID;
        Log.d("PlaypassSDK","Bind Send Request : "+URLPath);
        f_SendBindID("PlayMobileLogin/CheckSumbinddingaccount.ashx",hashMap);
    }
    void test_BindIDResult(String id){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_code","0");
            jsonObject.put("master_id","INPP.FAFDETDVDDD");
            jsonObject.put("inmd","INMD.220107C294551");
            jsonObject.put("user_id","0");
            jsonObject.put("running_number","INMD.220107C294551");
            jsonObject.put("date","1/7/2022 4:12:42 PM");
            jsonObject.put("key","b5cdc88f01d7de7036e48950da389d59");
            jsonObject.put("AppKey","b5cdc88f01d7de7036e48950da389d59");
            jsonObject.put("isLogin","true");
            jsonObject.put("isGuest","false");

            Log.d("PlaypassSDK","BindID CallBack Test Result : "+ jsonObject);
            Tools.writeToFile(String.valueOf(jsonObject),this);
            if (ActivityController.unitySDK) { UnityPlayer.UnitySendMessage("PlaypassSDK","bindingAccountCallback",  String.valueOf(jsonObject)); }
            else {
                Intent resultIntent = getIntent();
                resultIntent.putExtra("bindingAccountCallback", String.valueOf(jsonObject));
                setResult(888,resultIntent); }

            Toast.makeText(this,"Bind Account Test Success ,\r\n Next Please Login with PortalID : "+id,Toast.LENGTH_LONG).show();

            frame_SuccessPopUp.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            Log.d("PlaypassSDK","Bind Test Exception with : "+e);
            finish();
        }
    }
    private String ms_appKey;
    /**
     * Thin wrapper that prefixes the base address chosen in onCreate and starts a background POST.
     */
    void f_SendBindID(String path, HashMap hashMap) {
        requestData_Post(URLPath + path, hashMap);
    }

    /**
     * Handles the raw server reply on the UI thread. The parsed error_code picks the message, code
     * "0" also saves and returns the account, and every path ends with an alert; every non-"0"
     * code, including a parse failure, also calls callbackFail.
     */
    void f_BindIDResult(String data) {
        String error_code = "";
        try {
            // If the reply is not JSON, error_code stays "" and the "" case runs. If error_code
            // parses but inmd is missing, the exception leaves error_code set, so the switch still
            // uses that code while data stays the unmodified reply.
            JSONObject jsonObject = new JSONObject(data);
            error_code = jsonObject.getString("error_code");
            String inmd = jsonObject.getString("inmd");
            // The reply is enriched with the device id and with running_number copied from inmd,
            // before the success check, so both exist only in the parsed object until data is
            // reassigned below.
            jsonObject.put("appKey", ms_appKey);
            jsonObject.put("running_number", inmd);
            // Only on success is the enriched object written back into data, so the callback
            // carries isGuest "false", isLogin "true", appKey and running_number.
            if (error_code.equals("0")) {
                jsonObject.put("isGuest", "false");
                jsonObject.put("isLogin", "true");
                data = jsonObject.toString();

                SharedPreferences tempshared = getApplicationContext().getSharedPreferences("RalvitecSDK_SharedPref", MODE_PRIVATE);
                SharedPreferences.Editor localEditor = tempshared.edit();
                // clear() wipes every key in this preferences file before the new values are
                // written, so nothing from a previously stored account survives the bind.
                localEditor.clear();
                localEditor.putBoolean("ppid_isGuestLoggedIn", true);
                localEditor.putString("ppid_master_id", jsonObject.getString("master_id"));
                localEditor.putString("ppid_inmd", jsonObject.getString("inmd"));
                localEditor.putString("ppid_user_id", jsonObject.getString("user_id"));
                localEditor.putString("ppid_running_number", jsonObject.getString("inmd"));
                localEditor.putString("ppid_date", jsonObject.getString("date"));
                localEditor.putString("ppid_appKey", ms_appKey);
                localEditor.putString("ppid_key", jsonObject.getString("key"));
                localEditor.putString("ppid_isGuest", "false");
                localEditor.putString("ppid_isLogin", "true");

                // apply() commits asynchronously; the new values are visible in memory at once but
                // written to disk later.
                localEditor.apply();
            }

        } catch (Exception e) {
            Log.d("PlaypassSDK", "Bind Exception with : " + e);
        }
        String msg = "";
        switch (error_code) {
            // Reached when the reply could not be parsed. f_InputWrong re-runs validation for its
            // border highlighting, but f_AlertMessage below then overwrites the label with this
            // message.
            case "":
                f_InputWrong();
                msg = "Input Wrong!";
                break;
            // Success returns the enriched JSON either through UnitySendMessage or as an intent
            // extra with result code 888, and it shows the success popup instead of closing.
            case "0":
                Toast.makeText(this,"Guest Account Binding Success.\r\n,Now Can be Login with Your PortalID.",Toast.LENGTH_LONG).show();

                if(ActivityController.unitySDK) { UnityPlayer.UnitySendMessage("PlaypassSDK","bindingAccountCallback",  data); }
                else {
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("bindingAccountCallback", data);
                    setResult(888,resultIntent);
                }
                frame_SuccessPopUp.setVisibility(View.VISIBLE);
                msg = "Bind Account Success.";
                break;
            case "10001":
                msg = "10001: invalid requested parameters.";
                break;
            case "10002":
                msg = "10002: invalid Key.";
                break;
            case "10003":
                msg = "10003: invalid Key / Service ID.";
                break;
            case "20001":
                msg = "20001: invalid input format.";
                break;
            case "20002":
                msg = "20002: e-mail is in duplicate.";
                break;
            case "20003":
                msg = "20003: e-mail not found!";
                break;
            case "20004":
                msg = "20004: username / password incorrect!.";
                break;
            case "20008":
                msg = "20008: e-mail not verify.";
                break;
            case "20009":
                msg = "20009: Mobile not verify.";
                break;
            case "30001":
                msg = "30001: mobile account not found!";
                break;
            case "30002":
                msg = "30002: update data failed!";
                break;
            case "30003":
                msg = "30003: This PlayID Account already Map with other mobile game account.";
                break;
            case "30090":
                msg = "30090: bind account an error on mobile-database.";
                break;
            case "2xxxx":
                msg = "2xxxx: another error with update Database.";
                break;


            // An unknown code closes the screen through onBackPressed. finish() does not return
            // early, so the alert and callbackFail below still run.
            default:
                msg = "Unexpected data.";
                onBackPressed();
                break;
        }
        Log.e("PlaypassSDK","Binding Account Message: "+msg);
        // Always runs, so even on success the alert label shows "Bind Account Success." and the
        // email and password borders switch to their alert images.
        f_AlertMessage(msg);
        // Any code other than "0" reports failure and closes the activity; success leaves the
        // screen open behind the success popup.
        if (!error_code.equals("0")) { callbackFail(msg); }
    }



    /**
     * Shows a message and marks the email and password borders with the alert image; the phone
     * border is not touched here.
     */
    void f_AlertMessage(String alert) {
        lbl_bindid_alert.setText(alert);
        lbl_bindid_alert.setVisibility(View.VISIBLE);
        border_email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
    }

    /**
     * Checks run in a fixed order and only the first failing one sets its message: empty fields
     * for the active mode, then phone digits in phone mode, then the password character rule.
     * Returns true when a check failed.
     */
    boolean f_InputWrong() {
        Boolean isFailInputFormat = false;
        if ( !isBindIDEmailType && (txt_Phone.getText().toString().equals("") || txt_Password.getText().toString().equals("")) ) {
            isFailInputFormat = true;
            lbl_bindid_alert.setText(getString(R.string.bindid_phone_boxempty));
            lbl_bindid_alert.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        }
        else if (isBindIDEmailType && (txt_Email.getText().toString().equals("") || txt_Password.getText().toString().equals(""))) {
            isFailInputFormat = true;
            lbl_bindid_alert.setText(getString(R.string.bindid_email_boxempty));
            lbl_bindid_alert.setVisibility(View.VISIBLE);
            border_email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        }
        else if (!isBindIDEmailType && !validatePhone(txt_Phone.getText().toString())) {
            isFailInputFormat = true;
            lbl_bindid_alert.setText(getString(R.string.bindid_phone_failcharacter));
            lbl_bindid_alert.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        }
        else if (!validatePassword(txt_Password.getText().toString())) {
            isFailInputFormat = true;
            lbl_bindid_alert.setText(getString(R.string.bindid_password_failcharacter));
            lbl_bindid_alert.setVisibility(View.VISIBLE);
            (isBindIDEmailType ? border_email : border_phone).setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_alert", "drawable", getPackageName()));
        }
        return isFailInputFormat;
    }

    /**
     * The branch depends on the mode before the switch: when currently in phone mode it sets up
     * email mode, and vice versa. Each way clears the id and password fields, resets the borders
     * and hides the alert.
     */
    void f_ChangeTypeLogin() {
        if (!isBindIDEmailType) {
            lbl_bindid_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_bindid_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            txt_Email.setText("");
            txt_Password.setText("");
            img_typebindid.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_typelogin_left", "drawable", getPackageName()));
            fl_email_input.setVisibility(View.VISIBLE);
            fl_phone_input.setVisibility(View.GONE);
            border_email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
            // The flag picker belongs to phone mode, so it is closed when leaving it.
            frame_flag.setVisibility(View.GONE);
            img_flag_close.setVisibility(View.GONE);
        } else {
            lbl_bindid_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_bindid_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            txt_Phone.setText("");
            txt_Password.setText("");
            img_typebindid.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_typelogin_right", "drawable", getPackageName()));
            fl_email_input.setVisibility(View.GONE);
            fl_phone_input.setVisibility(View.VISIBLE);
            border_phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
            border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        }
        lbl_bindid_alert.setVisibility(View.GONE);
        // Flipped last, because both branches above test the old value.
        isBindIDEmailType = !isBindIDEmailType;
    }

    /**
     * Only the exact strings "Light" and "Dark" set the prefix, the theme colours and the UI; any
     * other value only logs. onCreate always passes one of the two.
     */
    void f_ChangeTheme(String theme) {
        if (theme.equals("Light")) {
            m_ThemePrefix = "l";
            ActivityController.themeData.f_SetTextColor(theme);
            f_InitializeUI();
        } else if (theme.equals("Dark")) {
            m_ThemePrefix = "d";
            ActivityController.themeData.f_SetTextColor(theme);
            f_InitializeUI();
        }
        Log.d("PlaypassSDK","f_ChangeTheme End : "+m_ThemePrefix+" "+theme);
    }

    void f_InitializeUI() {
        // Main Theme Color
        mainBackground.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+  "_bgmaincolor", "drawable", getPackageName()));
        // Tab highlight and tab image follow isBindIDEmailType, so the screen opens with the phone
        // tab active. Drawable names are the theme prefix, optionally the orientation prefix, and
        // a suffix, for example "lp_typelogin_right".
        if (isBindIDEmailType) {
            lbl_bindid_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_bindid_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            img_typebindid.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_typelogin_left", "drawable", getPackageName()));
        } else {
            lbl_bindid_type_phone.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
            lbl_bindid_type_email.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextBacklight));
            img_typebindid.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_typelogin_right", "drawable", getPackageName()));
        }

        // Texts
        btn_BindPlayID.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextHighlight));
        lbl_DetailPage.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        btn_ForgotPassword.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));
        btn_SignUp.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextNormal));

        headerimg.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_ralvitec", "drawable", getPackageName()));
        img_Icon_Email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_email", "drawable", getPackageName()));
        img_Icon_Phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_mobile", "drawable", getPackageName()));
        img_Icon_Password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_pass", "drawable", getPackageName()));
        lbl_bindid_alert.setBackgroundResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ "_bgalertcolor", "drawable", getPackageName()));
        lbl_bindid_alert.setTextColor(Color.parseColor(ActivityController.themeData.m_ColorTextAlert));

        // All three borders start normal; f_InputWrong and f_AlertMessage switch them to the alert
        // image later.
        border_email.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        border_phone.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
        border_password.setImageResource(getResources().getIdentifier("drawable/"+m_ThemePrefix+ m_OrientationPrefix + "_border_normal", "drawable", getPackageName()));
    }
    public boolean validateEmail(String email) {
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(regex).matcher(email).matches();
    }
    /**
     * One to twenty characters of letters, digits, "_" or "-"; spaces and other symbols fail.
     */
    public boolean validatePassword(String password) {
        String reg = "^([_A-Za-z0-9-]{1,20})$";
        return Pattern.compile(reg).matcher(password).matches();
    }
    /**
     * matches() needs the whole string, so this means one to fifteen ASCII digits only, with no
     * "+" or spaces.
     */
    public boolean validatePhone(String phone) {
        String reg = "\\d{1,15}";
        return Pattern.compile(reg).matcher(phone).matches();
    }


    // ========================================================= Http Request ======================================

    void requestData_Post(String url, HashMap hashMap) {
        // A new task is created per request, since an AsyncTask instance can only be executed
        // once.
        new f_TaskInstantiate_Post(url, hashMap).execute();
    }

    /**
     * onPostExecute removes the finishing task from this list and acts on the reply only when the
     * list is empty afterwards.
     */
    List<f_TaskInstantiate_Post>tasks;
    /**
     * Runs one POST off the UI thread; the String and Integer type arguments are not used for
     * input or progress.
     */
    class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String>
    {
        private String m_Url = "";
        private HashMap m_HashMap;

        public f_TaskInstantiate_Post(String url, HashMap<String, String> hashMap) {
            m_Url = url;
            m_HashMap = hashMap;
        }

        /**
         * Runs on the UI thread before the request, covering the form with the loading frame until
         * onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            frame_loading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... values) {
            String dataTemp;
            // Runs on a worker thread, and the same "Test" check as in onCreate picks which
            // HttpManager call performs the POST.
            if (m_serverType.equals("Test")){ dataTemp = HttpManager.getDataPost(m_Url, m_HashMap);}
            else { dataTemp = HttpManager.getDataPostLive(m_Url, m_HashMap);}

            // The reply is also stored in the static m_GetExecuteText, which onCreate sets to "App
            // Start".
            m_GetExecuteText = dataTemp;
            return dataTemp;
        }
        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread. List.remove leaves the list unchanged if the task is absent;
            // once the list is empty, the loading frame hides and the reply goes to
            // f_BindIDResult.
            tasks.remove(this);
            if (tasks.size() == 0) {
                frame_loading.setVisibility(View.GONE);
                f_BindIDResult(s);
            }
        }
    }
    // ===================================================================================================
    @Override
    public void onBackPressed() { finish(); }
    /**
     * Reports a failed bind and closes the screen. It builds a JSON object with error_code "ext",
     * empty account fields, the device id, the current time and the message, and the Unity and
     * non-Unity branches below each call finish().
     */
    void callbackFail(String errorMessage){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = simpleDateFormat.format(calendar.getTime());
        JSONObject jsonObject = new JSONObject();
        try{
            // The date uses the same format and locale as the request so callers see one timestamp
            // style.
            jsonObject.put("error_code", "ext");
            jsonObject.put("inmd", "");
            jsonObject.put("master_id", "");
            jsonObject.put("user_id", "");
            jsonObject.put("uuid",UniqueID.getDeviceId(this));
            jsonObject.put("date", date);
            jsonObject.put("key", "");
            jsonObject.put("errorMessage", "Binding Account : "+errorMessage);
        } catch (JSONException e) {
            Log.d("PlaypassSDK", "Portal Bind ID JSONException" + e);
            e.printStackTrace();
        }
        try {
            // Under Unity the full JSON goes to bindingAccountFailureCallback.
            if (ActivityController.unitySDK) {
                UnityPlayer.UnitySendMessage("PlaypassSDK","bindingAccountFailureCallback",  String.valueOf(jsonObject));
                finish();
            }
            // Without Unity only the plain message string is returned, under result code 808, not
            // the JSON built above.
            if (!ActivityController.unitySDK) {
                Log.e("PlaypassSDK","Binding Account : "+ errorMessage);
                Intent resultIntent = getIntent();
                resultIntent.putExtra("bindingAccountFailureCallback", errorMessage);
                setResult(808,resultIntent);
                finish();
            }
        }catch (Exception e) {
            Log.d("PlaypassSDK","Portal Bind ID : "+e);
            e.printStackTrace();
        }
    }
}
