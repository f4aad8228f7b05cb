/* Stand-in for Firebase Analytics: logs each call instead of sending it. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Any event name or bundle is just logged here; the library checks names and parameter
        // limits and drops events that break them.
        Log.d(TAG, "logEvent " + name + " " + format(params));
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.d(TAG, "setUserId " + id);
    }

    public void setDefaultEventParameters(Bundle params) {
        Log.d(TAG, "setDefaultEventParameters " + format(params));
    }

    private static String format(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        List<String> keys = new ArrayList<String>(bundle.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            String key = keys.get(i);
            sb.append(key).append('=').append(String.valueOf(bundle.get(key)));
        }
        return sb.append('}').toString();
    }
}
