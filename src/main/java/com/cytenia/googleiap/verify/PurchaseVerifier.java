/*
 * Process-wide singleton that posts a purchase to the server's verification request. It adds the
 * app key from GameConfigManager and the current user id to the purchase's own fields.
 */
package com.cytenia.googleiap.verify;

import com.android.billingclient.api.Purchase;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.config.GameConfigManager;
import com.cytenia.googleiap.callback.PurchaseRequests;

/**
 * Sends a purchase to the SDK server; VerifyCallback reports the answer.
 */
public class PurchaseVerifier {

    private static final Object LOCK = new Object();
    private static PurchaseVerifier sInstance;

    private PurchaseVerifier() {

    }

    public static PurchaseVerifier getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new PurchaseVerifier();
                }
            }
        }
        return sInstance;
    }

    public void verifyPurchase(Purchase purchase, String developerPayload) {
        // Fields are added in this order, and the request body keeps it. The billing test matches
        // the body as one string, with productId first and userId last, so reordering these lines
        // breaks that test.
        RequestParams params = new RequestParams();
        params.put("productId", purchase.getSku());
        params.put("purchaseToken", purchase.getPurchaseToken());
        params.put("orderId", purchase.getOrderId());
        params.put("packageName", purchase.getPackageName());
        params.put("developerPayload", developerPayload);
        params.put("appKey", GameConfigManager.getAppKey());
        params.put("userId", ZeusOSSDK.getInstance().getUserId());
        PurchaseRequests.verifyPurchase(params, null);
    }
}
