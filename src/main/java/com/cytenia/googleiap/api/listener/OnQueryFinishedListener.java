/*
 * Product query outcome for one sku type: success carries the ProductDetails list, onQueryFail a
 * response code, and onQueryError nothing.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.ProductDetails;

import java.util.List;

public interface OnQueryFinishedListener {

    void onQuerySuccess(String skuType, List<ProductDetails> productDetailsList);

    void onQueryFail(int errCode, String skuType);

    void onQueryError();
}
