/*
 * Callbacks for billing setup: success, or failure with its response code.
 */
package com.cytenia.googleiap.billing.listener;

public interface SetupCallback {

    void onSetupSuccess();

    void onSetupFail(int responseCode);
}
