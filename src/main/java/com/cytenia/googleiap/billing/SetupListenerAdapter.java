/*
 * Takes the billing connection result, sets the manager's initialized flag, notifies the setup
 * listener and, on success, starts an inventory query for each non-empty product list.
 */
package com.cytenia.googleiap.billing;

import com.cytenia.googleiap.billing.listener.SetupCallback;

class SetupListenerAdapter implements SetupCallback {
   final GoogleIapManager manager;
   SetupListenerAdapter(GoogleIapManager googleIapManager) {
       manager = googleIapManager;
   }

    @Override
    public void onSetupSuccess() {
        // Set before the queries below, because queryInventoryInApp and queryInventorySubs check
        // this flag and would otherwise report onQueryError.
        manager.initialized = true;
        if (manager.setupListener != null) {
            manager.setupListener.onSetupSuccess();
        }
        if (manager.inAppSkus != null && manager.inAppSkus.length > 0) {
            //查询应用内商品
            manager.queryInventoryInApp();
        }

        if (manager.subSkus != null && manager.subSkus.length > 0) {
            //查询订阅商品
            manager.queryInventorySubs();
        }
    }

    @Override
    public void onSetupFail(int responseCode) {
        if (manager.setupListener != null) {
            manager.setupListener.onSetupFail(responseCode);
        }
        // Cleared on failure so a later init call is not skipped by its already-initialized check.
        manager.initialized = false;
    }
}
