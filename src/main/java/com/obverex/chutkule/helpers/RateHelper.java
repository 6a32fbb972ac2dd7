/*
 * Counts calls in private preferences and, on the call that brings the count to LAUNCHES, opens a
 * chooser for the app's link.
 */
package com.obverex.chutkule.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.obverex.chutkule.R;

public class RateHelper {
    static final int LAUNCHES = 5;

    /** Counts the screens opened; on the LAUNCHES-th it asks once for a rating. */
    public static void check(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first call stores 1 and the fifth stores 5 and
        // prompts; from the sixth call on the count never matches again.
        int count = prefs.getInt("launches", 0) + 1;
        prefs.edit().putInt("launches", count).apply();
        if (count == LAUNCHES) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link)));
            // NEW_TASK lets the chooser start from a non-activity context, such as the application
            // context that callers pass.
            context.startActivity(Intent.createChooser(view, context.getString(R.string.rate_title))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
