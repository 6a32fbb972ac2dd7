package com.obverex.chutkule.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.widget.Toast;

import com.obverex.chutkule.R;

public class SleepTimerHelper {
    /** Lets the user pick a time after which the music service pauses playback. */
    public static void show(final Activity activity) {
        final int[] minutes = {15, 30, 60};
        final String[] items = new String[minutes.length];
        for (int i = 0; i < minutes.length; i++) items[i] = minutes[i] + " min";
        new AlertDialog.Builder(activity).setTitle(R.string.nav_sleep_timer)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extras = new Bundle();
                        extras.putLong("millis", minutes[which] * 60000L);
                        MediaControllerCompat.getMediaController(activity).sendCommand("command_sleep_timer", extras, null);
                        Toast.makeText(activity, activity.getString(R.string.sleep_timer_set, items[which]), Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }
}
