/*
 * Talks to the Play Store in-app billing service (API version 3, product type inapp) over a bound
 * connection and reports results to the game logic as JSON commands. onCreate binds the service,
 * but mService is set only when onServiceConnected fires later, so checkPurchase and buy do
 * nothing until then. Price queries, owned-item checks, consumption and purchase requests each
 * make the remote call on a new Thread. The buy flow returns through the host's onActivityResult
 * with REQUEST_CODE.
 */
package com.ld.imp;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class IAB {
    static LDActivity activity;
    /**
     * Request code passed to startIntentSenderForResult so that onActivityResult can pick out the
     * purchase result.
     */
    public static final int REQUEST_CODE = 1001;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    static IInAppBillingService mService;
    /**
     * Shared connection callback: mService holds the live binder and goes back to null on
     * disconnect, and each method that calls the service reads this field.
     */
    static ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            LdUtil.logWarning("mService == null");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            LdUtil.logWarning("mService != null");
        }
    };
    public static void onCreate(LDActivity activity) {
        IAB.activity = activity;

        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // The intent is bound explicitly to the Play Store package; BIND_AUTO_CREATE starts the
        // service if needed, and the connection arrives asynchronously.
        activity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public static void onDestroy() {
        // Unbinds only once the connection has come up, since mService stays null before
        // onServiceConnected.
        if (mService != null) {
            activity.unbindService(mServiceConn);
        }
    }

    static void getPrices(String products) {
        // The pattern "[|]" matches a literal pipe, whereas a bare "|" would be a regex
        // alternation of empty strings. Example: "gem1|gem2" gives the list [gem1, gem2].
        final String[] arr = products.split("[|]");
        ArrayList<String> skuList = new ArrayList<String> ();
        for (int i = 0; i < arr.length; i++)
            skuList.add(arr[i]);

        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        new Thread(new Runnable() {
            public void run() {
                Bundle skuDetails = null;
                try {
                    // mService is not checked here; checkPurchase checks it before calling in.
                    skuDetails = mService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                        ArrayList<String> pricesList = new ArrayList<String>();
                        // Builds a list that alternates product id and price and joins it with
                        // pipes, e.g. "gem1|$0.99|gem2|$1.99", which is sent as GetPricesCbk.
                        for (String thisResponse : responseList) {
                            LdJson json = new LdJson();
                            json.addJsonStr(thisResponse);
                            String productId = json.getStr("productId");
                            String price = json.getStr("price");

                            pricesList.add(productId);
                            pricesList.add(price);
                        }
                        String prices = LdUtil.join(pricesList, "|");

                        LdJson toLogic = new LdJson();
                        toLogic.addStr("cmd", "GetPricesCbk");
                        toLogic.addStr("prices", prices);
                        LdUtil.native2Logic(toLogic);
                    } else {
                        LdUtil.logWarning("get price error." + response);
                    }
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    LdUtil.logWarning("getPrices error");
                }
            }
        }).start();

    }

    static void checkPurchased() {
        new Thread(new Runnable() {
            public void run() {
                Bundle ownedItems = null;
                try {
                    // Passing null as the continuation token requests the first page of owned
                    // inapp items.
                    ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
                    int response = ownedItems.getInt("RESPONSE_CODE");
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        // Each owned item is consumed so that it can be bought again, and consume
                        // reports it to the logic; this delivers purchases that were never
                        // consumed.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            consume(purchaseData);
                        }
                    } else {
                        LdUtil.logWarning("get owned error." + response);
                    }
                }
                catch (RemoteException e) {
                    e.printStackTrace();
                    LdUtil.logWarning("checkPurchased error");
                }
            }
        }).start();
    }

    static void consume(String purchaseData) {
        // Does nothing when the service is not connected. The token and product id are parsed on
        // the caller's thread, and missing keys come back as empty strings from LdJson.getStr.
        if (mService != null) {
            LdJson json = new LdJson();
            json.addJsonStr(purchaseData);
            String purchaseToken = json.getStr("purchaseToken");
            String productId = json.getStr("productId");

            new Thread(new Runnable() {
                public void run() {
                    try {
                        LdUtil.logWarning("Consume:" + productId);
                        mService.consumePurchase(3, activity.getPackageName(), purchaseToken);
                        // The consume command is sent to the logic once consumePurchase returns
                        // without a RemoteException.
                        LdJson toLogic = new LdJson();
                        toLogic.addStr("cmd", "consume");
                        toLogic.addStr("productId", productId);
                        LdUtil.native2Logic(toLogic);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        LdUtil.logWarning("consume error");
                    }
                }
            }).start();
        }
    }

    /**
     * Requires the connection to be up. It then starts two independent threads, so the
     * GetPricesCbk and consume messages can arrive in either order.
     */
    public static void checkPurchase(String products) {
        if (mService != null) {
            getPrices(products);
            checkPurchased();
        }
    }


    public static void buy(String sku, String payload) {
        if (mService != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LdUtil.logWarning("buy:" + sku);
                        // The developer payload travels with the purchase and comes back inside
                        // the purchase data JSON.
                        Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(),
                                sku, "inapp", payload);
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        // Launching the buy intent with REQUEST_CODE hands the result to
                        // onActivityResult. Failures are reported through GoogleIABCbk with their
                        // own codes: -2 for the remote call and -3 for the intent send.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                REQUEST_CODE, new Intent(),
                                0, 0, 0);
                    }
                    catch (RemoteException e) {
                        e.printStackTrace();
                        LdUtil.logWarning("buy error -2");
                        GoogleIABCbk(-2, "", "");
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        LdUtil.logWarning("buy error -3");
                        GoogleIABCbk(-3, "", "");
                    }
                }
            }).start();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            // RESPONSE_CODE, which defaults to 0, is only logged; the branch below depends on the
            // activity resultCode.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            //-1 表示購買成功
            LdUtil.logWarning("responseCode:" + responseCode);
            LdUtil.logWarning("purchaseData:" + purchaseData);
            LdUtil.logWarning("dataSignature:" + dataSignature);
            // On success the purchase is consumed, and the raw purchase data with its signature
            // goes to the logic. Any other result sends the result code with empty strings, e.g. 0
            // when the user cancels.
            if (resultCode == -1) { //購買成功
                consume(purchaseData);
                GoogleIABCbk(resultCode, purchaseData, dataSignature);
            } else {
                GoogleIABCbk(resultCode, "", "");
            }
        }
    }

    /**
     * Single reporting path for purchase outcomes: the logic receives cmd GoogleIABCbk with
     * purchaseData, dataSignature and resultCode.
     */
    static void GoogleIABCbk(int resultCode, String purchaseData, String dataSignature) {
        LdJson toLogic = new LdJson();
        toLogic.addStr("cmd", "GoogleIABCbk");
        toLogic.addStr("purchaseData", purchaseData);
        toLogic.addStr("dataSignature", dataSignature);
        toLogic.addInt("resultCode", resultCode);
        LdUtil.native2Logic(toLogic);
    }
}
