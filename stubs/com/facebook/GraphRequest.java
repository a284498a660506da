/*
 * Stand-in for the Facebook SDK's GraphRequest. The "me" request answers, on the main thread,
 * the profile of the token's player: id and name, and first_name, last_name, birthday, gender
 * and email where the login dialog gave them.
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
                            .put("name", profile.getString("name", ""));
                    for (String field : new String[] {"first_name", "last_name", "birthday", "gender", "email"}) {
                        me.putOpt(field, profile.getString(field));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            callback.onCompleted(me, new GraphResponse(me));
        });
    }
}
