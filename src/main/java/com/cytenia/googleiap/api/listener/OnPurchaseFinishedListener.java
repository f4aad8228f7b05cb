/*
 * Purchase outcomes reported to the game, one method per kind of result. onPurchaseFailed carries
 * a billing response code and onPurchaseError a message.
 */
package com.cytenia.googleiap.api.listener;

import com.android.billingclient.api.Purchase;

public interface OnPurchaseFinishedListener {

    void onPurchaseCompleted(int responseCode, Purchase purchase);

    void onPurchasePending(int responseCode, Purchase purchase);

    void onPurchaseCanceled();

    void onPurchaseFailed(int error);

    void onPurchaseError(String msg);
}
