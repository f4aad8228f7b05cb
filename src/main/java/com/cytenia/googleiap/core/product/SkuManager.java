/*
 * Holds the configured products in one process-wide registry, keyed by their Play sku in the order
 * they were given, and fills them with store details. initProducts must run first, because it
 * rebuilds the map and the query methods only ask the store for ids of the requested type already
 * in it. The store's answer arrives through BillingClientWrapper's listener, which attaches each
 * returned SkuDetails to the matching product and hands the matched products to the caller's
 * listener.
 */
package com.cytenia.googleiap.core.product;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.ProductDetails;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.billing.client.BillingClientWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one product per id, a product's id being its Play sku, and fills them from the store.
 */
public class SkuManager {

    private static final String TAG = SkuManager.class.getName();
    private static final Object LOCK = new Object();
    private static SkuManager sInstance;

    /**
     * Insertion order is kept, so queries list ids in the order initProducts received them. An id
     * given twice keeps its first position, but the later entry, with its type, replaces the
     * earlier one.
     */
    private final Map<String, ProductDetails> products = new LinkedHashMap<>();

    private SkuManager() {

    }

    public static SkuManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new SkuManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Rejects the products when an id is empty.
     */
    public boolean initProducts(String[] inAppIds, String[] subIds) {
        // Clearing first means a second call replaces the set rather than extending it. Because of
        // the short-circuit, an empty in-app id stops before any subscription is added, and ids
        // placed before the empty one stay in the map: {"gems_100", ""} leaves gems_100 registered
        // and returns false.
        products.clear();
        return addProducts(inAppIds, BillingClient.SkuType.INAPP) && addProducts(subIds, BillingClient.SkuType.SUBS);
    }

    private boolean addProducts(String[] ids, String type) {
        // A null array counts as no products, not as an error.
        if (ids == null) return true;
        for (String id : ids) {
            if (TextUtils.isEmpty(id)) {
                LogUtils.e(TAG, "[initProducts] product id is empty");
                return false;
            }
            products.put(id, new ProductDetails(id, type));
        }
        return true;
    }

    public ProductDetails getProductById(String productId) {
        return products.get(productId);
    }

    public ProductDetails getProductBySku(String sku) {
        return getProductById(sku);
    }

    public void queryInAppProducts(OnQueryFinishedListener listener) {
        queryProducts(BillingClient.SkuType.INAPP, listener);
    }

    public void querySubsProducts(OnQueryFinishedListener listener) {
        queryProducts(BillingClient.SkuType.SUBS, listener);
    }

    private void queryProducts(final String type, final OnQueryFinishedListener listener) {
        List<String> skus = new ArrayList<>();
        for (ProductDetails product : products.values()) {
            if (product.getType().equals(type)) skus.add(product.getProductId());
        }
        BillingClientWrapper.getInstance().querySkuDetails(type, skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int code = billingResult.getResponseCode();
                LogUtils.d(TAG, "[onSkuDetailsResponse] " + type + " code = " + code);
                // Any code other than OK reports the failure with the queried type and leaves the
                // products untouched.
                if (code != BillingClient.BillingResponseCode.OK) {
                    if (listener != null) listener.onQueryFail(code, type);
                    return;
                }
                List<ProductDetails> result = new ArrayList<>();
                // Store entries whose sku was never registered are skipped. A null list still
                // reports success with an empty result, and the result follows the store's order,
                // not the map's.
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        ProductDetails product = products.get(skuDetails.getSku());
                        if (product == null) continue;
                        product.setSkuDetails(skuDetails);
                        result.add(product);
                    }
                }
                if (listener != null) listener.onQuerySuccess(type, result);
            }
        });
    }
}
