/*
 * Process-wide SDK state reached through getInstance; init must run first, because the
 * preferences, the installer lookup and the pay count all use the stored application, which is
 * null until then. init points RequestProxy at the manifest's server and loads or creates the
 * persistent user id. It then hands that id to FirebaseTracker and starts GameConfigManager. The
 * user id and the pay count share the private preferences file, so both survive restarts.
 * launchGooglePlayMarket takes its launch context from ActivityLifecycleManager's current
 * activity.
 */
package com.cytenia.base;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.config.GameConfigManager;
import com.cytenia.base.firebase.FirebaseTracker;

import java.util.UUID;

/**
 * SDK core: keeps the application, the user id and the pay count, and starts the game config.
 */
public class ZeusOSSDK {

    private static final String TAG = ZeusOSSDK.class.getName();
    private static final Object LOCK = new Object();
    private static ZeusOSSDK sInstance;
    private static final int SDK_VERSION_CODE = 1;
    private static final String SDK_VERSION_NAME = "1.0.0";
    private static final String PREFS_NAME = "cytenia_sdk";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PAY_COUNT = "pay_count";

    private Application application;
    private boolean debugMode;
    private String userId;

    private ZeusOSSDK() {

    }

    /**
     * Creates the single instance lazily; the second null check, made while holding LOCK, stops
     * two first callers from each creating one.
     */
    public static ZeusOSSDK getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new ZeusOSSDK();
                }
            }
        }
        return sInstance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The server address comes from the manifest meta-data "ServerUrl". The user id is made on the
     * first run and kept; the game config is read last, since its server request needs both.
     */
    public void init(Application application) {
        this.application = application;
        try {
            // A manifest with no meta-data at all leaves metaData null, so getString throws
            // NullPointerException, which is caught below. A bundle without the ServerUrl key
            // returns null, and that null is stored as the URL.
            RequestProxy.setServerUrl(application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("ServerUrl"));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            LogUtils.e(TAG, "ServerUrl meta-data not found: " + e.getMessage());
        }
        SharedPreferences preferences = getPreferences();
        userId = preferences.getString(KEY_USER_ID, null);
        // A null value means nothing is stored yet, as on first run. The new UUID is written with
        // apply, which saves in the background, while the field already holds the new id for this
        // session.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).apply();
        }
        LogUtils.d(TAG, "[init] userId = " + userId);
        // Firebase receives the same id on every launch, so its users line up with the SDK's user
        // id.
        FirebaseTracker.getInstance(application).setUserId(userId);
        GameConfigManager.init(application);
    }

    /**
     * Opens this app's store page from the current activity, else from the application as a new
     * task.
     */
    public void launchGooglePlayMarket() {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        // The activity is preferred so the store page opens in the game's own task.
        Context context = activity != null ? activity : application;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        if (activity == null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        LogUtils.d(TAG, "[launchGooglePlayMarket] " + intent.getData());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "[launchGooglePlayMarket] no app can open " + intent.getData());
        }
    }

    public int getCyteNiaSdkVersion() {
        return SDK_VERSION_CODE;
    }

    public String getCyteNiaSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The installer package that Android reports for this app, "" when there is none.
     */
    public String getUserSource() {
        String installer = application.getPackageManager().getInstallerPackageName(application.getPackageName());
        return installer != null ? installer : "";
    }

    public void savePayCount() {
        // The count goes up by one from the stored value, e.g. 2 becomes 3. apply writes it in the
        // background.
        getPreferences().edit().putInt(KEY_PAY_COUNT, getPayCount() + 1).apply();
    }

    public int getPayCount() {
        // Returns 0 until savePayCount has run once.
        return getPreferences().getInt(KEY_PAY_COUNT, 0);
    }

    private SharedPreferences getPreferences() {
        // Throws NullPointerException before init, since application is still null then.
        return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
