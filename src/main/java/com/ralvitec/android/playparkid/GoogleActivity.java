/*
 * Performs a Google-account login against a game service backend and hands the outcome back to
 * Unity or to a root activity. onCreate copies launch extras into static fields, picks a themed
 * layout and a base URL from server type and service ID, then calls f_GoogleSignin. That builds a
 * signed parameter map and posts it on a background AsyncTask. The task's result goes to
 * f_LoginResult on the main thread, which either forwards success, opens the agreement screen,
 * records a guest state, or routes to callbackFailed. The static fields are shared by every
 * instance and are read by the tasks and callbacks after onCreate returns.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleActivity extends Activity{
	/**
	 * Static, so values from the latest launch stay visible to other classes and to later
	 * instances; m_OrientationPrefix and m_ThemePrefix hold one-letter codes used to build
	 * resource names.
	 */
	public static String m_partnerCode, m_serviceID, m_secretKey, m_theme,
	m_sceneName, m_serverType, m_action, m_OrientationPrefix, m_ThemePrefix, m_ThemeColor;
	public static GoogleActivity googleActivity;
	
	/**
	 * Google profile values taken from the launch extras; f_GoogleSignin reads them, except
	 * g_ipAddress, which it replaces with getLocalIpAddress.
	 */
	public static String g_GGID, g_email, g_verified_email, g_name, g_given_name, g_family_name, g_link,
	g_Picture, g_gender, g_locale, g_mobile, g_mobile_country, g_mobile_status, g_access_token, g_ipAddress;
	
	/**
	 * Holds the raw text of the most recent HTTP response, written from background threads; starts
	 * as "App Start".
	 */
	public static String m_GetExecuteText;
	String URLPath;
	
	ImageView mainBackground;
	RelativeLayout frame_loading;
	RelativeLayout activity_autologin;
	/**
	 * Pending POST tasks; each task's onPostExecute removes itself, and the loading frame is
	 * hidden and the result handled only when the list is then empty.
	 */
	List<f_TaskInstantiate_Post> tasks;
	
	/**
	 * Device ID sent as "appkey" in the request, kept so f_LoginResult can add it to the server's
	 * JSON.
	 */
	private String ms_appKey;
	
	public static boolean isStart;
	boolean isGuestLoggedIn, isRalviTecLoggedIn, isIsStart;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null)
        {			 
			m_partnerCode = extras.getString("md_partnerCode");
			m_serviceID = extras.getString("md_serviceID");
			m_secretKey = extras.getString("md_secretKey");
			m_theme = extras.getString("md_theme");
			m_sceneName = extras.getString("md_scenename");		
			m_serverType = extras.getString("md_serverType");
			m_action = extras.getString("md_action");
			
			g_GGID = extras.getString("g_GGID");
			g_email = extras.getString("g_email");
			g_verified_email = extras.getString("g_verified_email");
			g_name = extras.getString("g_name");
			g_given_name = extras.getString("g_given_name");
			g_family_name = extras.getString("g_family_name");
			g_link = extras.getString("g_link");
			g_Picture = extras.getString("g_Picture");
			g_gender = extras.getString("g_gender");
			g_locale = extras.getString("g_locale");
			g_mobile = extras.getString("g_mobile");
			g_mobile_country = extras.getString("g_mobile_country");
			g_mobile_status = extras.getString("g_mobile_status");
			g_access_token = extras.getString("g_access_token");
			g_ipAddress = extras.getString("g_ipAddress");
		}
		
		// m_theme and, below, m_serverType and m_serviceID must be non-null here, because equals
		// is called on them directly; any theme other than "Light" uses prefix "d".
		if(m_theme.equals("Light"))
		{
			m_ThemePrefix = "l";
		}
		else
		{
			m_ThemePrefix = "d";
		}
		
		// Resolves the layout by name at runtime, so "Light" loads activity_autologin_l and
		// anything else loads activity_autologin_d; both layouts must define mainBackground and
		// frame_loading.
		int layoutId = getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName());
	    setContentView(layoutId);
	    googleActivity = this;	
	    
	    activity_autologin = (RelativeLayout) findViewById(getResources().getIdentifier("layout/activity_autologin_" + m_ThemePrefix, "layout", getPackageName()));	    
	    Tools.loadLocale(this);
		
		mainBackground = (ImageView) findViewById(R.id.mainBackground);
		frame_loading = (RelativeLayout) findViewById(R.id.frame_loading);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		if(m_serverType.equals("Test"))
		{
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
				if(!m_serviceID.equals("")){
					URLPath = "http://203.0.113.10:51" + m_serviceID + "/";
				}else{
					URLPath = "http://203.0.113.10:50500/";  // Default URL //
				}
				break;
			
			}
			
		}	
		else
		{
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
				if(!m_serviceID.equals("")){
					URLPath = "https://api.gameservice.example:51" + m_serviceID + "/";
				}else{
					URLPath = "https://api.gameservice.example:50500/";
				}
				break;
			
			}
			
		}
		tasks = new ArrayList<f_TaskInstantiate_Post>();
		
		m_GetExecuteText = "App Start";
		
		//============== Check Orientation ===================//
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			m_OrientationPrefix = "p";
		}
		else
		{
			m_OrientationPrefix = "l";
		}
		
		// m_ThemeColor is separate from m_theme and only defaults to "Light" when no earlier code
		// has set it.
		if(m_ThemeColor == null)
		{
			m_ThemeColor = "Light";
		}
		
		Toast.makeText(this, "Action is : " + m_action, Toast.LENGTH_LONG).show();
		ActivityController.themeData.f_SetTextColor(m_ThemeColor);
		
		// Starts the login request; this must come after URLPath and tasks are set, since the post
		// and its callback use both.
		f_GoogleSignin();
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
	    // Keeps m_OrientationPrefix in step with rotations; other orientation values leave it
	    // unchanged.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	m_OrientationPrefix = "l";
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			m_OrientationPrefix = "p";
		}
	}
	@SuppressWarnings("rawtypes")
	void f_SendLogin(String urlSendLogin, HashMap hashMap)
	{
		requestData_Post(URLPath + urlSendLogin, hashMap);
	}
	
   /**
    * Handles the server's JSON on the main thread. If the text cannot be parsed or lacks
    * error_code or master_id, it reports through callbackFailed and returns. Otherwise it adds
    * appKey, isGuest and isLogin to the JSON, then branches on error_code.
    */
   void f_LoginResult(String loginVarification)
   {
		String loginMessage = "Guest Login";
		String error_code;
		String master_id = "";
		JSONObject jSon = null;
		
		try {
			jSon = new JSONObject(loginVarification);
			error_code = jSon.getString("error_code");
		} catch (Exception ex) {
			jSon = null;
			error_code = "";
			Log.d("PlaypassSDK", "Exception with : " + ex);
			callbackFailed(ex.getMessage());
			return;
		}
		
		// Only enrich the response when the error code could be read
		if (jSon != null) {
			try {				
				master_id = jSon.getString("master_id");
								
				// These fields are written into the JSON before it is forwarded or saved, so every
				// path below receives the enriched text rather than the raw response.
				jSon.put("appKey",ms_appKey);
				jSon.put("isGuest", "false");
				jSon.put("isLogin", "true");
				
				loginVarification = jSon.toString();
				
			} catch (Exception e) {
				Log.d("PlaypassSDK", "Exception with : " + e);
				callbackFailed(e.getMessage());
				return;
			}
		}
		
		switch (error_code) {
		
		// Reached when the server sends error_code as an empty string; a missing key already
		// returned above.
		case "":
			loginMessage = "Authentication failed with unexpected result.";
			callbackFailed("Authentication failed with unexpected result.");
			break;
		case "0":
			loginMessage = "Google Login Success";
			// Service 313 skips local storage and the agreement screen and delivers the JSON at
			// once. It goes through UnitySendMessage when running under Unity, or else restarts
			// the root activity's intent with LOGIN_INT_KEY 1.
			if(m_serviceID.equals("313"))
			{
				try {
					if(ActivityController.unitySDK)
					{
						 UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBack", loginVarification);
						 finish();
					}
					else 
			        {
			        	RalvitecLoginActivity.playpasssdk.finish();
			            Intent intent = new Intent(ActivityController.root.getIntent());
			            intent.putExtra("loginCallBack", loginVarification);
			            intent.putExtra("LOGIN_INT_KEY", 1);
			            intent.setAction("CheckLogin");
			            startActivity(intent);
					}
					Log.d("PlaypassSDK", "Google Login Success");
				}catch (Error error) {
					Log.d("PlaypassSDK", "FBID Exception with : " + error.getMessage());
					finish();
				}	   		 
			}
			else
			{
				// Other services save the login JSON first, then hand off to AgreementActivity,
				// which also finishes this activity.
				Tools.writeToFile(loginVarification, this);
				AgreementCall(master_id);
			}

			break;
		case "200":
			Tools.writeToFile(loginVarification, this);				
			loginMessage = "Guest Login";
			isGuestLoggedIn = true;
			break;
		case "201":
			//Guest account is deleted..Auto clearing and generate new Guest data
			Tools.writeToFile(loginVarification, this);		
			loginMessage = "Guest Delete Data";
			isGuestLoggedIn = false;
			break;
		// loginMessage is not set here, so the toast below still reads "Google : Guest Login".
		case "100":
			//Account is already logged-in this application
			Tools.writeToFile(loginVarification, this);	
			isRalviTecLoggedIn = true;
			break;
		case "20003":
			loginMessage = "Authentication failed with unexpected result.(20003)";
			Toast.makeText(this, "Authentication failed with unexpected result.(20003)", Toast.LENGTH_LONG).show();
			callbackFailed("Authentication failed with unexpected result.(20003)");
			break;
		default:
			loginMessage = "Unexpected data." ;
			callbackFailed("Unexpected data.");
			break;
		}
		
		// Runs for every branch, including failures and after finish() has been called.
		Toast.makeText(this, "Google : " + loginMessage, Toast.LENGTH_SHORT).show();
		Log.d("PlaypassSDK", loginMessage);
   }
	
   /**
    * Forwards partner, service, secret and server type to AgreementActivity, with the theme fixed
    * to "Light" rather than the current m_theme. It then finishes this activity, so back
    * navigation skips it.
    */
   void AgreementCall(String masterID)
   {
  	  	Intent agreementIntent = new Intent(this, AgreementActivity.class);	   
  	  	agreementIntent.putExtra("md_partnerCode", m_partnerCode);
		agreementIntent.putExtra("md_serviceID", m_serviceID);
		agreementIntent.putExtra("md_masterid", masterID);
		agreementIntent.putExtra("md_secretKey", m_secretKey);
		agreementIntent.putExtra("md_theme", "Light");	
		agreementIntent.putExtra("md_serverType", m_serverType);	
		agreementIntent.putExtra("md_action", "Agreement");
		agreementIntent.putExtra("md_class_name", this.getLocalClassName());
		
		startActivity(agreementIntent);
		finish();
   }
   
   	/**
   	 * GET variant; the task takes the URI as its first execute parameter.
   	 */
   	void requestData(String uri)
	{			
		f_TaskInstantiate task = new f_TaskInstantiate();
		task.execute(uri);
	}
	@SuppressWarnings({"rawtypes", "unchecked"})
	void requestData_Post(String uri, HashMap hashMap)
	{			
		// The task is not placed in tasks before execute, so its onPostExecute finds the list
		// empty and handles the result.
		f_TaskInstantiate_Post task = new f_TaskInstantiate_Post(uri, hashMap);
		task.execute();
	}
	class f_TaskInstantiate_Post extends AsyncTask<String, Integer, String>
	{

		
		private String m_Url;
		@SuppressWarnings("rawtypes")
		private HashMap m_HashMap;
		
		public f_TaskInstantiate_Post(String m_Url, HashMap<String, String> m_HashMap) {
			this.m_Url = m_Url;
			this.m_HashMap = m_HashMap;
		} 
		
		@Override
		protected void onPreExecute() {
			frame_loading.setVisibility(View.VISIBLE);
	    }
		
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... param) {
			
			String m_GetText;
			
			// Only the exact server type "Test" uses getDataPost; every other value uses
			// getDataPostLive, matching the URL choice in onCreate.
			if(m_serverType.equals("Test")){
				m_GetText = HttpManager.getDataPost(m_Url, m_HashMap);
			}else{
				m_GetText = HttpManager.getDataPostLive(m_Url, m_HashMap);
			}
			
			m_GetExecuteText = m_GetText;
			return m_GetText;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			// Runs on the main thread, so the UI and f_LoginResult may be touched directly.
			tasks.remove(this);
			if(tasks.size() == 0){
				frame_loading.setVisibility(View.GONE);
				f_LoginResult(result);
			}		
		}
	}
	class f_TaskInstantiate extends AsyncTask <String,String,String>{
				
		@Override
	    protected void onPreExecute() {
			frame_loading.setVisibility(View.VISIBLE);
	    }			
		
		@Override
		protected String doInBackground(String... param) {
						
			// Only param[0] is used; any further arguments are ignored.
			String m_GetText = HttpManager.getData(param[0]);
			
			m_GetExecuteText = m_GetText;
			
			return m_GetText;
		}
		
		@Override
	    protected void onPostExecute(String result) {
			tasks.remove(this);
			
			if(tasks.size() == 0){
				frame_loading.setVisibility(View.GONE);
				f_LoginResult(result);
			}
		
		}
	}
	
   //============================== Google login ===========================================//
   @SuppressWarnings({"rawtypes", "unchecked"})
   void f_GoogleSignin()
   {
	   // The timestamp uses month-day-year with a 24-hour clock in the English locale, so digits
	   // stay Latin whatever the device language is. The same string is hashed into the key and
	   // sent as login_date.
	   java.util.Calendar cal = java.util.Calendar.getInstance();
	   SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
	   String date = dateformat.format(cal.getTime());
	   
	   String appKey = UniqueID.getDeviceId(this);
	   
	   String GGID = g_GGID;
	   String email = g_email;
	   String verified_email = g_verified_email;
	   String name = g_name;
	   String given_name = g_given_name;
	   String family_name = g_family_name;
	   String link = g_link;
	   String picture = g_Picture;
	   String gender = g_gender;
	   String locale = g_locale;
	   String mobile = g_mobile;
	   String mobile_country = g_mobile_country;
	   String mobile_status = g_mobile_status;
	   String access_token = g_access_token;
	   // The address comes from the device's own interfaces, not the g_ipAddress extra, and may be
	   // null.
	   String ip_address = getLocalIpAddress();
	   String gameid = m_serviceID;
	   // Built from the Google ID with a fixed prefix, so GGID "123" gives "INGG.123".
	   String masterid = "INGG." + g_GGID;
	   
	   // Signature input: seventeen colon-separated values in a fixed order, with the secret key
	   // joined straight onto appKey without a colon. Null fields become "null". The receiving
	   // side must rebuild exactly this string, so changing the order or separators changes the
	   // key.
	   String key = GGID + ":" + email + ":" + verified_email + ":" + name + ":" + given_name + ":" +
			   family_name + ":" + link + ":" + picture + ":" + gender + ":" + locale + ":" + mobile + ":" +
			   mobile_country + ":" + mobile_status + ":" + access_token + ":" + ip_address + ":" + date + ":" +
			   gameid + ":" + masterid + ":" + appKey + m_secretKey;
	   
	   key = Tools.f_MD5Hash(key);
	   
	   HashMap parms = new HashMap();
	   
	   parms.put("action", "GGLOGIN");
	   parms.put("ggID", GGID);
	   parms.put("email", email);
	   parms.put("verified_email", verified_email);
	   parms.put("name", name);
	   parms.put("given_name", given_name);
	   parms.put("family_name", family_name);
	   parms.put("link", link);
	   parms.put("picture", picture);
	   parms.put("gender", gender);
	   parms.put("locale", locale);
	   parms.put("mobile", mobile);
	   parms.put("mobile_country", mobile_country);
	   parms.put("mobile_status", mobile_status);
	   parms.put("access_token", access_token);
	   parms.put("ip_address", ip_address);
	   parms.put("login_date", date);
	   parms.put("gameid", gameid);
	   parms.put("masterid", masterid);
	   parms.put("appkey", appKey);	   
	   parms.put("key", key);
	   
	   // Stored before the request is sent, so it is set by the time f_LoginResult adds it to the
	   // response.
	   ms_appKey = appKey;

	   f_SendLogin("", parms);
	   
   }
      
    void f_AT_CheckLogin(String uri)
	{
		// Not placed in tasks either, so its result goes straight to f_LoginResult.
		new f_CheckLoginStatus().execute(uri);
	}
  
	class f_CheckLoginStatus extends AsyncTask <String,Integer,String>{

		@Override
		protected void onPreExecute() {
			frame_loading.setVisibility(View.VISIBLE);
			Toast.makeText(GoogleActivity.this, "Start Task onPreExecute", Toast.LENGTH_SHORT).show();
	    }
		
		@Override
		protected String doInBackground(String... param) {
			// Returns an empty string, which f_LoginResult cannot parse as JSON, so this task
			// always ends in callbackFailed.
			return "";
		}
		
		@Override
	    protected void onPostExecute(String result) {
			tasks.remove(this);
			
			if(tasks.size() == 0){
				frame_loading.setVisibility(View.GONE);
				f_LoginResult(result);
			}
		}
	}
	/**
	 * Reports a failed login with a JSON in the same shape as a success, marked by error_code
	 * "ext" and the message prefixed with "Google Signin  : ". It is delivered like success:
	 * through Unity's loginCallBackFailure, or by restarting the root intent with LOGIN_INT_KEY 0.
	 */
	public void callbackFailed(String error_message)
   {

	    java.util.Calendar cal = java.util.Calendar.getInstance();
	    SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
	    String date = dateformat.format(cal.getTime());
	    
 		JSONObject jSon = new JSONObject();
 		
 		try {
 			jSon.put("error_code", "ext");
 			jSon.put("inmd", "");
 			jSon.put("master_id", "");
 			jSon.put("user_id", "");
 			jSon.put("uuid", UniqueID.getDeviceId(this));
 			jSon.put("date", date);
 			jSon.put("key", "");
 			jSon.put("isGuest", "false");
 			jSon.put("errorMessage", "Google Signin  : " + error_message);
 		} catch (JSONException e) {
 			Log.d("PlaypassSDK", "Account ID JSON Exception" + e.getMessage());
 			e.printStackTrace();
 			finish();
 		}

	    
	    try {
	        if(ActivityController.unitySDK)
	        {
				 UnityPlayer.UnitySendMessage("PlaypassSDK", "loginCallBackFailure", String.valueOf(jSon));
				 finish();
	        }else 
	        {
	        	// Closes the login activity before reopening the root activity with action
	        	// "CheckLogin", so the result arrives there.
	        	RalvitecLoginActivity.playpasssdk.finish();
	        	String loginMessage = "Google Signin  : " + error_message;
	        	Log.d("PlaypassSDK", loginMessage);
	            Intent intent = new Intent(ActivityController.root.getIntent());
	            intent.putExtra("loginCallBack", String.valueOf(jSon));
	            intent.putExtra("LOGIN_INT_KEY", 0);
	            intent.setAction("CheckLogin");
	            startActivity(intent);
			}
        }catch (Error error) {
        	Log.d("PlaypassSDK", "Google Signin " + " Missing or Null Pointer Function On Unity3d");
        	finish();
		}
   }
	/**
	 * Returns the first non-loopback address found while walking interfaces in enumeration order,
	 * which may be IPv4 or IPv6. It returns null when no such address exists or the interfaces
	 * cannot be listed.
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
		                    Log.i(ContentValues.TAG, "***** IP="+ ip);
		                    return ip;
		                }
		            }
		        }
		    }
		    catch (SocketException ex) {
		        Log.e(ContentValues.TAG, ex.toString());
		    }
		    return null;
	}
 
}
