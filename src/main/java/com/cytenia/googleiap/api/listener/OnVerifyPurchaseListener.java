/*
 * Server verification of a purchase: a GooglePurchase with its verdict, or an error code and a
 * message.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.GooglePurchase;

public interface OnVerifyPurchaseListener {

    void onVerifyFinish(GooglePurchase googlePurchase);

    void onVerifyError(int code, String msg);
}
