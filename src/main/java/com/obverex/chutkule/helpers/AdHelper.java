/*
 * Adds a new AdBanner as the last child of the given container.
 */
package com.obverex.chutkule.helpers;

import android.content.Context;
import android.view.ViewGroup;

import com.obverex.chutkule.stubs.AdBanner;

public class AdHelper {
    public static void show(Context context, ViewGroup container) {
        container.addView(new AdBanner(context));
    }
}
