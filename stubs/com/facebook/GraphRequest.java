/*
 * Stand-in for the Facebook SDK's GraphRequest. The "me" request answers, on the main thread,
 * the profile of the token's player: id, Token, name, user_birthday, gender, email.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = null;
            if (token != null) {
                Bundle profile = token.profile;
                try {
                    me = new JSONObject()
                            .put("id", profile.getString("user_id", ""))
                            .put("Token", token.getToken())
                            .put("name", profile.getString("name", ""))
                            .put("user_birthday", profile.getString("user_birthday", ""))
                            .put("gender", profile.getString("gender", ""))
                            .put("email", profile.getString("email", ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
