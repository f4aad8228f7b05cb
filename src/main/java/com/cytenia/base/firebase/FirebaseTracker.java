/*
 * Wraps one shared FirebaseAnalytics instance for the SDK. Default parameters, events and user
 * properties are forwarded only when ZeusOSSDK is not in debug mode, so in debug they are silently
 * skipped. setUserId is forwarded in both modes.
 */
package com.cytenia.base.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cytenia.base.ZeusOSSDK;

public class FirebaseTracker {

    private static final Object LOCK = new Object();
    private static FirebaseTracker sInstance;

    private FirebaseAnalytics analytics;

    private FirebaseTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The context is used only on the first call that creates the instance; later calls ignore
     * their argument.
     */
    public static FirebaseTracker getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new FirebaseTracker(context);
                }
            }
        }
        return sInstance;
    }

    public void setDefaultEventParameters(Bundle bundle) {
        if (!ZeusOSSDK.getInstance().isDebugMode()) {
            analytics.setDefaultEventParameters(bundle);
        }
    }

    public void setUserId(String userId) {
        // Unlike the other methods, this has no debug-mode check, so the user id is set even in
        // debug mode.
        analytics.setUserId(userId);
    }

    public void logEvent(String eventName, Bundle bundle) {
        if (!ZeusOSSDK.getInstance().isDebugMode()) {
            analytics.logEvent(eventName, bundle);
        }
    }

    public void setUserProperty(String key, String value) {
        if (!ZeusOSSDK.getInstance().isDebugMode()) {
            analytics.setUserProperty(key, value);
        }
    }

}
