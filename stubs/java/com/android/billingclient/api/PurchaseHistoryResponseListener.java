/* Stand-in for Google Play Billing Library 3.x: answer to queryPurchaseHistoryAsync. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult,
            List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
