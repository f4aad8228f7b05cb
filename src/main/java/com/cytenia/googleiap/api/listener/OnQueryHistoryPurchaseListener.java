/*
 * Receives BillingClientWrapper.queryHistory results: the sku type, the response code, and the
 * records converted to Purchase objects, as a list that is never null.
 */
package com.cytenia.googleiap.api.listener;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface OnQueryHistoryPurchaseListener {

    void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchaseHistoryRecords);
}
