/*
 * Maps game actions to named Firebase events with fixed parameter keys, and passes user properties
 * on. Each call looks up FirebaseTracker with ZeusOSSDK's application, so ZeusOSSDK.init must have
 * run first; before it, that application is null. Events that share a parameter shape go through
 * logProps or logLevel. Every event ends in logCustomEvent, which games can also call directly
 * with any name and Bundle.
 */
package com.cytenia.base.stat.core;

import android.os.Bundle;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.firebase.FirebaseTracker;

/**
 * Turns each tracked action into one Firebase event named after it.
 */
public class EventTracker {

    private static final Object LOCK = new Object();
    private static EventTracker sInstance;

    private EventTracker() {

    }

    public static EventTracker getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new EventTracker();
                }
            }
        }
        return sInstance;
    }

    private FirebaseTracker tracker() {
        // Looked up on every call rather than kept, so it always uses the application that
        // ZeusOSSDK holds at that moment.
        return FirebaseTracker.getInstance(ZeusOSSDK.getInstance().getApplication());
    }

    public void onGuideClick(int step) {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        logCustomEvent("guide_click", bundle);
    }

    public void onUserLv(int lv) {
        Bundle bundle = new Bundle();
        bundle.putInt("lv", lv);
        logCustomEvent("user_lv", bundle);
    }

    public void onUnlockStage(String stageId) {
        Bundle bundle = new Bundle();
        bundle.putString("stage_id", stageId);
        logCustomEvent("unlock_stage", bundle);
    }

    public void propsObtain(String propName, String reason, int amount, int currentNum) {
        logProps("props_obtain", propName, reason, amount, currentNum);
    }

    public void propsConsume(String propName, String reason, int amount, int currentNum) {
        logProps("props_consume", propName, reason, amount, currentNum);
    }

    /**
     * Obtain and consume use the same four parameters; only the event name differs. For example,
     * gaining 5 gems as a reward with 12 now held gives props_obtain with prop_name gems, reason
     * reward, amount 5 and current_num 12.
     */
    private void logProps(String eventName, String propName, String reason, int amount, int currentNum) {
        Bundle bundle = new Bundle();
        bundle.putString("prop_name", propName);
        bundle.putString("reason", reason);
        bundle.putInt("amount", amount);
        bundle.putInt("current_num", currentNum);
        logCustomEvent(eventName, bundle);
    }

    public void onLevelEnter(String levelType, String levelId) {
        logLevel("level_enter", levelType, levelId);
    }

    public void onLevelWin(String levelType, String levelId) {
        logLevel("level_win", levelType, levelId);
    }

    public void onLevelFailed(String levelType, String levelId) {
        logLevel("level_failed", levelType, levelId);
    }

    /**
     * level_type is left out when null.
     */
    private void logLevel(String eventName, String levelType, String levelId) {
        Bundle bundle = new Bundle();
        if (levelType != null) bundle.putString("level_type", levelType);
        // level_id is always put, even when it is null.
        bundle.putString("level_id", levelId);
        logCustomEvent(eventName, bundle);
    }

    public void setUserProperty(String key, String value) {
        // Passed straight to FirebaseTracker; nothing is kept here.
        tracker().setUserProperty(key, value);
    }

    public void logCustomEvent(String eventName, Bundle bundle) {
        // Every event in this class ends here; the bundle is passed on unchanged.
        tracker().logEvent(eventName, bundle);
    }
}
