/*
 * Turns billing purchase callbacks into calls on the caller's OnPurchaseFinishedListener held by
 * GoogleIapManager. On a completed purchase it also records the payment, acknowledges or consumes
 * the purchase, and can send it for server verification. The manager's flags and listeners are
 * read when each callback arrives, so changes made after a purchase starts still apply to it.
 */
package com.cytenia.googleiap.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.billing.client.BillingClientWrapper;
import com.cytenia.googleiap.billing.listener.PurchaseCallback;
import com.cytenia.googleiap.core.product.SkuManager;
import com.cytenia.googleiap.verify.PurchaseVerifier;

class PurchaseListenerAdapter implements PurchaseCallback {
    /**
     * The manager whose listeners and flags every callback reads.
     */
    final GoogleIapManager manager;
    PurchaseListenerAdapter(GoogleIapManager googleIapManager) {
        manager = googleIapManager;
    }

    @Override
    public void onPurchaseCanceled() {
        if (manager.purchaseListener != null) {
            manager.purchaseListener.onPurchaseCanceled();
        }
    }

    /**
     * The pay count and the user property are recorded before the caller is notified. The product
     * is looked up by the purchase's sku in SkuManager, so the sku must be among the products
     * loaded at init. Subscriptions are always acknowledged whatever autoConsume says, and other
     * types are consumed only when autoConsume is on. Verification is checked on its own, so a
     * purchase can be both consumed and verified.
     */
    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        ZeusOSSDK.getInstance().savePayCount();
        CyteNiaAnalytics.getInstance().setUserProperty("isPayUser", "true");
        if (manager.purchaseListener != null) {
            manager.purchaseListener.onPurchaseCompleted(responseCode, purchase);
        }
        // 订阅商品自动确认，其余按设置自动消耗
        if (SkuManager.getInstance().getProductBySku(purchase.getSku()).getType().equals(BillingClient.SkuType.SUBS)) {
            LogUtils.d(GoogleIapManager.TAG, "[purchase success] auto acknowledgePurchase");
            BillingClientWrapper.getInstance().acknowledgePurchase(purchase);
        } else if (manager.autoConsume) {
            LogUtils.d(GoogleIapManager.TAG, "[purchase success] auto consume");
            BillingClientWrapper.getInstance().consume(purchase.getPurchaseToken(), manager.consumeListener);
        }

        if (manager.autoVerify) {
            LogUtils.d(GoogleIapManager.TAG, "[purchase success] auto verify");
            // Uses the payload of the latest purchase call, not one tied to this particular
            // purchase.
            PurchaseVerifier.getInstance().verifyPurchase(purchase, manager.developerPayload);
        }

    }

    /**
     * The response code is passed through unchanged, and there is no consume, acknowledge or
     * reporting on failure.
     */
    @Override
    public void onPurchaseFailed(int responseCode) {

        if (manager.purchaseListener != null) {
            manager.purchaseListener.onPurchaseFailed(responseCode);
        }

    }

    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {
        if (manager.purchaseListener != null) {
            manager.purchaseListener.onPurchasePending(responseCode, purchase);
        }
    }
}
