/*
 * Validates game analytics calls and forwards them to the shared EventTracker. The calls cover
 * guide steps, user level, stage unlocks, item gains and uses, level enter/fail/win, user
 * properties and custom events. It also reads the user id and source from ZeusOSSDK. Each tracking
 * method first writes its arguments to the debug log, except logCustomEvent, which validates
 * first. Bad input (a negative number or an empty required string) is logged as an error and
 * dropped without reaching the tracker. One instance is created lazily and shared by all callers.
 */
package com.cytenia.base.analytics.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.stat.core.EventTracker;
import com.cytenia.base.common.utils.LogUtils;

/**
 * <p>
 * 用户行为数据统计接口
 * </p>
 */

public class CyteNiaAnalytics {

    private static final String TAG = CyteNiaAnalytics.class.getName();
    /**
     * Created on the first getInstance call; LOCK guards that creation.
     */
    private static CyteNiaAnalytics sInstance;
    private static final Object LOCK = new Object();

    private CyteNiaAnalytics() {

    }

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both saw null from building two instances.
     */
    public static CyteNiaAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CyteNiaAnalytics();
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取用户id
     */
    public String getUserId() {
        LogUtils.d(TAG, "[getUserId]");
        // The value comes straight from ZeusOSSDK, and only the call itself is logged, not the
        // returned id.
        return ZeusOSSDK.getInstance().getUserId();
    }

    /**
     * 获取用户来源
     */
    public String getUserSource() {
        LogUtils.d(TAG, "[getUserSource]");
        return ZeusOSSDK.getInstance().getUserSource();
    }

    /**
     * 玩家引导步骤
     *
     * @param guideStep 引导步骤
     */
    public void onGuideClick(int guideStep) {
        LogUtils.d(TAG, "[onGuideClick] " + guideStep);
        // Zero is accepted and only negatives are rejected, so step 0 is forwarded while -1 is
        // logged and dropped.
        if (guideStep < 0) {
            LogUtils.e(TAG, "guideStep value error");
            return;
        }
        EventTracker.getInstance().onGuideClick(guideStep);
    }

    /**
     * 记录用户等级（lv>=0）
     *
     * @param lv 用户等级
     */
    public void onUserLv(int lv) {
        LogUtils.d(TAG, "[onUserLv] lv = " + lv);
        // Same rule as guide steps: level 0 is valid and any negative level never reaches the
        // tracker.
        if (lv < 0) {
            LogUtils.e(TAG, "lv value error");
            return;
        }
        EventTracker.getInstance().onUserLv(lv);
    }

    /**
     * 通关章节
     *
     * @param stageId 通关章节id
     */
    public void onUnlockStage(String stageId) {
        LogUtils.d(TAG, "[onUnlockStage] stageId = " + stageId);
        // TextUtils.isEmpty is true for both null and "", so either one is rejected.
        if (TextUtils.isEmpty(stageId)) {
            LogUtils.e(TAG, "onUnlockStage error: stageId is null");
            return;
        }
        EventTracker.getInstance().onUnlockStage(stageId);
    }

    /**
     * 获得道具
     *
     * @param propName   道具名称
     * @param reason     获得道具的原因
     * @param amount     此次变动的数量
     * @param currentNum 道具变动后对应的数量
     */
    public void propsObtain(String propName, String reason, int amount, int currentNum) {
        LogUtils.d(TAG, "[propsObtain] propName = " + propName + "; reason = " + reason + "; amount = " + amount + "; currentNum = " + currentNum);
        // Only the two names are checked; amount and currentNum are forwarded as given, including
        // zero or negative values.
        if (TextUtils.isEmpty(propName) || TextUtils.isEmpty(reason)) {
            LogUtils.e(TAG, "propsObtain error: propName or reason is null");
            return;
        }
        EventTracker.getInstance().propsObtain(propName, reason, amount, currentNum);
    }

    /**
     * 消耗道具
     *
     * @param propName   道具名称
     * @param reason     消耗道具的原因
     * @param amount     此次变动的数量
     * @param currentNum 道具变动后对应的数量
     */
    public void propsConsume(String propName, String reason, int amount, int currentNum) {
        LogUtils.d(TAG, "[propsConsume] propName = " + propName + "; reason = " + reason + "; amount = " + amount + "; currentNum = " + currentNum);
        // Same checks as propsObtain: empty names are rejected, and the counts are not checked.
        if (TextUtils.isEmpty(propName) || TextUtils.isEmpty(reason)) {
            LogUtils.e(TAG, "propsConsume error: propName or reason is null");
            return;
        }
        EventTracker.getInstance().propsConsume(propName, reason, amount, currentNum);
    }

    /**
     * 记录用户进入关卡
     *
     * @param levelId 关卡编号
     */
    public void onLevelEnter(String levelId) {
        LogUtils.d(TAG, "[onLevelEnter] levelId = " + levelId);
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(TAG, "onLevelEnter error: levelId is null");
            return;
        }
        // This overload sends null as the level type, so the tracker receives only the id.
        EventTracker.getInstance().onLevelEnter(null, levelId);
    }

    /**
     * 记录用户进入关卡
     *
     * @param levelType 关卡类型
     * @param levelId   关卡编号
     */
    public void onLevelEnter(String levelType, String levelId) {
        LogUtils.d(TAG, "[onLevelEnter] levelType = " + levelType + "; levelId = " + levelId);
        // Only levelType is checked here; levelId is forwarded even when it is null or empty.
        if (TextUtils.isEmpty(levelType)) {
            LogUtils.e(TAG, "onLevelEnter error: levelType is null");
            return;
        }
        EventTracker.getInstance().onLevelEnter(levelType, levelId);
    }

    /**
     * 记录用户在关卡挑战失败
     *
     * @param levelId 关卡编号
     */
    public void onLevelFailed(String levelId) {
        LogUtils.d(TAG, "[onLevelFailed] levelId = " + levelId);
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(TAG, "onLevelFailed error: levelId is null");
            return;
        }
        // As with onLevelEnter, the single-argument form passes a null level type.
        EventTracker.getInstance().onLevelFailed(null, levelId);
    }

    /**
     * 记录用户在关卡挑战失败
     *
     * @param levelType 关卡类型
     * @param levelId   关卡编号
     */
    public void onLevelFailed(String levelType, String levelId) {
        LogUtils.d(TAG, "[onLevelFailed] levelType = " + levelType + "; levelId = " + levelId);
        // Only the type is validated; an empty levelId still reaches the tracker.
        if (TextUtils.isEmpty(levelType)) {
            LogUtils.e(TAG, "onLevelFailed error: levelType is null");
            return;
        }
        EventTracker.getInstance().onLevelFailed(levelType, levelId);
    }

    /**
     * 记录用户在关卡挑战胜利
     *
     * @param levelId 关卡编号
     */
    public void onLevelWin(String levelId) {
        LogUtils.d(TAG, "[onLevelWin] levelId = " + levelId);
        if (TextUtils.isEmpty(levelId)) {
            LogUtils.e(TAG, "onLevelWin error: levelId is null");
            return;
        }
        // The single-argument win also forwards a null level type.
        EventTracker.getInstance().onLevelWin(null, levelId);
    }

    /**
     * 记录用户在关卡挑战胜利
     *
     * @param levelType 关卡类型
     * @param levelId   关卡编号
     */
    public void onLevelWin(String levelType, String levelId) {
        LogUtils.d(TAG, "[onLevelWin] levelType = " + levelType + "; levelId = " + levelId);
        // As with the other two-argument level methods, levelId itself is not checked.
        if (TextUtils.isEmpty(levelType)) {
            LogUtils.e(TAG, "onLevelWin error: levelType is null");
            return;
        }
        EventTracker.getInstance().onLevelWin(levelType, levelId);
    }

    /**
     * 记录用户用户属性
     *
     * @param key   属性key
     * @param value 属性value
     */
    public void setUserProperty(String key, String value) {
        LogUtils.d(TAG, "[setUserProperty] key = " + key + "; value = " + value);
        // Both key and value must be non-empty; a property cannot be cleared by passing an empty
        // value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            LogUtils.e(TAG, "setUserProperty error key or value");
            return;
        }
        EventTracker.getInstance().setUserProperty(key, value);
    }

    /**
     * 自定义事件打点
     *
     * @param eventName 事件名称
     */
    public void logCustomEvent(String eventName) {
        // Delegates with a null bundle, so the event is sent with no parameters.
        logCustomEvent(eventName, null);
    }

    /**
     * 自定义事件打点
     *
     * @param eventName 事件名称
     * @param bundle    传递的参数
     */
    public void logCustomEvent(String eventName, Bundle bundle) {
        // The name is checked before anything is logged, so a rejected event produces only the
        // error line and no debug line.
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.e(TAG, "logCustomEevent error: eventName is null");
            return;
        }
        String msg = "[logCustomEevent] eventName = " + eventName;
        if (bundle != null) {
            // Each entry is appended as " key => value;". For example, keys level=3 and
            // mode="hard" give "eventName = win level => 3; mode => hard;", with key order as the
            // bundle returns it.
            for (String key : bundle.keySet()) {
                msg += " " + key + " => " + bundle.get(key) + ";";
            }
        }
        LogUtils.d(TAG, msg);
        // The bundle is forwarded as given, possibly null.
        EventTracker.getInstance().logCustomEvent(eventName, bundle);
    }

}
