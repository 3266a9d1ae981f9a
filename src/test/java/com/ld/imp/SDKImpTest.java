/*
 * Robolectric tests of the commands that aren't about billing or login. They cover the launch
 * image and its removal, the version info and command list, the unityOK handshake, unknown
 * commands, the reported language, the push token, the support chat, analytics events and log
 * forwarding. Calls to the analytics and support libraries are checked through the messages those
 * libraries log under their own tags. Replies that go back to the game are read from the Unity
 * tag.
 */
package com.ld.imp;

import static com.ld.imp.UnityHost.launch;
import static com.ld.imp.UnityHost.parse;
import static com.ld.imp.UnityHost.received;
import static com.ld.imp.UnityHost.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.vending.billing.StandInStore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKImpTest {
    private LDActivity activity;

    @Before
    public void start() {
        activity = launch(new StandInStore(RuntimeEnvironment.getApplication()));
    }

    /**
     * Gives the messages logged under tag, in the order they were logged.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void startShowsTheLaunchImageAndGetVersionInfoNamesTheApp() throws Exception {
        // The content view holds the UnityPlayer, whose first child is the launch image that
        // UnityPlayerActivity added.
        ViewGroup player = activity.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) player.getChildAt(0)).getChildAt(0) instanceof ImageView);

        JSONObject info = parse(send("{\"cmd\":\"getVersionInfo\"}"));
        assertEquals("com.norrilor.wenming", info.getString("bundleId"));
        assertEquals("Game", info.getString("bundleName"));
        // Compared as sets, so the order of the command list doesn't matter, but a command added
        // or dropped fails the test.
        assertEquals(new HashSet<String>(Arrays.asList("unityStart", "unityOK", "setXgTag", "getVersionInfo", "login",
                        "logout", "checkPurchase", "getPushToken", "showFAQs", "buyItem", "onEnterGame", "onLevelUp",
                        "onPurchase", "onRegister", "onAchieve", "onNewcomer", "onBarrier")),
                new HashSet<String>(Arrays.asList(info.getString("cmds").split(","))));
    }

    @Test
    public void unityStartTakesTheLaunchImageAway() {
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, player.getChildCount());
        // send idles the main looper, so the removal that removeLaunchImage posted has already run
        // when the count is checked.
        send("{\"cmd\":\"unityStart\"}");
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void unityOKSendsNativeOKOnceThenAlerts() throws Exception {
        send("{\"cmd\":\"unityOK\"}");
        // Fails after about five seconds if nativeOK never arrives; the install event is tracked
        // with no callback parameters.
        received("nativeOK");
        assertTrue(logged("Adjust").contains("trackEvent ADJUST_INSTALL_EVENT_TOKEN {}"));

        send("{\"cmd\":\"unityOK\"}");
        // The second unityOK shows an alert reading _sdkCnt error.
        assertEquals("_sdkCnt error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unknownCommandShowsAToastAndReturnsEmpty() {
        // An unknown cmd returns the empty string and shows a toast with its name followed by func
        // not found in native.
        assertEquals("", send("{\"cmd\":\"nope\"}"));
        assertEquals("nope func not found in native", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageFollowsTheDeviceLocale() throws Exception {
        // Each pair is a device locale and the language that getVersionInfo reports: fr gives fr,
        // while both de and en give ge.
        String[][] cases = {{"fr", "fr"}, {"de", "ge"}, {"en", "ge"}};
        for (String[] c : cases) {
            RuntimeEnvironment.setQualifiers(c[0]);
            // A new activity is built after each qualifier change so it starts under that locale;
            // the first argument of assertEquals names the failing case.
            Robolectric.buildActivity(LDActivity.class).setup();
            assertEquals(c[0], c[1], parse(send("{\"cmd\":\"getVersionInfo\"}")).getString("language"));
        }
    }

    @Test
    public void getPushTokenGivesTheFirebaseTokenAndItsRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, send("{\"cmd\":\"getPushToken\"}"));

        // The refresh service writes the current token back to SDKImp.pushToken, overwriting the
        // stale value set here.
        SDKImp.pushToken = "stale";
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals(token, send("{\"cmd\":\"getPushToken\"}"));
    }

    @Test
    public void showFAQsOpensTheSupportChatForTheRole() {
        send("{\"cmd\":\"showFAQs\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"zoneId\":\"z3\"}");
        // Elva is called directly; the log shows init first, then showElva with the role name,
        // role id and zone from the command, then the FAQ list.
        Elva.showFAQList();
        assertEquals(Arrays.asList("init YOUR_ELVA_APP_ID example_studio@aihelp.net",
                "showElva YOUR_ELVA_APP_ID Ann r1 z3 1", "showFAQList YOUR_ELVA_APP_ID {}"), logged("Elva"));
    }

    @Test
    public void analyticsCommandsReachAdjustAndFacebook() {
        send("{\"cmd\":\"onEnterGame\",\"roleId\":\"r1\",\"serverId\":\"s2\"}");
        // Level 10 gives an ADJUST_LEVEL10 event and level 7 gives none. onAchieve and onBarrier
        // reach only Facebook, so the eight commands make five Adjust events.
        send("{\"cmd\":\"onLevelUp\",\"playerlvl\":10}");
        send("{\"cmd\":\"onLevelUp\",\"playerlvl\":7}");
        send("{\"cmd\":\"onPurchase\",\"price\":\"4.99\",\"currency\":\"USD\"}");
        send("{\"cmd\":\"onRegister\",\"registrationMethod\":\"mail\",\"roleId\":\"r1\",\"serverId\":\"s2\"}");
        send("{\"cmd\":\"onAchieve\",\"description\":\"boss\"}");
        send("{\"cmd\":\"onNewcomer\"}");
        send("{\"cmd\":\"onBarrier\",\"barrier\":\"3\"}");

        // Login and register events carry serverId, roleId and clientType 301 as callback
        // parameters, in that order.
        assertEquals(Arrays.asList(
                "trackEvent ADJUST_LOGIN_EVENT_TOKEN {serverId=s2, roleId=r1, clientType=301}",
                "trackEvent ADJUST_LEVEL10_EVENT_TOKEN {}",
                "trackEvent ADJUST_PURCHASE_EVENT_TOKEN {} revenue 4.99 USD",
                "trackEvent ADJUST_REGISTER_EVENT_TOKEN {serverId=s2, roleId=r1, clientType=301}",
                "trackEvent ADJUST_NEWCOMER_EVENT_TOKEN {}"), logged("Adjust"));
        assertEquals(Arrays.asList(
                "logPurchase 4.99 USD",
                "logEvent fb_mobile_complete_registration Bundle[{fb_registration_method=mail}]",
                "logEvent fb_mobile_achievement_unlocked Bundle[{fb_description=boss}]",
                "logEvent fb_mobile_tutorial_completion Bundle[{fb_content=com.norrilor.wenmingfb_content, fb_success=1, "
                        + "fb_content_id=com.norrilor.wenmingfb_content_id}]",
                "logEvent fb_mobile_level_achieved Bundle[{fb_level=3}]"), logged("AppEventsLogger"));
    }

    @Test
    public void logWarningAndLogErrorReachTheGame() throws Exception {
        // Cleared so that these two messages are the first matches that received finds.
        ShadowLog.clear();
        LdUtil.logWarning("low");
        LdUtil.logError("bad");
        assertEquals("low", received("logWarning").getString("msg"));
        // Errors go to the game with cmd LogError, capitalised unlike logWarning.
        assertEquals("bad", received("LogError").getString("msg"));
    }
}
