package com.obverex.chutkule.helpers;

import android.content.Context;

public class RateHelper {
    public static void check(Context context) {
    }
}
