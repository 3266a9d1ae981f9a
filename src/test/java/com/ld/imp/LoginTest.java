/*
 * Robolectric tests of the login and logout commands. Account type 5 goes through Facebook and 6
 * through Google. login sends the command, takes the sign-in screen it started for result, and
 * delivers a chosen result to the activity as if that screen had finished. The reply then comes
 * back to the game as OnPlatformId. The tests check the reply fields for success, cancel and
 * error, and that logout clears the Facebook token.
 */
package com.ld.imp;

import static com.ld.imp.UnityHost.launch;
import static com.ld.imp.UnityHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StandInStore;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.norrilor.wenming.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LDActivity activity;

    @Before
    public void start() {
        activity = launch(new StandInStore(RuntimeEnvironment.getApplication()));
    }

    /** Sends login, then plays the sign-in screen it started with the given result; gives OnPlatformId. */
    private JSONObject login(int accounttype, int expectedRequestCode, int resultCode, Intent data) throws Exception {
        // isBind goes out as 1, and assertPlatformId expects it back unchanged in the reply.
        SDKImp.logic2Native("{\"cmd\":\"login\",\"accounttype\":" + accounttype + ",\"isBind\":1}");
        // Gives null if the command started no screen for result, and the next line then throws.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expectedRequestCode, screen.requestCode);
        // Reaches LDActivity.onActivityResult, which passes the result on to both login wrappers.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        return received("OnPlatformId");
    }

    private static void assertPlatformId(String uid, String uname, String token, int accountType, JSONObject reply)
            throws Exception {
        assertEquals(uid, reply.getString("uid"));
        assertEquals(uname, reply.getString("uname"));
        assertEquals(token, reply.getString("token"));
        assertEquals(1, reply.getInt("isBind"));
        assertEquals(accountType, reply.getInt("accountType"));
    }

    @Test
    public void facebookLoginGivesThePlatformId() throws Exception {
        Intent data = new Intent().putExtra(LoginManager.EXTRA_USER_ID, "fb-42").putExtra(LoginManager.EXTRA_TOKEN, "fb-token");
        // Facebook's result carries no user name, so uname is expected to be empty.
        assertPlatformId("fb-42", "", "fb-token", 5, login(5, LoginManager.REQUEST_CODE, Activity.RESULT_OK, data));
    }

    @Test
    public void googleLoginGivesThePlatformId() throws Exception {
        Intent data = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-7").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token");
        assertPlatformId("g-7", "Ann", "g-token", 6, login(6, GoogleLogin.RC_SIGN_IN, Activity.RESULT_OK, data));
        // Google sign-in must ask for a server auth token for the client id held in the
        // default_web_client_id string resource.
        assertEquals(activity.getString(R.string.default_web_client_id),
                GoogleLogin.mGoogleSignInClient.getSignInIntent().getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
    }

    @Test
    public void logoutForgetsTheFacebookToken() throws Exception {
        login(5, LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        ShadowLog.clear();
        SDKImp.logic2Native("{\"cmd\":\"logout\"}");
        // Sent twice: the first logout forgets fb-token, and the second finds no token and logs
        // null, so logout is harmless with no one logged in.
        SDKImp.logic2Native("{\"cmd\":\"logout\"}");
        assertEquals("logOut, token forgotten: fb-token", ShadowLog.getLogsForTag("LoginManager").get(0).msg);
        assertEquals("logOut, token forgotten: null", ShadowLog.getLogsForTag("LoginManager").get(1).msg);
    }

    @Test
    public void failedLoginsGiveEmptyPlatformIds() throws Exception {
        // Cancel, an error extra and a cancelled Google sign-in each still answer OnPlatformId,
        // with uid, uname and token empty but accountType kept.
        assertPlatformId("", "", "", 5, login(5, LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null));

        // Cleared between cases, because received returns the first match in the log, which would
        // be the previous case's reply.
        ShadowLog.clear();
        JSONObject error = login(5, LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        assertPlatformId("", "", "", 5, error);
        // A Facebook error also logs the user out.
        assertTrue(ShadowLog.getLogsForTag("LoginManager").get(0).msg.startsWith("logOut"));

        ShadowLog.clear();
        assertPlatformId("", "", "", 6, login(6, GoogleLogin.RC_SIGN_IN, Activity.RESULT_CANCELED, null));

        // Any other account type, here 3, starts no sign-in screen at all.
        SDKImp.logic2Native("{\"cmd\":\"login\",\"accounttype\":3,\"isBind\":1}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
