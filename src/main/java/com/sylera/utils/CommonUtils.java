/*
 * Static helpers for the night-mode check, dp-to-pixel conversion, reading the global
 * city-selection flag, and string values kept in the private "storage" shared preferences.
 */
package com.sylera.utils;

import android.content.Context;

import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;

public class CommonUtils {

    public static boolean isNightMode() {
        return CustomerInfo.getMode() == 1;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 3 dp at
     * density 1.5 gives 4.5, plus 0.5 is 5.0, so 5 instead of a truncated 4.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isCitySelection() {
        return GlobalProperty.citySelection;
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getStorage(Context context, String key) {
        return context.getSharedPreferences("storage", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setStorage(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getStorage already sees the value.
        context.getSharedPreferences("storage", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
