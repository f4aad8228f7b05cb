/*
 * Singleton that the host activity forwards its lifecycle callbacks into. Only onCreate and
 * onDestroy change state: they set and clear the current activity that
 * ZeusOSSDK.launchGooglePlayMarket uses as its launch context. Every other callback only writes a
 * log line. The host must call onCreate before SDK features that need an activity, and onDestroy
 * to drop the reference.
 */
package com.cytenia.base.api.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytenia.base.common.utils.LogUtils;

/**
 * Receives the host activity's callbacks. The activity given to onCreate is the current one until
 * onDestroy.
 */
public class ActivityLifecycleManager {

    private static final String TAG = ActivityLifecycleManager.class.getName();
    private static final Object LOCK = new Object();
    private static ActivityLifecycleManager sInstance;

    /**
     * Held from onCreate until onDestroy; it is null before the first onCreate and after
     * onDestroy, so callers of getCurrentActivity must handle null.
     */
    private Activity currentActivity;

    private ActivityLifecycleManager() {

    }

    public static ActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ActivityLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; the result is not passed on from here.
        LogUtils.d(TAG, "[onActivityResult] requestCode = " + requestCode + "; resultCode = " + resultCode);
    }

    /**
     * Nothing in the SDK takes the back key.
     */
    public boolean onBackPressed() {
        LogUtils.d(TAG, "[onBackPressed]");
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d(TAG, "[onConfigurationChanged] " + newConfig);
    }

    public void onCreate(Activity activity) {
        LogUtils.d(TAG, "[onCreate] " + activity);
        // A second onCreate replaces the previous activity even if no onDestroy came in between.
        currentActivity = activity;
    }

    public void onDestroy() {
        LogUtils.d(TAG, "[onDestroy]");
        // Clears whatever activity is held. If an older activity is destroyed after a newer
        // onCreate, the field still ends up null.
        currentActivity = null;
    }

    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "[onNewIntent] " + intent);
    }

    public void onPause() {
        LogUtils.d(TAG, "[onPause]");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.d(TAG, "[onRequestPermissionsResult] requestCode = " + requestCode);
    }

    public void onRestart() {
        LogUtils.d(TAG, "[onRestart]");
    }

    public void onResume() {
        LogUtils.d(TAG, "[onResume]");
    }

    public void onStart() {
        LogUtils.d(TAG, "[onStart]");
    }

    public void onStop() {
        LogUtils.d(TAG, "[onStop]");
    }
}
