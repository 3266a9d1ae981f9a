/*
 * Starts the Unity player through its base class, then hands this activity to each SDK wrapper.
 * Every result of a screen started for result goes to IAB, FacebookLogin and GoogleLogin alike.
 */
package com.ld.imp;

import android.content.Intent;
import android.os.Bundle;

import com.ld.p5.UnityPlayerActivity;

/**
 * The launcher activity: the Unity player, joined to the SDKs that the game calls through SDKImp.
 */
public class LDActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKImp.init(this);
        IAB.onCreate(this);
        FacebookLogin.onCreate(this);
        GoogleLogin.onCreate(this);
        Elva.onCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each wrapper gets the request code to pick out its own results; the tests use
        // IAB.REQUEST_CODE, LoginManager.REQUEST_CODE and GoogleLogin.RC_SIGN_IN.
        IAB.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
        GoogleLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        IAB.onDestroy();
        super.onDestroy();
    }
}
