package com.obverex.chutkule.helpers;

import android.content.Context;
import android.view.ViewGroup;

public class AnalyticsHelper {
    public static void track(Context context, ViewGroup container) {
    }
}
