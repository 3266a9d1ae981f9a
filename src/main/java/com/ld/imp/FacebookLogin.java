/*
 * Runs Facebook login and reports the outcome to SDKImp.onPlatformId as a user id, a name and a
 * token. onCreate must run first: it keeps the activity and registers a callback on a new
 * CallbackManager. facebookLogin then opens the login flow. The host activity's onActivityResult
 * must forward each result here so the manager can invoke that callback.
 */
package com.ld.imp;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLogin {
    static LDActivity activity;
    //FACEBOOK
    static CallbackManager callbackManager;

    public static void onCreate(final LDActivity activity) {
        FacebookLogin.activity = activity;
        callbackManager = CallbackManager.Factory.create();

        // Success sends the user id with an empty name and the access token; cancel and error send
        // three empty strings, so the receiver can tell failure by the empty id.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken at = loginResult.getAccessToken();
                        LdUtil.log("userid:" + at.getUserId());
                        SDKImp.onPlatformId(at.getUserId(), "", at.getToken());
                    }

                    @Override
                    public void onCancel () {
                        SDKImp.onPlatformId("", "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LdUtil.logWarning(exception.toString());
                        SDKImp.onPlatformId("", "", "");
                        // Error also logs out, so the next facebookLogin starts from a logged-out
                        // state.
                        FacebookLogin.facebookLogout();
                    }
                });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void facebookLogin() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public static void facebookLogout() {
        LoginManager.getInstance().logOut();
    }
}
