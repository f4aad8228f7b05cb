/*
 * Loads the game's configuration in two stages, all held in static state. init reads
 * googleplay_params.json from the app's assets, takes appKey from it, and caches the iapConfig,
 * iaaConfig and statConfig objects as JSON strings. It then sends a GET with appKey and channel
 * "googleplay" to the server. ServerParamsCallback passes a non-empty reply back into
 * cacheConfigs, overwriting the asset values section by section. The getters return whatever is
 * cached at call time, or null if a section never arrived.
 */
package com.cytenia.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.IoUtils;
import com.cytenia.base.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏配置管理类
 */
public class GameConfigManager {

    final static String TAG = GameConfigManager.class.getName();
    /**
     * Set only from the asset file during init and stays null if that file is missing or empty.
     */
    private static String appKey;
    /**
     * Uses only three keys. A section absent from a later payload keeps its earlier value, because
     * entries are only ever put, never removed.
     */
    private static Map<String, String> configCache = new HashMap<>();

    private static String readAssetFile(Context context, String fileName) {
        // Returns null for a null context or empty file name, and the callers treat null as "no
        // defaults".
        if (context == null || TextUtils.isEmpty(fileName)) return null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            outputStream = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, bytesRead);
            }
            outputStream.flush();
            // The collected bytes are decoded as UTF-8.
            return new String(outputStream.toByteArray(), "UTF-8");
        } catch (Exception e) {
            // Any exception, including a missing file, is logged as a warning and leads to the
            // null return below.
            LogUtils.w(TAG, "[file not found] " + fileName);
        } finally {
            IoUtils.close(outputStream);
            IoUtils.close(inputStream);
        }
        return null;
    }

    public static void init(Context ctx) {
        // When this is null, parseAppKey and cacheConfigs both do nothing, but the server request
        // below is still sent.
        String params = readAssetFile(ctx, "googleplay_params.json");
        LogUtils.d(TAG, "defaultParams = " + params);
        // The app key must be parsed before requestServerParams, because the request reads the
        // appKey field.
        parseAppKey(params);
        cacheConfigs(params);
        requestServerParams();
    }

    public static String getStatConfig() {
        return configCache.get("statConfig");
    }

    private static void parseAppKey(String params) {
        if (!TextUtils.isEmpty(params)) {
            JSONObject result = JSON.parseObject(params);
            appKey = result.getString("appKey");
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    static void cacheConfigs(String params) {
        if (TextUtils.isEmpty(params)) return;
        JSONObject result = JSON.parseObject(params);
        if (result == null) return;
        JSONObject iap = result.getJSONObject("iapConfig");
        JSONObject iaa = result.getJSONObject("iaaConfig");
        JSONObject stat = result.getJSONObject("statConfig");
        // Each present section is stored as its JSON text; absent sections leave the existing
        // cache entry untouched.
        if (iap != null) configCache.put("iapConfig", iap.toString());
        if (iaa != null) configCache.put("iaaConfig", iaa.toString());
        if (stat != null) configCache.put("statConfig", stat.toString());
    }

    public static String getIaaConfig() {
        return configCache.get("iaaConfig");
    }

    public static String getIapConfig() {
        return configCache.get("iapConfig");
    }

    private static void requestServerParams() {
        RequestParams params = new RequestParams();
        // appKey is null here if the asset file supplied none.
        params.put("appKey", appKey);
        params.put("channel", "googleplay");
        RequestProxy.sendGetRequest("/api/client/v1/config/gameconfig", params, new ServerParamsCallback());
    }

}
