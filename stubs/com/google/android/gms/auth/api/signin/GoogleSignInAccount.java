/* Stand-in for Google Sign-In's GoogleSignInAccount: the account the player chose. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.idToken = idToken;
    }

    public String getId() { return id; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public String getGivenName() { return givenName; }
    public String getFamilyName() { return familyName; }
    public String getIdToken() { return idToken; }
    /**
     * Always null here; Play services gives the profile photo's URL when the account has one.
     */
    public Uri getPhotoUrl() { return null; }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }
}
