/*
 * Pairs a product id and its sku type with the store's SkuDetails once that is known. The text and
 * price getters read through to SkuDetails and return null, or 0 for the micros, before it is set.
 * BillingClientWrapper.launchPurchaseFlow refuses a product whose SkuDetails is still null.
 */
package com.cytenia.googleiap.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.billingclient.api.SkuDetails;

/**
 * One product as the store describes it; its id is its Play sku. The store's fields are filled
 * once its SkuDetails has been queried.
 */
public class ProductDetails {

    private final String productId;
    private final String type;
    private SkuDetails skuDetails;

    public ProductDetails(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    /**
     * Left out of fastjson serialization. A serialized product carries the id, the type and the
     * read-through getters, but not the raw SkuDetails object.
     */
    @JSONField(serialize = false)
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getTitle() {
        return skuDetails != null ? skuDetails.getTitle() : null;
    }

    public String getDescription() {
        return skuDetails != null ? skuDetails.getDescription() : null;
    }

    public String getPrice() {
        return skuDetails != null ? skuDetails.getPrice() : null;
    }

    public long getPriceAmountMicros() {
        // Micros are millionths of the currency unit: a price of 1.99 is 1,990,000.
        return skuDetails != null ? skuDetails.getPriceAmountMicros() : 0;
    }

    public String getPriceCurrencyCode() {
        return skuDetails != null ? skuDetails.getPriceCurrencyCode() : null;
    }
}
