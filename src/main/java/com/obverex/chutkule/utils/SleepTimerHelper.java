package com.obverex.chutkule.utils;

import android.app.Activity;

public class SleepTimerHelper {
    public static void show(Activity activity) {
    }
}
