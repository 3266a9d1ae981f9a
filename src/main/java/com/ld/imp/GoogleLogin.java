/*
 * Runs Google Sign-In and passes the account to SDKImp.onPlatformId. onCreate builds a client that
 * asks for the email and an ID token for the web client id string resource. googleLogin launches
 * the client's sign-in intent with RC_SIGN_IN. The host's onActivityResult must forward results
 * here, and only that request code is handled.
 */
package com.ld.imp;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.norrilor.wenming.R;

public class GoogleLogin {
    static LDActivity activity;
    static GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that ties the sign-in intent to its result; any other code falls to the default
     * branch and is ignored.
     */
    static final int RC_SIGN_IN = 9001;
    public static void onCreate(LDActivity activity) {
        GoogleLogin.activity = activity;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RC_SIGN_IN:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when sign-in failed or was cancelled, and the
                    // catch then sends three empty strings; otherwise the account id, display name
                    // and ID token go out.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    LdUtil.log("google userid:"+ account.getId());
                    SDKImp.onPlatformId(account.getId(), account.getDisplayName(), account.getIdToken());
                } catch (ApiException e) {
                    LdUtil.logWarning("3333 signInResult:failed code=" + e.getStatusCode());
                    SDKImp.onPlatformId("", "", "");
                }
                break;
            default:
                break;
        }
    }

    public static void googleLogin() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }
}
