/*
 * Reads display metrics from an activity's resources, converting the width to dp and leaving the
 * height in pixels.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class UIUtils {

    private UIUtils() {
    }

    /**
     * The screen width in dp.
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // For example, 720 px at density 2.0 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    /**
     * The screen height in px.
     */
    public static int getHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
