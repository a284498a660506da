/* Stand-in for Google Sign-In's GoogleSignInOptions: which fields the sign-in asks for. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);

    /**
     * Only the email choice is kept; real options also hold scopes.
     */
    final boolean email;

    GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public static class Builder {

        private boolean email;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
