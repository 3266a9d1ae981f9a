/*
 * Robolectric tests of in-app billing, driven the way the game drives it. Each test launches
 * LDActivity bound to a StandInStore, sends JSON commands through SDKImp.logic2Native, and reads
 * the replies the game received from the Unity log. The tests cover price lookup, consuming owned
 * items, a full purchase through the store's screen, and the result codes for a cancelled purchase
 * and for the two kinds of failure.
 */
package com.ld.imp;

import static com.ld.imp.UnityHost.await;
import static com.ld.imp.UnityHost.launch;
import static com.ld.imp.UnityHost.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.StandInStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class IABTest {
    /**
     * JUnit makes a new IABTest for each test, so every test starts with a store that has no
     * products and no purchases.
     */
    private final StandInStore store = new StandInStore(RuntimeEnvironment.getApplication());
    private LDActivity activity;

    @Before
    public void start() {
        activity = launch(store);
    }

    private boolean owned() throws RemoteException {
        // Asks the store directly, not through IAB. An empty data list means consume removed every
        // purchase. StandInStore ignores the version, package and token arguments.
        return !store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty();
    }

    /** Waits for IAB's worker thread to start the store's purchase screen. */
    private Intent purchaseScreen() throws InterruptedException {
        // getNextStartedActivity takes the intent off Robolectric's list, so each started screen
        // is seen only once.
        return await(new Supplier<Intent>() {
            public Intent get() {
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        });
    }

    @Test
    public void checkPurchaseSendsPrices() throws Exception {
        store.addProduct("gem1", "$0.99");
        store.addProduct("gem2", "$1.99");
        SDKImp.logic2Native("{\"cmd\":\"checkPurchase\",\"products\":\"gem1|gem2\"}");
        // Each product id is followed by its price and all are joined by |, so two products give
        // four fields.
        assertEquals("gem1|$0.99|gem2|$1.99", received("GetPricesCbk").getString("prices"));
    }

    @Test
    public void checkPurchaseConsumesOwnedItems() throws Exception {
        store.addPurchase("gem3", "order-1");
        // gem3 has no price in the store, yet the owned purchase is still consumed and reported to
        // the game as consume.
        SDKImp.logic2Native("{\"cmd\":\"checkPurchase\",\"products\":\"gem3\"}");
        assertEquals("gem3", received("consume").getString("productId"));
        assertFalse(owned());
    }

    @Test
    public void buyItemEndsInGoogleIABCbkAndConsumes() throws Exception {
        SDKImp.logic2Native("{\"cmd\":\"buyItem\",\"ProductId\":\"gem1\",\"EXT\":\"order-7\"}");
        Intent screen = purchaseScreen();
        // The buy intent is started as an IntentSender for result; the shadow keeps that request
        // and its request code.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(IAB.REQUEST_CODE, request.requestCode);
        assertEquals("gem1", screen.getStringExtra("sku"));
        assertEquals("order-7", screen.getStringExtra("developerPayload"));
        // The purchase is added only now, after the screen opened, as a store would after payment;
        // its token is what consume must remove.
        String purchaseData = store.addPurchase("gem1", "order-7");
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, result);

        JSONObject cbk = received("GoogleIABCbk");
        // -1 is Activity.RESULT_OK. The activity result is passed on here, not the store's
        // RESPONSE_CODE of 0.
        assertEquals(-1, cbk.getInt("resultCode"));
        assertEquals(purchaseData, cbk.getString("purchaseData"));
        assertEquals("sig", cbk.getString("dataSignature"));
        assertEquals("gem1", received("consume").getString("productId"));
        assertFalse(owned());
    }

    @Test
    public void cancelledAndFailedPurchasesReachTheGame() throws Exception {
        String buy = "{\"cmd\":\"buyItem\",\"ProductId\":\"gem1\",\"EXT\":\"order-8\"}";
        // No buyItem is sent first: a result with IAB.REQUEST_CODE alone makes a callback, here
        // with RESULT_CANCELED (0) and empty data and signature strings.
        shadowOf(activity).callOnActivityResult(IAB.REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1));
        JSONObject cancel = received("GoogleIABCbk");
        assertEquals(Activity.RESULT_CANCELED, cancel.getInt("resultCode"));
        assertEquals("", cancel.getString("purchaseData"));
        assertEquals("", cancel.getString("dataSignature"));

        // Clears the Unity log so received finds the next GoogleIABCbk and not the one from the
        // cancel.
        ShadowLog.clear();
        // Starting the buy intent now throws, which IAB reports to the game as resultCode -3.
        shadowOf(activity).setThrowIntentSenderException(true);
        SDKImp.logic2Native(buy);
        assertEquals(-3, received("GoogleIABCbk").getInt("resultCode"));

        ShadowLog.clear();
        // Relaunches bound to a store whose getBuyIntent throws RemoteException; IAB reports that
        // failure as -2.
        launch(new StandInStore(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
                    throws RemoteException {
                throw new RemoteException("the store died");
            }
        });
        SDKImp.logic2Native(buy);
        assertEquals(-2, received("GoogleIABCbk").getInt("resultCode"));
    }
}
