package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In, not Google's service: the sign-in screen's result data holds the
 * account (id, display name, id token), or a failure's status code.
 */
public class GoogleSignIn {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_STATUS_CODE = "statusCode";
    /** In the sign-in intent: the server client id that an ID token is asked for, if any. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    /** The user cancelled the sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    /**
     * The activity is ignored here; Google's getClient ties the client to it.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            int statusCode = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
            return new Task<GoogleSignInAccount>(null, new ApiException(statusCode));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        return new Task<GoogleSignInAccount>(account, null);
    }
}
