/*
 * Stand-in for Google Sign-In's client. The sign-in Intent asks the account chooser for an
 * account; its result Intent carries the chosen account's fields as extras (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtra("requestEmail", options.email);
    }

    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
