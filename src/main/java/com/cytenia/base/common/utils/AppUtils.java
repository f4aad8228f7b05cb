/*
 * Derives a short fingerprint of the app's signing certificate from the package manager.
 */
package com.cytenia.base.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.security.MessageDigest;

public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    /**
     * Base64 of the SHA-1 of the app's first signing certificate, "" when there is none.
     */
    public static String getKeyHash(Context context) {
        try {
            // Only the first signature is hashed; with several signers the others don't affect the
            // result.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // NO_WRAP keeps the Base64 of the 20-byte digest on one 28-character line.
            return Base64.encodeToString(md.digest(info.signatures[0].toByteArray()), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(TAG, "[getKeyHash] " + e.getMessage());
            return "";
        }
    }
}
