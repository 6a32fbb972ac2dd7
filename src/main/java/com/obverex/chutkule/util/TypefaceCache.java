/*
 * Loads each font from assets/fonts/<name>.ttf once and keeps it in a static Hashtable for later
 * calls. If createFromAsset throws, nothing is cached for that name.
 */
package com.obverex.chutkule.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> cache = new Hashtable<>(4);

    public static Typeface loadTypeface(Context context, String typefaceName) {
        Typeface typeface = cache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName + ".ttf");
            cache.put(typefaceName, typeface);
        }
        return typeface;
    }

}
