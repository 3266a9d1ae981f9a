/*
 * Supplies the helpers that every test shares. launch binds a billing service and starts
 * LDActivity, and send passes a command to SDKImp.logic2Native. received and await poll the Unity
 * log tag, where each message the game gets appears as native2Logic: followed by its JSON.
 */
package com.ld.imp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

/**
 * The game-side example: launches LDActivity under Robolectric with the billing stand-in bound as
 * the store's service, then plays the game, sending each line of the file that -Dcommands names to
 * SDKImp.logic2Native and printing what it returned. Run with
 * mvn -B -q test -Dtest=UnityHost -Dcommands=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void play() throws Exception {
        // Streams every log line to standard output, so the messages sent to the game print in
        // between the returned values.
        ShadowLog.stream = System.out;
        launch(new StandInStore(RuntimeEnvironment.getApplication()));
        for (String command : Files.readAllLines(Paths.get(System.getProperty("commands")))) {
            System.out.println(command + " returned: " + send(command));
        }
    }

    /** Sends a command as the game does, then runs the UI thread; gives what the command returned. */
    static String send(String command) {
        String ret = SDKImp.logic2Native(command);
        // Runs everything already posted to the main looper, such as UI work the command queued,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return ret;
    }

    /** Binds store as the Play Store's billing service, as Android would, then starts LDActivity. */
    static LDActivity launch(IInAppBillingService.Stub store) {
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric answers a bindService call with this action and package by connecting this
        // binder under the given component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", StandInStore.class.getName()), store);
        // setup drives the activity through create, start and resume, so every SDK wrapper's
        // onCreate has run by the time this returns.
        return Robolectric.buildActivity(LDActivity.class).setup().get();
    }

    /** Waits up to five seconds, running the UI thread, for the first message with cmd that the game received. */
    static JSONObject received(final String cmd) throws Exception {
        return await(new Supplier<JSONObject>() {
            public JSONObject get() {
                // Scans from the oldest entry and returns the earliest match; callers clear
                // ShadowLog to wait for a newer one.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                    if (item.msg.startsWith("native2Logic:") && item.msg.contains("\"cmd\":\"" + cmd + "\""))
                        return parse(item.msg.substring("native2Logic:".length()));
                }
                return null;
            }
        });
    }

    /** Waits up to five seconds, running the UI thread, for condition to give a value. */
    static <T> T await(Supplier<T> condition) throws InterruptedException {
        // 250 tries with 20 ms sleeps make about five seconds, plus the time spent idling and
        // checking.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // null means not yet, so a condition whose real answer is null can't be awaited this
            // way.
            if (value != null)
                return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            // A reply that isn't JSON fails the test, with the text itself as the message.
            throw new AssertionError(json, e);
        }
    }
}
