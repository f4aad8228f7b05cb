/*
 * Callbacks for a purchase's outcome: completed or pending with the purchase, canceled, or failed
 * with the billing response code.
 */
package com.cytenia.googleiap.billing.listener;

import com.android.billingclient.api.Purchase;

public interface PurchaseCallback {

    void onPurchaseCompleted(int responseCode, Purchase purchase);

    void onPurchasePending(int responseCode, Purchase purchase);

    void onPurchaseCanceled();

    void onPurchaseFailed(int responseCode);
}
