/*
 * Reports a screen named by the class of the container's own context, such as the activity that
 * inflated the container.
 */
package com.obverex.chutkule.helpers;

import android.content.Context;
import android.view.ViewGroup;

import com.obverex.chutkule.stubs.Analytics;

public class AnalyticsHelper {
    /** Records the container's activity as the screen shown. */
    public static void track(Context context, ViewGroup container) {
        Analytics.screen(container.getContext().getClass().getName());
    }
}
