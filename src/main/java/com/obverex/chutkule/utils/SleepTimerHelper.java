/*
 * Shows a list of three durations, sends the chosen one in milliseconds to the session as the
 * sleep-timer command, then confirms it in a toast.
 */
package com.obverex.chutkule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.obverex.chutkule.R;

public class SleepTimerHelper {
    /** Lets the user pick the minutes after which the music service pauses playback. */
    public static void show(final Activity activity) {
        final String[] items = {"15 min", "30 min", "60 min"};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle extras = new Bundle();
                // which indexes both arrays in step: choosing "30 min" gives 30 × 60000 =
                // 1,800,000 ms, and the long constant keeps the product a long.
                extras.putLong("millis", new int[]{15, 30, 60}[which] * DateUtils.MINUTE_IN_MILLIS);
                MediaControllerCompat.getMediaController(activity).sendCommand("command_sleep_timer", extras, null);
                Toast.makeText(activity, activity.getString(R.string.sleep_timer_set, items[which]), Toast.LENGTH_SHORT).show();
            }
        }).show();
    }
}
