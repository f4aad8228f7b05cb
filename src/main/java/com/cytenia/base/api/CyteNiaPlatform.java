/*
 * Serves as the public entry point that a host app calls into the SDK. init stores the debug flag
 * and then initializes ZeusOSSDK with the Application. The other methods delegate market launch,
 * internet time, SDK version and signing key hash to helper classes. The nested Lifecycle class
 * relays each activity callback to the ActivityLifecycleManager singleton, so the host activity
 * has to call the matching method from each of its own callbacks.
 */
package com.cytenia.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.cytenia.base.common.utils.AppUtils;
import com.cytenia.base.common.utils.DateUtils;
import com.cytenia.base.common.utils.LogUtils;

/**
 * 对外接口类
 */
public class CyteNiaPlatform {

    private static final String TAG = CyteNiaPlatform.class.getName();
    private static final Object LOCK = new Object();
    private static CyteNiaPlatform mInstance;

    private CyteNiaPlatform() {

    }

    /**
     * Lazy double-checked creation: the lock is taken only while the instance is still null, and
     * the second check prevents a duplicate.
     */
    public static CyteNiaPlatform getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new CyteNiaPlatform();
                }
            }
        }
        return mInstance;
    }

    /**
     * sdk 初始化
     *
     * @param application application
     * @param isDebug     isDebug
     */
    public void init(Application application, boolean isDebug) {
        LogUtils.d(TAG, "[zeus os base sdk init] application = " + application + "; isDebugMode = " + isDebug);
        // The debug flag is set before init, so it is already in place while ZeusOSSDK
        // initializes.
        ZeusOSSDK.getInstance().setDebugMode(isDebug);
        ZeusOSSDK.getInstance().init(application);
    }

    /**
     * 启动google play
     */
    public void launchGooglePlayMarket() {
        LogUtils.d(TAG, "[launchGooglePlayMarket]");
        ZeusOSSDK.getInstance().launchGooglePlayMarket();
    }

    /**
     * 获取互联网时间
     */
    public long getStandardTime() {
        // Delegates to DateUtils without logging.
        return DateUtils.getStandardTime();
    }


    /**
     * 获取ZEUSOS SDK版本号
     *
     * @return 版本号
     */
    public int getZeusSdkVersionCode() {
        // Returns the numeric version code; getZeusSdkVersionName returns the display string.
        return ZeusOSSDK.getInstance().getCyteNiaSdkVersion();
    }

    /**
     * 获取ZEUSOS SDK版本号
     *
     * @return 版本号
     */
    public String getZeusSdkVersionName() {
        return ZeusOSSDK.getInstance().getCyteNiaSdkVersionName();

    }


    /**
     * 获取keyHash
     *
     * @return key hash
     */
    public String getKeyHash(Context context) {
        LogUtils.d(TAG, "[getKeyHash]");
        // A null context yields an empty string instead of calling AppUtils, so callers never
        // receive null for that case.
        return context != null ? AppUtils.getKeyHash(context) : "";
    }

    /**
     * activity生命周期
     */
    public static class Lifecycle {

        /**
         * Each method here is static and only relays its arguments to the ActivityLifecycleManager
         * singleton.
         */
        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static boolean onBackPressed() {
            // The manager's boolean result is passed back unchanged.
            return ActivityLifecycleManager.getInstance().onBackPressed();
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onCreate(Activity activity) {
            // Only onCreate hands over the Activity itself; the other relays carry no activity
            // reference.
            ActivityLifecycleManager.getInstance().onCreate(activity);
        }

        public static void onDestroy() {
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {
            ActivityLifecycleManager.getInstance().onRestart();
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }
    }
}
