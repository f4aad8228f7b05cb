/*
 * Central singleton that sets up and drives Google Play Billing. Callers register product ids and
 * listeners, call init to load the products into SkuManager and open the billing connection, then
 * buy, consume and query through BillingClientWrapper. Connection and purchase results come back
 * through the SetupListenerAdapter and PurchaseListenerAdapter held here, which read this object's
 * package-private flags and listeners and forward to the caller's listeners. initialized only
 * becomes true in the setup adapter's success callback, so SKUs and the setup listener must be set
 * before init, and inventory queries report onQueryError until setup succeeds.
 */
package com.cytenia.googleiap.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.googleiap.api.listener.OnConsumeFinishedListener;
import com.cytenia.googleiap.api.listener.OnPurchaseFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryFinishedListener;
import com.cytenia.googleiap.api.listener.OnQueryHistoryPurchaseListener;
import com.cytenia.googleiap.api.listener.OnStartSetupFinishedListener;
import com.cytenia.googleiap.billing.client.BillingClientWrapper;
import com.cytenia.googleiap.billing.listener.PurchaseCallback;
import com.cytenia.googleiap.billing.listener.SetupCallback;
import com.cytenia.googleiap.core.product.SkuManager;

import java.util.List;

public class GoogleIapManager {
    /**
     * Shared with PurchaseListenerAdapter so its logs carry the same tag.
     */
    static final String TAG = GoogleIapManager.class.getName();
    /**
     * Monitor used only by getInstance for lazy creation of the single instance.
     */
    private static final Object lock = new Object();
    private static GoogleIapManager instance;
    //是否自动消耗单次商品
    boolean autoConsume = false;
    //是否自动验证购买
    boolean autoVerify = false;
    //是否已初始化
    boolean initialized = false;
    //初始化监听
    private SetupCallback setupCallback = new SetupListenerAdapter(this);
    //购买监听
    private PurchaseCallback purchaseCallback = new PurchaseListenerAdapter(this);

    /**
     * Written by each purchase call and read later by the purchase adapter for verification, so it
     * holds the payload of the most recent purchase request.
     */
    String developerPayload;
    /**
     * init requires at least one of these two arrays to be non-empty, and setup success queries
     * inventory only for the non-empty ones.
     */
    String[] inAppSkus;
    String[] subSkus;
    /**
     * Package-private so the adapters in this package can read them when a billing callback
     * arrives.
     */
    OnStartSetupFinishedListener setupListener;
    OnPurchaseFinishedListener purchaseListener;
    OnConsumeFinishedListener consumeListener;
    /**
     * Only read by this class, so these are not exposed to the adapters.
     */
    private OnQueryFinishedListener queryListener;
    private OnQueryHistoryPurchaseListener historyListener;

    /**
     * Private so the only instance comes from getInstance.
     */
    private GoogleIapManager() {
    }

    /**
     * A null activity or empty id is reported through the purchase listener, and nothing happens
     * if no listener is set. Otherwise the product is looked up in SkuManager and the flow is
     * launched. The initialized flag is not checked here.
     */
    private void startPurchase(Activity activity, String skuId) {
        if (activity == null || TextUtils.isEmpty(skuId)) {
            if (purchaseListener != null) {
                LogUtils.e(TAG, "[purchase] activity or productId is null");
                purchaseListener.onPurchaseError("activity or productId is null");
            }
        } else {
            BillingClientWrapper.getInstance().launchPurchaseFlow(activity, SkuManager.getInstance().getProductById(skuId));
        }
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static GoogleIapManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GoogleIapManager();
                }
            }
        }
        return instance;
    }

    /**
     * The payload is stored before the flow starts, so the purchase adapter can read it when the
     * purchase completes.
     */
    public void purchase(Activity activity, String productId, String developerPayload) {
        this.developerPayload = developerPayload;
        startPurchase(activity, productId);
    }

    /**
     * Behaves the same as purchase: it stores the payload, then starts the flow.
     */
    public void purchaseWithPayload(Activity activity, String productId, String developerPayload) {
        this.developerPayload = developerPayload;
        startPurchase(activity, productId);
    }

    /**
     * A null context or no product ids gives onSetupError. If SkuManager rejects the products,
     * init returns without notifying anyone. Success here only starts the connection, and the
     * result arrives later through setupCallback. Because initialized is set only on setup
     * success, a second init made before that callback passes the first check.
     */
    public void init(Context context) {
        if (initialized) {
            LogUtils.d(TAG, "sdk has init already");
            return;
        }

        if (context == null) {
            LogUtils.e(TAG, "context is null");
            if (setupListener != null) {
                setupListener.onSetupError();
            }
            initialized = false;
            return;
        }
        if ((inAppSkus == null || inAppSkus.length <= 0)
                && (subSkus == null || subSkus.length <= 0)) {
            LogUtils.e(TAG, "product is null");
            if (setupListener != null) {
                setupListener.onSetupError();
            }
            initialized = false;
            return;
        }

        // For example, inAppSkus {"coin_100"} with subSkus null passes the check above and reaches
        // this call with a null subscription array.
        boolean skuInit = SkuManager.getInstance().initProducts(inAppSkus, subSkus);
        if (skuInit) {
            BillingClientWrapper.getInstance().startConnection(context, setupCallback, purchaseCallback);
        } else {
            initialized = false;
            return;
        }

    }

    public void setConsumeListener(OnConsumeFinishedListener listener) {
        this.consumeListener = listener;
    }

    public void setPurchaseListener(OnPurchaseFinishedListener listener) {
        this.purchaseListener = listener;
    }

    public void setQueryListener(OnQueryFinishedListener listener) {
        this.queryListener = listener;
    }

    public void setHistoryListener(OnQueryHistoryPurchaseListener listener) {
        this.historyListener = listener;
    }

    public void setSetupListener(OnStartSetupFinishedListener listener) {
        this.setupListener = listener;
    }


    /**
     * An empty or null token fails with the fixed code 20001 and hands the same token back. The
     * listener is captured at call time, so a later setConsumeListener does not redirect this
     * consume's result.
     */
    public void consumeAsync(String purchaseToken) {
        if (TextUtils.isEmpty(purchaseToken)) {
            LogUtils.e(TAG, "[consumeAsync] purchaseToken is null ");
            if (consumeListener != null) {
                consumeListener.onConsumeFail(20001, purchaseToken);
            }
        } else {
            BillingClientWrapper.getInstance().consume(purchaseToken, consumeListener);
        }
    }

    public void setAutoConsume(boolean autoConsume) {
        this.autoConsume = autoConsume;
    }

    public void setInAppSkus(String[] skus) {
        this.inAppSkus = skus;
    }

    /**
     * Returns the wrapper's list as is, including null or empty. When autoConsume is on and the
     * type is INAPP, each purchase starts an async consume, but the returned list still holds
     * those purchases. Subscriptions are never consumed here. type must not be null when
     * autoConsume is on and the list is non-empty.
     */
    public List<Purchase> queryPurchases(String type) {

        List<Purchase> purchaseList = BillingClientWrapper.getInstance().queryPurchases(type);
        if (purchaseList != null && purchaseList.size() > 0) {
            for (Purchase p : purchaseList) {
                LogUtils.d(TAG, "[queryPurchases] " + p.toString());

                // autoConsume is checked first, so type is not dereferenced when auto consume is
                // off.
                if (autoConsume && type.equals(BillingClient.SkuType.INAPP)) {
                    consumeAsync(p.getPurchaseToken());
                }
            }
        }

        return purchaseList;
    }

    public void setAutoVerify(boolean autoVerify) {
        this.autoVerify = autoVerify;
    }

    public void setSubSkus(String[] subSkus) {
        this.subSkus = subSkus;
    }

    /**
     * Results go to historyListener through the wrapper, which may be null if no listener was set.
     */
    public void queryInAppHistory() {
        BillingClientWrapper.getInstance().queryHistory(BillingClient.SkuType.INAPP, historyListener);
    }

    public void querySubsHistory() {
        BillingClientWrapper.getInstance().queryHistory(BillingClient.SkuType.SUBS, historyListener);
    }

    /**
     * Needs a successful setup. Before that, the only effect is onQueryError on the query
     * listener, if one is set.
     */
    public void queryInventoryInApp() {
        if (initialized) {
            SkuManager.getInstance().queryInAppProducts(queryListener);
        } else {
            LogUtils.e(TAG, "[queryInventoryInApp] sdk not init");
            if (queryListener != null) {
                queryListener.onQueryError();
            }
        }
    }

    public void queryInventorySubs() {
        if (initialized) {
            SkuManager.getInstance().querySubsProducts(queryListener);
        } else {
            LogUtils.e(TAG, "[queryInventorySubs] sdk not init success");
            if (queryListener != null) {
                queryListener.onQueryError();
            }
        }
    }

}
