/*
 * Provides the bridge and helpers the native side uses to reach the Unity game logic. native2Logic
 * serializes an LdJson and sends it with UnitySendMessage to the method Native2Logic on the
 * GameObject Global. logWarning and logError travel over that same channel, while log writes to
 * the Android log. The UI helpers and app-info methods read SDKImp.activity, so that field must be
 * set before they run.
 */
package com.ld.imp;

import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class LdUtil {

    public static void native2Logic(LdJson json) {
        String s = json.getJsonStr();
        log("native2Logic:"+s);
        // Every message is written to the Android log first, so each logWarning also shows up
        // there as a native2Logic line.
        UnityPlayer.UnitySendMessage("Global", "Native2Logic", s);
    }

    public static void native2Logic(String cmd) {
        LdJson json = new LdJson();
        json.addStr("cmd", cmd);
        LdUtil.native2Logic(json);
    }

    public static void complain(String message) {
        Log.e("Unity", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    public static void alert(String message) {
        final String msg = message;
        // Dialogs must be built on the UI thread, so the work is posted there; this lets callers
        // on worker threads use it.
        SDKImp.activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(SDKImp.activity);
                bld.setMessage(msg);
                bld.setNeutralButton("OK", null);
                Log.d("Unity", "Showing alert dialog: " + msg);
                bld.create().show();
            }
        });
    }

    public static void log(String message) {
        Log.d("Unity", message);
    }

    public static void logError(String message) {
        LdJson json = new LdJson();
        json.addStr("cmd", "LogError");
        json.addStr("msg", message);
        LdUtil.native2Logic(json);
    }

    public static void logWarning(String message) {
        LdJson json = new LdJson();
        json.addStr("cmd", "logWarning");
        json.addStr("msg", message);
        LdUtil.native2Logic(json);
    }

    public static void toast(final String message) {
        SDKImp.activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(SDKImp.activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Invokes m as a static method with json as its one argument and casts the result to String;
     * reflection errors are printed and yield an empty string.
     */
    public static String CallMethod(Method m,  LdJson json) {
        String ret = "";
        try {
            ret = (String) m.invoke(null, json);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getBundleId() {
        return SDKImp.activity.getPackageName();
    }

    public static String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = SDKImp.activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(SDKImp.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public static String join(ArrayList<String> strs, String splitter) {
        // Appends the splitter after every item and then drops the last character, which removes
        // the trailing splitter when it is one character long: ["a","b"] with "|" gives "a|b|",
        // then "a|b".
        if(strs.size() == 0) return "";
        StringBuffer sb = new StringBuffer();
        for (String s : strs) {
            sb.append(s + splitter);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }
}
