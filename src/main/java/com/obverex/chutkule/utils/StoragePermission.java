package com.obverex.chutkule.utils;

import android.content.Context;

public class StoragePermission {
    public static boolean isGranted(Context context) {
        return false;
    }
}
