/*
 * Initializes a customer-support chat SDK with a fixed app secret, domain and app id, then opens
 * its FAQ list or chat view on request; onCreate must run before the show methods.
 */
package com.ld.imp;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.util.HashMap;

public class Elva {
    static LDActivity activity;

    public static void onCreate(LDActivity activity) {
        Elva.activity = activity;
        String elva_appSecret = "YOUR_ELVA_APP_SECRET";
        String elva_domain = "example_studio@aihelp.net";
        String elva_appId = "YOUR_ELVA_APP_ID";
        ELvaChatServiceSdk.init(activity, elva_appSecret, elva_domain, elva_appId);
    }

    public static void showFAQList() {
        // An empty config map passes no options to the FAQ view.
        HashMap<String,Object> config = new HashMap<String, Object>();
        ELvaChatServiceSdk.showFAQList(config);
    }

    public static void showElva(String roleName, String uuid, String serverId) {
        ELvaChatServiceSdk.showElva(roleName, uuid, serverId, "1");
    }

}
