/* Stand-in for Google Play Billing Library 3.x: a local store whose state is shared by the process. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    /** When true, launched flows are paid instead of cancelled. Only a test's own call may set it. */
    public static boolean payForTests = false;

    /**
     * Purchases live in static collections, so every client and later test in the process sees
     * them; the library gets them from Google Play.
     */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();
    private static final List<PurchaseHistoryRecord> HISTORY = new ArrayList<PurchaseHistoryRecord>();
    private static final Map<String, String> TYPES = new HashMap<String, String>();
    private static int orders;

    private PurchasesUpdatedListener listener;

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing, while the library's build throws when no listener was set or
         * enablePendingPurchases wasn't called.
         */
        public BillingClient build() {
            return client;
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code)
                .setDebugMessage(code == BillingResponseCode.ITEM_NOT_OWNED ? "item not owned" : "").build();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once on the calling thread and never reports a disconnect; the library
        // connects asynchronously.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        try {
            // Invents a priceless product for every sku asked for; the library returns only
            // products Play knows.
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(new JSONObject().put("productId", sku)
                        .put("type", params.getSkuType()).put("title", sku).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = null;
        // No purchase screen is shown: the result is cancelled unless payForTests is set, and the
        // listener hears it before this returns.
        BillingResult answer = result(payForTests ? BillingResponseCode.OK : BillingResponseCode.USER_CANCELED);
        if (payForTests) {
            SkuDetails sku = params.skuDetails;
            try {
                Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA.stub-" + (++orders))
                        .put("packageName", activity.getPackageName()).put("productId", sku.getSku())
                        .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("acknowledged", false).toString(), "");
                OWNED.put(purchase.getPurchaseToken(), purchase);
                TYPES.put(purchase.getPurchaseToken(), sku.getType());
                HISTORY.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), ""));
                purchases = new ArrayList<Purchase>();
                purchases.add(purchase);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (listener != null) {
            listener.onPurchasesUpdated(answer, purchases);
        }
        return answer;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        boolean owned = OWNED.remove(token) != null;
        responseListener.onConsumeResponse(
                result(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), token);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = OWNED.get(params.getPurchaseToken());
        if (purchase != null) {
            try {
                OWNED.put(params.getPurchaseToken(), new Purchase(new JSONObject(purchase.getOriginalJson())
                        .put("acknowledged", true).toString(), purchase.getSignature()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        responseListener.onAcknowledgePurchaseResponse(
                result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (Purchase purchase : OWNED.values()) {
            if (skuType.equals(TYPES.get(purchase.getPurchaseToken()))) {
                purchases.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<PurchaseHistoryRecord>();
        for (PurchaseHistoryRecord record : HISTORY) {
            if (skuType.equals(TYPES.get(record.getPurchaseToken()))) {
                records.add(record);
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records);
    }
}
