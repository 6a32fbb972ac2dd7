// Stand-in for the analytics service: keeps the screen hits in a list and logs them.
package com.obverex.chutkule.stubs;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public static final List<String> hits = new ArrayList<>();

    public static void screen(String name) {
        hits.add(name);
        Log.d("Analytics", "screen " + name);
    }
}
