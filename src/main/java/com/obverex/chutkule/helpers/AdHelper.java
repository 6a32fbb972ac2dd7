package com.obverex.chutkule.helpers;

import android.content.Context;
import android.view.ViewGroup;

public class AdHelper {
    public static void show(Context context, ViewGroup container) {
    }
}
