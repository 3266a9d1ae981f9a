package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store's billing service, not the store: it sells only the products and owns
 * only the purchases that a test's own call adds, so unless one does it answers unpaid.
 */
public class StandInStore extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    /** Purchase data of each owned item, by purchase token. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();

    public StandInStore(Context context) {
        this.context = context;
    }

    public synchronized void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    /** Records a purchase of sku and gives its purchase data, as the purchase screen would return it. */
    public synchronized String addPurchase(String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        // The data holds only productId, purchaseToken and developerPayload and has no signature;
        // the Play Store's purchase data also has orderId, purchaseTime and purchaseState.
        String purchaseData = new JSONObject(Map.of("productId", sku, "purchaseToken", token,
                "developerPayload", developerPayload)).toString();
        owned.put(token, purchaseData);
        return purchaseData;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku))
                details.add(new JSONObject(Map.of("productId", sku, "price", prices.get(sku))).toString());
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException {
        // A buy intent is given even for an item already owned, which the Play Store answers with
        // response code 7.
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        Bundle result = response(RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = response(RESULT_OK);
        // Only the data list is returned; the Play Store also returns INAPP_PURCHASE_ITEM_LIST,
        // INAPP_DATA_SIGNATURE_LIST and a continuation token.
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
    }

    private static Bundle response(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }
}
