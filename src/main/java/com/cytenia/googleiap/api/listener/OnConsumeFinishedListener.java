/*
 * Outcome of BillingClientWrapper.consume: OK goes to onConsumeSuccess, ITEM_NOT_OWNED to
 * onRepeatConsume, and any other code to onConsumeFail.
 */
package com.cytenia.googleiap.api.listener;

public interface OnConsumeFinishedListener {

    void onConsumeSuccess(String purchaseToken);

    void onConsumeFail(int code, String msg);

    void onRepeatConsume(String purchaseToken);
}
