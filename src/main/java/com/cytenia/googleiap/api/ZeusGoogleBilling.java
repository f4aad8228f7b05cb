/*
 * Facade the game calls for in-app and subscription billing. The set methods pass settings to
 * GoogleIapManager and return this for chaining, and build(context) hands the context to
 * GoogleIapManager.init. Purchases, consumption and store queries go to GoogleIapManager, product
 * lookups go to SkuManager, and manual verification goes to PurchaseVerifier. The CD-key and
 * subscription checks go to the server through PurchaseRequests, carrying GameConfigManager's app
 * key. useCdKey and getPayCount read ZeusOSSDK state, so ZeusOSSDK.init must have run; before it
 * the user id is null and getPayCount throws.
 */
package com.cytenia.googleiap.api;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.config.GameConfigManager;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnQuerySubValidListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.billing.GoogleIapManager;
import com.cytenia.googleiap.callback.PurchaseRequests;
import com.cytenia.googleiap.core.product.SkuManager;
import com.cytenia.googleiap.verify.PurchaseVerifier;

import java.util.List;

/**
 * Public billing interface. The setters hand on to GoogleIapManager and chain; build starts it.
 */
public class ZeusGoogleBilling {

    private static final Object LOCK = new Object();
    private static ZeusGoogleBilling sInstance;

    private ZeusGoogleBilling() {

    }

    public static ZeusGoogleBilling getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusGoogleBilling();
                }
            }
        }
        return sInstance;
    }

    private static GoogleIapManager manager() {
        // Fetched on every call instead of being kept in a field.
        return GoogleIapManager.getInstance();
    }

    public ZeusGoogleBilling setInAppProductIds(String[] productIds) {
        manager().setInAppSkus(productIds);
        return this;
    }

    public ZeusGoogleBilling setSubProductIds(String[] productIds) {
        manager().setSubSkus(productIds);
        return this;
    }

    public ZeusGoogleBilling setAutoConsumeAsync(boolean autoConsume) {
        manager().setAutoConsume(autoConsume);
        return this;
    }

    public ZeusGoogleBilling setAutoVerify(boolean autoVerify) {
        manager().setAutoVerify(autoVerify);
        return this;
    }

    public ZeusGoogleBilling setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        manager().setPurchaseListener(listener);
        return this;
    }

    public ZeusGoogleBilling setOnQueryHistoryPurchaseListener(OnQueryHistoryPurchaseListener listener) {
        manager().setHistoryListener(listener);
        return this;
    }

    public ZeusGoogleBilling setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        manager().setQueryListener(listener);
        return this;
    }

    public ZeusGoogleBilling setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        manager().setConsumeListener(listener);
        return this;
    }

    public ZeusGoogleBilling setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        manager().setSetupListener(listener);
        return this;
    }

    public void build(Context context) {
        manager().init(context);
    }

    public void purchaseInApp(Activity activity, String sku, String developerPayload) {
        manager().purchase(activity, sku, developerPayload);
    }

    public void purchaseSubs(Activity activity, String sku, String developerPayload) {
        manager().purchaseWithPayload(activity, sku, developerPayload);
    }

    public void consumeAsync(String purchaseToken) {
        manager().consumeAsync(purchaseToken);
    }

    public void queryInventoryInApp() {
        manager().queryInventoryInApp();
    }

    public void queryInventorySubs() {
        manager().queryInventorySubs();
    }

    public List<Purchase> queryPurchasesInApp() {
        // Returns the list directly, while the other queries report through listeners.
        return manager().queryPurchases(BillingClient.SkuType.INAPP);
    }

    public void queryHistoryInApp() {
        manager().queryInAppHistory();
    }

    public void queryHistorySubs() {
        manager().querySubsHistory();
    }

    public void verifyPurchase(Purchase purchase, String developerPayload) {
        // Calls PurchaseVerifier directly instead of going through GoogleIapManager.
        PurchaseVerifier.getInstance().verifyPurchase(purchase, developerPayload);
    }

    public void useCdKey(String productCode, String cdKey, RequestCallback callback) {
        // The four parameters are sent in the order they are put. RequestParams sends a null app
        // key or user id as an empty value.
        RequestParams params = new RequestParams();
        params.put("productCode", productCode);
        params.put("cdKey", cdKey);
        params.put("appKey", GameConfigManager.getAppKey());
        params.put("userId", ZeusOSSDK.getInstance().getUserId());
        PurchaseRequests.sendRedemptionCheck(params, callback);
    }

    public void isValidSubscription(String productId, String purchaseToken, OnQuerySubValidListener listener) {
        // Asks the server whether a subscription token is still valid. Unlike useCdKey, no user id
        // is sent.
        RequestParams params = new RequestParams();
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        params.put("appKey", GameConfigManager.getAppKey());
        PurchaseRequests.querySubValid(params, listener);
    }

    public ProductDetails getSkuDetailById(String productId) {
        return SkuManager.getInstance().getProductById(productId);
    }

    public String getIdBySku(String sku) {
        // Reverse of getSkuDetailById; returns null for a sku that SkuManager doesn't know.
        ProductDetails product = SkuManager.getInstance().getProductBySku(sku);
        return product != null ? product.getProductId() : null;
    }

    public int getPayCount() {
        // The same persistent count that ZeusOSSDK.savePayCount raises by one.
        return ZeusOSSDK.getInstance().getPayCount();
    }
}
