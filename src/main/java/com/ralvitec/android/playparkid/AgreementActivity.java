/*
 * Runs a consent screen that loads agreements from a server, shows them and reports the user's
 * choice. On creation it posts the master ID, a formatted timestamp, the device IP and a hash of
 * the three to GetAgreement. The reply fills two pairs of WebViews, one with local HTML and one
 * with regional HTML, and builds a JSON payload of consent keys. Accepting posts that payload
 * Base64-encoded to UserAgreement; cancelling deletes stored login data and sends a failure
 * object. Both requests run in AsyncTask subclasses whose onPostExecute hands the body to
 * ApiResult or AcceptResult. Most settings live in public static fields, so each new instance's
 * extras overwrite them process-wide.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AgreementActivity extends Activity {

	public static String m_partnerCode;
	public static String m_serviceID;
	public static String m_secretKey;
	public static String m_theme;

	public static String m_serverType;

	public static boolean isStart = false;

	private Button areement_accept_button;
	private Button areement_cancel_button;

	private String appkeys;

	public static String m_ThemeColor;
	public static String m_ThemePrefix;
	public static String m_OrientationPrefix;
	/**
	 * Points at the most recently created instance; onCreate assigns it right after the layout is
	 * set.
	 */
	public static AgreementActivity agreementActivity;

	RelativeLayout agreement_view;
	RelativeLayout agreement_view2;
	private WebView agreement_placeholder_web;
	private WebView term_placeholder_web;
	private WebView agreement_placeholder_web_en;
	private WebView term_placeholder_web_en;
	private TextView agreement_textview;

	RelativeLayout activity_agreement;

	public static String m_sceneName;
	public static String m_action;
	public static String m_masterID = "";
	public static String m_appKey;
	private String ms_appKey;
	private String ConsentServiceNameText1;
	private String ConsentServiceNameText2;
	private String expandableText1;
	private String expandableText2;
	/**
	 * Consent payload built by SendLoginResult, shaped as {"master_id":...,
	 * "Agreement":[{"ConsentKey":...}, ...]}. It stays null until an agreement load succeeds, and
	 * f_AcceptedAgreement encodes it, so accepting depends on that earlier load.
	 */
	String getdata;
	public static String m_inmd;
	JSONObject mJsonObject;
	private String m_class_name;

	RelativeLayout wwwe;

	private TextView term_subtitle_tv;
	private TextView policy_subtitle_tv;
	private RelativeLayout main_view;

	ImageView mainBackground;

	private LinearLayout text_panel;

	String URLPath;

	private WebView webView;
	private FrameLayout webViewContainer;
	boolean isGuestLoggedIn;
	boolean isRalviTecLoggedIn;
	boolean isIsStart;
	RelativeLayout frame_loading;

	/**
	 * Shared by both task classes: it holds the latest raw response body and is written on the
	 * background thread. Before the first reply it holds the label set in onCreate.
	 */
	public static String m_GetExecuteText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Without extras, the static fields keep whatever an earlier instance stored, so
		// m_serverType must already be set for the comparison further down.
		if (extras != null) {
			m_partnerCode = extras.getString("md_partnerCode");
			m_serviceID = extras.getString("md_serviceID");
			m_secretKey = extras.getString("md_secretKey");
			m_theme = extras.getString("md_theme");
			m_sceneName=extras.getString("md_scenename");
			m_serverType=extras.getString("md_serverType");
			m_action=extras.getString("md_action");
			m_masterID=extras.getString("md_masterid");
			m_appKey=extras.getString("md_appKey");
			m_inmd=extras.getString("md_inmd");
			m_class_name=extras.getString("md_class_name");

			Log.e("PlaypassSDK", "Agreement " + "\r\n" + "m_partnerCode : "
					+ m_partnerCode + " | m_serviceID : " + m_serviceID
					+ " | m_theme : "
					+ m_theme + " | m_server : " + m_serverType + " | md_action : " + m_action);
		}

		if (m_ThemeColor == null) {
			m_ThemeColor = "Light";

		} else {

			m_ThemeColor = "Dark";
		}

		// The layout name is built from this prefix, so "l" selects activity_agreement_l. The
		// prefix is fixed here whatever the orientation.
		m_ThemePrefix = "l";

		text_panel = (LinearLayout) findViewById(R.id.text_panel);

		Configuration config = getResources().getConfiguration();
		// The orientation prefix is only recorded in a static field; the layout lookup below does
		// not read it.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

			m_OrientationPrefix = "p";

		}
		else {

			m_OrientationPrefix = "l";

		}


		// The layout is resolved by name at runtime through getIdentifier, which returns 0 for an
		// unknown name instead of failing at compile time.
		setContentView(getResources().getIdentifier(
				"layout/activity_agreement_" + m_ThemePrefix, "layout",
				getPackageName()));

		agreementActivity = this;
		activity_agreement = (RelativeLayout) findViewById(getResources()
				.getIdentifier(
						"layout/activity_agreement_" + m_ThemePrefix,
						"layout", getPackageName()));
		Tools.loadLocale(this);

		mainBackground = (ImageView) findViewById(R.id.mainBackground);

		main_view = (RelativeLayout) findViewById(R.id.activity_agreement_l);

		frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);

		areement_accept_button = (Button) findViewById(R.id.btn_accept);
		areement_cancel_button = (Button) findViewById(R.id.btn_cancel);

		// Setting Boxes and Texts
		agreement_view = (RelativeLayout) findViewById(R.id.agreement_view1);

		agreement_placeholder_web = (WebView) findViewById(R.id.agreement_web1);
		term_placeholder_web = (WebView) findViewById(R.id.agreement_web2);
		agreement_placeholder_web_en = (WebView) findViewById(R.id.agreement_web1_en);
		term_placeholder_web_en = (WebView) findViewById(R.id.agreement_web2_en);

		// Hides the status bar by setting the fullscreen system UI flag on the window's decor
		// view.
		final View decorView = getWindow().getDecorView();
		final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		// Only the exact value "Test" selects the test base URL; any other value selects the live
		// one. Each request appends an endpoint name to it.
		if (m_serverType.equals("Test")) {

			URLPath = "http://203.0.113.45/ConsentAPI/Partner_SDK/";

		} else {
			URLPath = "https://consent.vendor.example/ConsentAPI/Partner_SDK/";
		}

		// The tracker list must exist before f_ReadAgreeMent starts the first task, because that
		// task's onPostExecute reads it.
		tasks = new ArrayList<f_TaskInstantiate_Post>();
		m_GetExecuteText = "Agreement Start";
		f_ReadAgreeMent();
		Log.d("PlaypassSDK", ActivityController.textVersion);

	}

	/**
	 * Dispatches on the view id: accept sends the consent, cancel abandons the flow, and any other
	 * id does nothing.
	 */
	public void onButtonClicked(View v) {

		int id = v.getId();

		if (id == R.id.btn_accept) {

			Log.e("PlaypassSDK", "confirm agreement");

			f_AcceptedAgreement();

		} else if (id == R.id.btn_cancel) {

			Log.e("PlaypassSDK", "discard agreement");

			f_cancelAgreement();
		}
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

			m_OrientationPrefix = "l";


		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			m_OrientationPrefix = "p";

		}

	}

	/**
	 * Uses Base64 DEFAULT flags, which wrap lines at 76 characters and end the output with a
	 * newline, so "ab" becomes "YWI=\n". The bytes come from the platform default charset.
	 */
	static String javaEncode(String key)  {

		return (Base64.encodeToString(key.getBytes(), Base64.DEFAULT));

	}

	/**
	 * Swaps both button labels and toggles which WebView of each pair is shown. btn_en shows the
	 * *_en views, which hold the regional HTML; btn_th shows the others, which hold the local
	 * HTML.
	 */
	public void changeTextLang(View v) {

		int id = v.getId();

		if (id == R.id.btn_en) {
			areement_accept_button
					.setText(R.string.agreement_accept_en);
			areement_cancel_button
					.setText(R.string.agreement_cancel_en);

			agreement_placeholder_web.setVisibility(View.GONE);
			agreement_placeholder_web_en.setVisibility(View.VISIBLE);
			term_placeholder_web.setVisibility(View.GONE);
			term_placeholder_web_en.setVisibility(View.VISIBLE);

		} else if (id == R.id.btn_th) {

			areement_accept_button
					.setText(R.string.agreement_accept_th);
			areement_cancel_button
					.setText(R.string.agreement_cancel_th);

			agreement_placeholder_web.setVisibility(View.VISIBLE);
			agreement_placeholder_web_en.setVisibility(View.GONE);
			term_placeholder_web.setVisibility(View.VISIBLE);
			term_placeholder_web_en.setVisibility(View.GONE);

		}

	}

	/**
	 * Disable back button
	 */
	@Override
	public void onBackPressed() {
		// super is not called, so back does not close the screen; the activity ends only through
		// accept, cancel or a server result.
		Log.d("PlaypassSDK","onBackPressed");
	}
	/**
	 * Hands the data read by Tools.readFromFile to the game. Outside Unity mode it goes through
	 * RalvitecLoginActivity.playpasssdk under the extra loginCallBack; in Unity mode it becomes a
	 * message to object PlaypassSDK, method loginCallBack. Both branches then close this activity.
	 */
	void finnishLogin() {
		if (!ActivityController.unitySDK) {
			RalvitecLoginActivity.playpasssdk.f_SendToGame(new Intent().putExtra("loginCallBack", Tools.readFromFile(this)));
			finish();
			return;
		}
		UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack",
				Tools.readFromFile(AgreementActivity.this));
		finish();
	}
	/**
	 * Wipes the stored login file and every key in RalvitecSDK_SharedPref, including any earlier
	 * acceptance flag, before reporting the failure.
	 */
	void f_cancelAgreement() {

		Log.d("PlaypassSDK", "User Cancel Agreement !");

		Tools.deleteFile(this);

		SharedPreferences prefs = getSharedPreferences(
				"RalvitecSDK_SharedPref", MODE_PRIVATE);

		// commit writes synchronously, so the cleared preferences are persisted before
		// callbackFail runs.
		prefs.edit().clear().commit();

		callbackFail("User Cancel Agreement");
	}

	/**
	 * Only logs the checked state; no field records it, so accepting does not depend on either
	 * box.
	 */
	public void onCheckboxClicked(View view) {
		// Is the view now checked?
		boolean checked = ((CheckBox) view).isChecked();

		// Check which checkbox was clicked
		int id = view.getId();
		if (id == R.id.checkbox_term) {
			if (checked)
				Log.d("PlaypassSDK", "checkbox_term checked ");
		} else if (id == R.id.checkbox_policy && checked) {
			Log.d("PlaypassSDK", "checkbox_agreement checked ");
		}

	}

	/**
	 * Builds the GetAgreement request. The key is the hash of "masterId:date:ip" over the same
	 * date and ip that are sent alongside, so master ID M, date D and address A give the hash of
	 * "M:D:A".
	 */
	void f_ReadAgreeMent() {

		Calendar cal = Calendar.getInstance();
		// The pattern combines 24-hour HH with the am/pm marker a. Locale.ENGLISH keeps the digits
		// and marker in English whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a",
				Locale.ENGLISH);
		String getDate = sdf.format(cal.getTime());


		UniqueID.getDeviceId(this);

		String ip = this.getLocalIpAddress();
		String data = m_masterID + ":" + getDate + ":" + ip;

		String key = Tools.f_MD5Hash(data);


		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("master_id", m_masterID);// masterId
		hashMap.put("date", getDate);// date
		hashMap.put("ip", ip);// ip
		hashMap.put("key", key);// key

		Log.e("PlaypassSDK", "Agreement Request : " + hashMap);
		// Goes through SendLogin and the post task, so ApiResult handles the reply.
		SendLogin("GetAgreement.ashx",hashMap);
	}

	/**
	 * Unlike the read request, this key hashes "P:D:A", where P is the Base64 text of getdata
	 * including its trailing newline. The parameter name here is "Key" with a capital K.
	 */
	void f_AcceptedAgreement() {

		// # Getting date

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a",
				Locale.ENGLISH);
		String getDate = sdf.format(cal.getTime());
		// # Getting ip

		String ip = this.getLocalIpAddress();

		// # Base64-encode the accepted consent data

		String paramEncrp = javaEncode(getdata);
		String key = Tools.f_MD5Hash(paramEncrp + ":" + getDate + ":" + ip);

		HashMap<String, String> hashMap = new HashMap<String, String>();

		hashMap.put("getData", paramEncrp);// encoded data
		hashMap.put("date", getDate);// date
		hashMap.put("ip", ip);// ip
		hashMap.put("Key", key);// key

		Log.e("PlaypassSDK", "UserAgreement Request : " + hashMap);

		// SendLoginAP runs f_TaskInstantiate, so AcceptResult handles the reply.
		SendLoginAP("UserAgreement.ashx",hashMap);

	}

	private void SendLoginAP(String subUrl, HashMap hashMap) {
		requestData(URLPath + subUrl, hashMap);
		Log.e("PlaypassSDK", "URLPath: " + URLPath + subUrl);

	}

	void SendLogin(String subUrl, HashMap hashMap) {
		requestData_Post(URLPath + subUrl, hashMap);
		Log.e("PlaypassSDK", "URLPath: " + URLPath + subUrl);
	}

	/**
	 * Parses the body as a JSON object and branches on ResultCode. A parse failure or a missing
	 * field leaves resultCode empty, which the switch reports as no result. Only "0" goes on to
	 * SendLoginResult; every other code closes the activity through LoginFailed, which sends no
	 * callback.
	 */
	void ApiResult(String data) {
		String message = "";
		String resultCode = "";

		Log.e("PlaypassSDK", "Connected data : " + data);

		try {

			mJsonObject = new JSONObject(data);
			resultCode = mJsonObject.getString("ResultCode");
			data= mJsonObject.toString();

		} catch (Exception e) {

			Log.d("PlaypassSDK", "Exception data with: " + e);
		}

		// For example, a body of {"ResultCode":"1"} logs "Service Key Duplicated" and finishes the
		// activity.
		switch (resultCode) {

		case "0":
			message = "Load Agreement Success";

			SendLoginResult(data, message);
			break;

		case "1":
			message = "Service Key Duplicated";

			LoginFailed(data,message);
			break;

		case "99":
			message = "Other Error";

			LoginFailed(data,message);
			break;

		case "":
			message = "No Result from server.";
			LoginFailed(data,message);
			break;

		default:
			message = "Unexpected data.";
			LoginFailed(data,message);
		}

		Log.e("PlaypassSDK", "=>Accept data : " + message);

	}

	/**
	 * Expects a JSON array and reads ResultCode from its first element; codes 0 and 1 both count
	 * as accepted. For example, [{"ResultCode":"1"}] stores the flag and completes the login,
	 * while a plain object fails to parse and lands in the empty-code case.
	 */
	void AcceptResult(String data) {

		Log.d("PlaypassSDK", "Accept API Result: " + data);

		String message = "";
		String resultCode = "";


		try{

			JSONArray mJsonArray = new JSONArray(data);

			JSONObject jsonObject = mJsonArray.getJSONObject(0);
			resultCode = jsonObject.getString("ResultCode");
			data = jsonObject.toString();

			if (resultCode.equals("0") || resultCode.equals("1")) {
				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("RalvitecSDK_SharedPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Because clear() runs before the put, the acceptance flag is the only entry left
				// in the file after commit.
				editor.clear();
				editor.putBoolean("ppid_isAcceptedAgreement", true);
				editor.commit();
			}

		}
		catch (java.lang.Exception e) {
			Log.e("PlaypassSDK", "Agreement Exception:" + e.getMessage());
		}

		switch (resultCode) {

		case "0":
			message = "Accept Agreement Success";
			finnishLogin();
			break;

		case "1":
			message = "Service Key Duplicated";
			Log.d("PlaypassSDK", "Agreement with : " + message);
			finnishLogin();
			break;

		case "99":
			message = "Other Error";
			LoginFailed(data,message);
			break;

		case "":
			message = "No Result from server.";
			LoginFailed(data,message);
			break;

		default:
			message = "Unexpected data.";
			LoginFailed(data,message);

		}

	}

	/**
	 * Logs the failed response and closes the activity
	 * 
	 * @param data
	 */
	void LoginFailed(String data,String message) {


		try{

			Log.d("PlaypassSDK", "Load Error:"+data+" message:"+message);
			finish();
		}catch (Error err){
			finish();
		}

	}

	/**
	 * Rebuilds the consent payload and fills the WebViews from the Agreement array, using at most
	 * the first two entries. Entry 0 goes to the term views and entry 1 to the agreement views.
	 * With three entries, for example, the payload holds two ConsentKey objects and the third
	 * entry is ignored.
	 */
	void SendLoginResult(String data,String message) {

		// Show Loading
        frame_loading.setVisibility(View.VISIBLE);
		try {

			JSONObject thJsonObject = new JSONObject();

			thJsonObject.put("master_id", m_masterID);

			JSONObject thJSONAgrement1 = new JSONObject();
			JSONObject thJSONAgrement2 = new JSONObject();



			JSONObject jsonObject;
			jsonObject = new JSONObject(data);
			JSONArray jsonMainNode = jsonObject.getJSONArray("Agreement");
			final int numberOfItemsInResp = jsonMainNode.length();
			// getString throws for a missing field, so any entry without one of the four keys
			// sends control to the outer JSONException handler and the activity closes.
			Log.e("PlaypassSDK", "JSON Agreement lenght:"+jsonMainNode.length());

			if(numberOfItemsInResp>0) {

				final ArrayList<String> Agreement_ConsentServiceKey = new ArrayList<String>();
				final ArrayList<String> Agreement_ScriptHTML_Local = new ArrayList<String>();
				final ArrayList<String> Agreement_ScriptHTML_Ragional = new ArrayList<String>();
				final ArrayList<String> Agreement_ConsentServiceName = new ArrayList<String>();
				for (int i = 0; i < numberOfItemsInResp; i++) {
					JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

					Agreement_ConsentServiceKey.add(jsonChildNode.getString("ConsentServiceKey"));
					Agreement_ScriptHTML_Local.add(jsonChildNode.getString("ScriptHTML_Local"));
					Agreement_ScriptHTML_Ragional.add(jsonChildNode.getString("ScriptHTML_Regional"));
					Agreement_ConsentServiceName.add(jsonChildNode.getString("ConsentServiceName"));
				}
				try {
					JSONArray thJsonArray = new JSONArray();
					thJSONAgrement1.putOpt("ConsentKey",Agreement_ConsentServiceKey.get(0));
					thJsonArray.put(thJSONAgrement1);


					if(numberOfItemsInResp>1) {
						thJSONAgrement2.putOpt("ConsentKey",Agreement_ConsentServiceKey.get(1));
						thJsonArray.put(thJSONAgrement2);
					}
					thJsonObject.put("Agreement", thJsonArray);
					getdata = thJsonObject.toString();
					Log.e("PlaypassSDK", "=>Agreement "+getdata);

					// Showing Consent Text

					ConsentServiceNameText1 = Agreement_ConsentServiceName.get(0);
					// A null base URL makes the WebView use about:blank as the page origin, and
					// the HTML is decoded as UTF-8.
					term_placeholder_web.loadDataWithBaseURL(null, Agreement_ScriptHTML_Local.get(0), "text/html", "utf-8",null);
					term_placeholder_web_en.loadDataWithBaseURL(null, Agreement_ScriptHTML_Ragional.get(0), "text/html", "utf-8",null);
					if (numberOfItemsInResp>1) {

						ConsentServiceNameText2 = Agreement_ConsentServiceName.get(1);
						agreement_placeholder_web.loadDataWithBaseURL(null, Agreement_ScriptHTML_Local.get(1), "text/html", "utf-8",null);
						agreement_placeholder_web_en.loadDataWithBaseURL(null, Agreement_ScriptHTML_Ragional.get(1), "text/html", "utf-8",null);
					}

					// The consent screen appears only after both HTML sets are queued and the
					// loading overlay is hidden.
					main_view.setVisibility(View.VISIBLE);
					frame_loading.setVisibility(View.GONE);


				}catch (Exception e) {
					// Any failure while building the payload or loading the HTML closes the
					// activity without notifying the game.
					Log.d("PlaypassSDK","Consent HTML Exception"+e);
                    frame_loading.setVisibility(View.GONE);

                    finish();
				}
				}else{
				// An empty Agreement array skips the screen and completes the login at once, as if
				// consent were already given.
				frame_loading.setVisibility(View.GONE);

				finnishLogin();

			}





		} catch (JSONException e) {

			Log.d("PlaypassSDK","Ralvitec Agreement JSONException"+e);
			finish();

		}

	}




	/**
	 * Builds a failure object with error_code "ext", blank identity fields, the device id and a
	 * date without the am/pm marker. The URL key is added only when ActivityController.showURI is
	 * set.
	 */
	void callbackFail(String msg) {

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf;

		sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.ENGLISH);

		String getDate = sdf.format(cal.getTime());

		JSONObject userObject = new JSONObject();

		try {

			userObject.put("error_code", "ext");
			userObject.put("inmd", "");
			userObject.put("master_id", "");
			userObject.put("user_id", "");
			userObject.put("uuid", UniqueID.getDeviceId(this));
			userObject.put("date", getDate);
			userObject.put("key", "");
			userObject.put("isGuest", "false");
			userObject.put("errorMessage", "Guest Login : " + msg);

			if (ActivityController.showURI) {
				userObject.put("URL", URLPath);
			}

		} catch (JSONException e) {
			Log.d("PlaypassSDK","Ralvitec Agreement JSONException"+e);

			 e.printStackTrace();
			 finish();
		}

		try {

			// In Unity mode the object is sent as loginCallBackFailure. Otherwise the activity
			// restarts from ActivityController.root's intent with action CheckLogin and
			// LOGIN_INT_KEY 0. finish only schedules the close, so the following startActivity
			// still runs from this instance.
			if (ActivityController.unitySDK) {

				UnityPlayer.UnitySendMessage("PlaypassSDK",
						"loginCallBackFailure", String.valueOf(userObject));

				finish();

			} else {
				finish();
				Log.d("PlaypassSDK", "Guest Login : " + msg);
				Intent intent = new Intent(
						ActivityController.root.getIntent());
				intent.putExtra("loginCallBack", String.valueOf(userObject));
				intent.putExtra("LOGIN_INT_KEY", 0);
				intent.setAction("CheckLogin");
				startActivity(intent);
			}

		} catch (Error err) {
			Log.d("PlaypassSDK", "Guest Login : " + err.getMessage());
			finish();
		}

	}


	// --------------------------------------------------------------
	// Call Api
	// --------------------------------------------------------------
	void requestData(String uri, HashMap hashMap) {
		// f_TaskInstantiate picks getDataPost or getDataPostLive by server type, whereas
		// f_TaskInstantiate_Post always uses getDataPost.
		f_TaskInstantiate mTaskInstantiate = new f_TaskInstantiate(uri, hashMap);
		mTaskInstantiate.execute();
	}

	void requestData_Post(String uri, HashMap hashMap) {
		f_TaskInstantiate_Post mTaskInstantiate = new f_TaskInstantiate_Post(
				uri, hashMap);
		mTaskInstantiate.execute();
	}

	// List all task Tracker
	List<f_TaskInstantiate_Post> tasks;

	/**
	 * Handles the agreement read: it shows the overlay, fetches the body off the UI thread, then
	 * hides the overlay on the UI thread and passes the body to ApiResult.
	 */
	class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String> {

		private String m_Url;
		private HashMap m_HashMap;

		public f_TaskInstantiate_Post(String url, HashMap<String, String> hash) {
			this.m_Url = url;
			this.m_HashMap = hash;
		}

		@Override
		protected void onPreExecute() {
			frame_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			m_GetExecuteText = HttpManager.getDataPost(this.m_Url,this.m_HashMap);

			return m_GetExecuteText;

		}

		@Override
		protected void onPostExecute(String result) {
			// The reply is processed only when the tracker list is empty after this task is
			// removed.
			tasks.remove(this);
			if (tasks.size() == 0)
            {

				frame_loading.setVisibility(View.GONE);
				ApiResult(result);
            }

		}
	}

	/**
	 * Handles the acceptance post; its reply goes to AcceptResult after the same tracker-list
	 * check as the read task.
	 */
	class f_TaskInstantiate extends AsyncTask<String, Integer, String> {

		private String m_Url;
		private HashMap m_HashMap;

		public f_TaskInstantiate(String url, HashMap<String, String> hash) {
			this.m_Url = url;
			this.m_HashMap = hash;
		}

		@Override
		protected void onPreExecute() {

			frame_loading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Only the exact value "Test" takes the getDataPost path; any other value uses
			// getDataPostLive.
			if (m_serverType.equals("Test")) {

				m_GetExecuteText = HttpManager.getDataPost(this.m_Url,this.m_HashMap);
			} else {

				m_GetExecuteText = HttpManager.getDataPostLive(this.m_Url,this.m_HashMap);
			}
			return m_GetExecuteText;
		}

		@Override
		protected void onPostExecute(String result) {
			tasks.remove(this);
			if (tasks.size() == 0)
            {
				frame_loading.setVisibility(View.GONE);

				AcceptResult(result);

            }

		}
	}

	// Returns the first non-loopback address found, or 127.0.0.1
	public static String getLocalIpAddress() {
		try {
			for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = (NetworkInterface) en.nextElement();
				for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = (InetAddress) enumIpAddr
							.nextElement();
					// Only loopback addresses are skipped, so the result may be an IPv6 or
					// link-local address, depending on interface order. The same value is sent as
					// ip and folded into each request key.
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
		return "127.0.0.1";
	}
}
