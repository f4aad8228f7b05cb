/*
 * Owns the single Play Billing client. startConnection must run first, because every other method
 * uses billingClient, and a call before it throws NullPointerException. Purchase updates arrive
 * through the PurchasesUpdatedListener, and handlePurchases sorts them into the PurchaseCallback
 * given at connection time. Setup results go to the SetupCallback. Product queries, consumption,
 * acknowledgement and history lookups each wrap one BillingClient call and translate its
 * BillingResult codes.
 */
package com.cytenia.googleiap.billing.client;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.billing.listener.PurchaseCallback;
import com.cytenia.googleiap.billing.listener.SetupCallback;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Play BillingClient and turns its answers into the SDK's callbacks.
 */
public class BillingClientWrapper {

    private static final String TAG = BillingClientWrapper.class.getName();
    private static final Object LOCK = new Object();
    private static BillingClientWrapper sInstance;

    /**
     * Built anew by every startConnection call; null before the first one.
     */
    private BillingClient billingClient;
    /**
     * Set by startConnection and used for every purchase result.
     */
    private PurchaseCallback purchaseCallback;

    private BillingClientWrapper() {

    }

    public static BillingClientWrapper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BillingClientWrapper();
                }
            }
        }
        return sInstance;
    }

    public void startConnection(Context context, final SetupCallback setupCallback, PurchaseCallback purchaseCallback) {
        // Stored before the client is built, so updates on the new client already have a callback.
        this.purchaseCallback = purchaseCallback;
        // Pending purchases are enabled so that deferred payments arrive in the PENDING state,
        // which handlePurchases sends to onPurchasePending.
        billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                handlePurchases(billingResult.getResponseCode(), purchases);
            }
        }).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.d(TAG, "[onBillingSetupFinished] code = " + billingResult.getResponseCode());
                // Only OK counts as success; any other code, e.g. BILLING_UNAVAILABLE, goes to
                // onSetupFail unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setupCallback.onSetupSuccess();
                } else {
                    setupCallback.onSetupFail(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.w(TAG, "[onBillingServiceDisconnected]");
            }
        });
    }

    private void handlePurchases(int code, List<Purchase> purchases) {
        LogUtils.d(TAG, "[onPurchasesUpdated] code = " + code);
        // Each purchase in an OK update gets its own callback. A list holding one PENDING and one
        // PURCHASED purchase yields onPurchasePending and then onPurchaseCompleted. An OK update
        // with a null list falls through to onPurchaseFailed with code OK.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    purchaseCallback.onPurchasePending(code, purchase);
                } else {
                    purchaseCallback.onPurchaseCompleted(code, purchase);
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseCallback.onPurchaseCanceled();
        } else {
            purchaseCallback.onPurchaseFailed(code);
        }
    }

    /**
     * A product that is unknown or not yet queried from the store fails with ITEM_UNAVAILABLE.
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails) {
        // BillingFlowParams is built from SkuDetails, so the product must have been filled by an
        // earlier querySkuDetails result.
        if (productDetails == null || productDetails.getSkuDetails() == null) {
            LogUtils.e(TAG, "[launchPurchaseFlow] product unknown or not queried");
            if (purchaseCallback != null) {
                purchaseCallback.onPurchaseFailed(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
            }
            return;
        }
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(productDetails.getSkuDetails()).build());
        // Only the launch code is logged here; the purchase result comes later through
        // onPurchasesUpdated and handlePurchases.
        LogUtils.d(TAG, "[launchPurchaseFlow] code = " + result.getResponseCode());
    }

    public void querySkuDetails(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        // The library calls the listener with the SkuDetails list; storing that list in
        // ProductDetails is up to the caller.
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build(), listener);
    }

    public void consume(String purchaseToken, final OnConsumeFinishedListener listener) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                int code = billingResult.getResponseCode();
                LogUtils.d(TAG, "[onConsumeResponse] code = " + code);
                // With a null listener the consume still happens; only the report is skipped.
                if (listener == null) return;
                if (code == BillingClient.BillingResponseCode.OK) {
                    listener.onConsumeSuccess(token);
                } else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    listener.onRepeatConsume(token);
                } else {
                    listener.onConsumeFail(code, billingResult.getDebugMessage());
                }
            }
        });
    }

    public void acknowledgePurchase(Purchase purchase) {
        // Sends no request for a purchase already marked as acknowledged.
        if (purchase.isAcknowledged()) return;
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Only logged; callers receive no acknowledge result.
                        LogUtils.d(TAG, "[onAcknowledgePurchaseResponse] code = " + billingResult.getResponseCode());
                    }
                });
    }

    public List<Purchase> queryPurchases(String skuType) {
        // Synchronous, unlike the other queries. It returns the result's purchase list directly,
        // and the response code is not passed on.
        return billingClient.queryPurchases(skuType).getPurchasesList();
    }

    /**
     * The history records are handed on as Purchases.
     */
    public void queryHistory(final String skuType, final OnQueryHistoryPurchaseListener listener) {
        billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                // Never null: with a null records list it stays empty, and the listener still
                // receives the response code.
                List<Purchase> purchases = new ArrayList<>();
                if (records != null) {
                    for (PurchaseHistoryRecord record : records) {
                        try {
                            // Each record becomes a Purchase built from its own JSON and
                            // signature. A record that fails to parse is logged and skipped, so
                            // the other records are still delivered.
                            purchases.add(new Purchase(record.getOriginalJson(), record.getSignature()));
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "[queryHistory] bad record " + record.getOriginalJson());
                        }
                    }
                }
                if (listener != null) {
                    listener.onPurchaseHistoryResponse(skuType, billingResult.getResponseCode(), purchases);
                }
            }
        });
    }
}
