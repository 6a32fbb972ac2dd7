/*
 * Chooses once, at class load, which permission guards reading device audio, and checks whether a
 * context holds it.
 */
package com.obverex.chutkule.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class StoragePermission {
    /** Reading the device's audio needs READ_MEDIA_AUDIO from SDK 33, READ_EXTERNAL_STORAGE before. */
    public static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;

    public static boolean isGranted(Context context) {
        // True only for PERMISSION_GRANTED; a denied permission and one never asked for both read
        // false.
        return ContextCompat.checkSelfPermission(context, PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }
}
