/*
 * Answer to ZeusGoogleBilling.isValidSubscription: the server's GooglePurchase, or a code and a
 * message on failure.
 */
package com.cytenia.googleiap.api.listener;

import com.cytenia.googleiap.api.GooglePurchase;

public interface OnQuerySubValidListener {

    void onQuerySubValidFinish(GooglePurchase validateResult);

    void onQuerySubValidFail(int code, String msg);
}
