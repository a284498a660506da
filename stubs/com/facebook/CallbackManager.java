/*
 * Stand-in for the Facebook SDK's CallbackManager. The login dialog's result Intent carries
 * extras user_id, access_token and the profile (name, first_name, last_name, birthday, gender, email), or error;
 * a cancelled dialog returns RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(int requestCode, FacebookCallback<LoginResult> callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, FacebookCallback<LoginResult>> callbacks = new HashMap<>();

                @Override
                public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
                    callbacks.put(requestCode, callback);
                }

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
                    if (callback == null) {
                        return false;
                    }
                    if (data != null && data.hasExtra("error")) {
                        callback.onError(new FacebookException(data.getStringExtra("error")));
                    } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
                        callback.onCancel();
                    } else {
                        // The token keeps all the result extras as its profile, which the
                        // GraphRequest stub reads; the SDK's AccessToken holds no such profile.
                        AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getExtras());
                        AccessToken.setCurrentAccessToken(token);
                        callback.onSuccess(new LoginResult(token));
                    }
                    return true;
                }
            };
        }
    }
}
