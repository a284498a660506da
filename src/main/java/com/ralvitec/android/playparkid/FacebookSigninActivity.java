/*
 * Runs the Facebook SDK login and collects the user's profile for the rest of the sign-in. A
 * visible TextView stands in for the SDK's LoginButton: tapping it shows a progress dialog, clicks
 * the LoginButton programmatically and registers mCallBack on the current CallbackManager. The SDK
 * result reaches mCallBack through onActivityResult. On success a Graph "me" request fills the
 * public static fd_ fields and opens RalvitecLoginActivity.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Collections;

import org.json.JSONObject;

public class FacebookSigninActivity extends Activity {
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private TextView btnLogin;
    private ProgressDialog progressDialog;

    /**
     * Profile values published for other classes; fields the Graph reply does not supply are given
     * fixed placeholders: "" for link and "0" for timezone, locale, verify and IP.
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
    public static String fd_ipAddress;

    // Facebook callback: loads the profile and opens RalvitecLoginActivity on success
    private FacebookCallback<LoginResult> mCallBack = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The dialog created by the click handler is dismissed in each of the three callbacks,
            // so the spinner stops whatever the outcome.
            progressDialog.dismiss();

            if (loginResult.getAccessToken() != null) {
                Log.i("PlaypassSDK", "LoginButton FacebookCallback onSuccess");
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // A null object means the Graph request failed; then nothing is
                                // stored and no screen opens.
                                if (object != null) {
                                    Log.i("response: ", response + "");
                                    try {
                                        // getString makes id and name mandatory and jumps to the
                                        // catch when either is absent, while optString yields an
                                        // empty string for missing optional fields.
                                        fd_FBID = object.getString("id");
                                        fd_FBToken = loginResult.getAccessToken().getToken();
                                        fd_name = object.getString("name");
                                        fd_firstName = object.optString("first_name");
                                        fd_lastName = object.optString("last_name");
                                        fd_link = "";
                                        fd_birthday = object.optString("birthday");
                                        fd_gender = object.optString("gender");
                                        fd_email = object.optString("email");
                                        fd_timezone = "0";
                                        fd_locale = "0";
                                        fd_verify = "0";
                                        fd_ipAddress = "0";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // On a parse failure the user stays on this screen and
                                        // sees no message.
                                        return;
                                    }

                                    Toast.makeText(FacebookSigninActivity.this, "welcome " + fd_name, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(FacebookSigninActivity.this, RalvitecLoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                request.executeAsync();
            }
        }

        @Override
        public void onCancel() {
            Log.e("PlaypassSDK", "LoginButton FacebookCallback onCancel");
            progressDialog.dismiss();
        }

        @Override
        public void onError(FacebookException exception) {
            Log.e("PlaypassSDK", "Exception:: " + exception);
            progressDialog.dismiss();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the layout inflates the LoginButton.
        FacebookSdk.fullyInitialize();
        setContentView(R.layout.activity_facebook_signin);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Connect the views from layout to the controller
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Only the email permission is requested.
        loginButton.setPermissions(Collections.singletonList("email"));
        btnLogin = (TextView) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               progressDialog = new ProgressDialog(FacebookSigninActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();

                // The SDK button does the actual login; the press state and invalidate calls only
                // redraw it.
                loginButton.performClick();

                loginButton.setPressed(true);

                loginButton.invalidate();

                // Registering after performClick still catches the result, which arrives later
                // through onActivityResult. It attaches to the manager created in the latest
                // onResume, the same one onActivityResult forwards to.
                loginButton.registerCallback(callbackManager, mCallBack);

                loginButton.setPressed(false);

                loginButton.invalidate();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
