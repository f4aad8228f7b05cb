/*
 * Turns purchase-verification outcomes into custom analytics events through EventTracker. Success
 * and failure events carry the product and order ids under fixed keys, while error events carry
 * only a numeric code.
 */
package com.cytenia.googleiap.report;

import android.os.Bundle;

import com.cytenia.base.stat.core.EventTracker;

/**
 * One analytics event per verification outcome.
 */
public class IapReporter {

    public static void reportVerifySuccess(String productId, String orderId) {
        reportVerify("iap_verify_success", productId, orderId);
    }

    public static void reportVerifyFailed(String productId, String orderId) {
        reportVerify("iap_verify_failed", productId, orderId);
    }

    /**
     * Success and failure share this method so both events use the same product_id and order_id
     * keys.
     */
    private static void reportVerify(String eventName, String productId, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putString("order_id", orderId);
        EventTracker.getInstance().logCustomEvent(eventName, bundle);
    }

    public static void reportVerifyError(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        EventTracker.getInstance().logCustomEvent("iap_verify_error", bundle);
    }
}
