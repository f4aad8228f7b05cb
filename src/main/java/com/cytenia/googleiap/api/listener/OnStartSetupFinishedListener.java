/*
 * Billing setup outcome: success, failure with a response code, or an error without one.
 */
package com.cytenia.googleiap.api.listener;

public interface OnStartSetupFinishedListener {

    void onSetupSuccess();

    void onSetupFail(int responseCode);

    void onSetupError();
}
