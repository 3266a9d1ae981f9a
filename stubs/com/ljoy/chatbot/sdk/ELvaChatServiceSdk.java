/*
 * Keeps the appId given to init and only logs each call, showing no support screen.
 */
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the Elva (AIHelp) support chat SDK: logs what it would show.
 */
public class ELvaChatServiceSdk {
    private static final String TAG = "Elva";
    private static String appId;

    public static void init(Activity activity, String appSecret, String domain, String appId) {
        ELvaChatServiceSdk.appId = appId;
        Log.d(TAG, "init " + appId + " " + domain);
    }

    public static void showFAQList(HashMap<String, Object> config) {
        Log.d(TAG, "showFAQList " + appId + " " + config);
    }

    public static void showElva(String playerName, String playerUid, String serverId, String showConversationFlag) {
        Log.d(TAG, "showElva " + appId + " " + playerName + " " + playerUid + " " + serverId + " " + showConversationFlag);
    }
}
