/*
 * Resets a drawable to an empty state set, which clears pressed, focused and similar states; null
 * is ignored.
 */
package com.obverex.chutkule.util;

import android.graphics.drawable.Drawable;

public class DrawableStates {
    private static final int[] sEmptyStateSet = new int[0];

    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(sEmptyStateSet);
        }
    }
}
