/*
 * Stand-in for the Facebook SDK's AccessToken: the token of the player who logged in, with the
 * profile fields the login dialog gave for the profile request.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    final Bundle profile;

    AccessToken(String token, Bundle profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
