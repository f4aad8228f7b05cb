/*
 * Estimates the current server time: RequestProxy records each reply's Date, and readers add the
 * boot-clock time passed since then.
 */
package com.cytenia.base.common.utils;

import android.os.SystemClock;

public class DateUtils {

    private static volatile long serverTime;
    private static volatile long serverTimeElapsed;

    /**
     * Records the Date of the SDK server's reply, against the time since boot.
     */
    public static void setServerTime(long time) {
        serverTime = time;
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so changing the device
        // clock does not shift the estimate.
        serverTimeElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Internet time: the server's last Date plus the time elapsed since; the device clock before
     * any reply.
     */
    public static long getStandardTime() {
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }
        // For a server time of 1,000,000 with 5,000 ms passed since, the result is 1,005,000.
        return serverTime + SystemClock.elapsedRealtime() - serverTimeElapsed;
    }
}
