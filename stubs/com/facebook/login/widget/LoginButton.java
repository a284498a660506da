/*
 * Stand-in for the Facebook SDK's LoginButton. A click opens the login dialog with
 * startActivityForResult; its result reaches the registered callback through
 * CallbackManager.onActivityResult.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends View {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the SDK's button, which opens Facebook's own login activity, a click here starts
        // a bare action Intent from its context, which must be an Activity.
        setOnClickListener(view -> ((Activity) getContext()).startActivityForResult(
                new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)),
                REQUEST_CODE));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }
}
